/*
 * Draws a bookmark confirmation overlay: a translucent black rounded rectangle centered on the
 * screen size held in MapClient_Setting, a localized success message below the center, and a
 * success icon above it. All sizes except the corner radius are multiplied by
 * MapClient_Setting.device_density, so the box is 120 by 115 density units. The text and the icon
 * are looked up by resource name on every draw, and each is left out when its lookup returns -1.
 */
package com.ralvavo.mapclient_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.ralvavo.mapclient_android.map.MapClient_Setting;

public class Bookmark_Success_View extends View {

    public Bookmark_Success_View(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // An alpha of 160 out of 255 lets whatever is behind the box show through.
        paint.setAlpha(160);

        Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(Color.WHITE);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setTextSize(18 * MapClient_Setting.device_density);


        String str_success = "";
        if(Appli.getResourceID("string/MapClient_BookmarkSuccess") != -1)
        {
            str_success =  Appli.getContext().getString(R.string.MapClient_BookmarkSuccess);
        }
        float f_success_width = valuePaint.measureText(Appli.display_averageprice(str_success));
        float f_x_width = valuePaint.measureText("x");

        float roundRectWidth = 120 * MapClient_Setting.device_density;
        float roundRectHeight = 115 * MapClient_Setting.device_density;

        // The rectangle is centered on currentWidth and currentHeight rather than on this view's
        // own size.
        RectF rectF = new RectF(MapClient_Setting.currentWidth / 2 - roundRectWidth / 2,
                MapClient_Setting.currentHeight / 2 - roundRectHeight / 2,
                MapClient_Setting.currentWidth / 2 + roundRectWidth / 2,
                MapClient_Setting.currentHeight / 2 + roundRectHeight / 2);

        float radius = 8;
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // The text is centered, with its baseline 35 density units below the screen center.
        canvas.drawText(str_success, MapClient_Setting.currentWidth / 2, MapClient_Setting.currentHeight / 2 + 35*MapClient_Setting.device_density, valuePaint);

        Bitmap bookmarkIcon = null;

        if(Appli.getResourceID("drawable/btn_bookmark_success") != -1)
        {
            bookmarkIcon = BitmapFactory.decodeResource(getResources(), Appli.getResourceID("drawable/btn_bookmark_success"));
        }

        if(bookmarkIcon!=null) {
            // The icon is centered horizontally, and its center sits 10 density units above the
            // screen center.
            canvas.drawBitmap(bookmarkIcon,
                    MapClient_Setting.currentWidth / 2 - bookmarkIcon.getWidth() / 2,
                    MapClient_Setting.currentHeight / 2 - bookmarkIcon.getHeight() / 2 - 10*MapClient_Setting.device_density ,
                    null);
        }
    }
}
