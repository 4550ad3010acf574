/*
 * An AppCompatButton whose drawing is replaced by one fixed string.
 */
package com.ralvavo.mapclient_android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatButton;

public class CustomTextImageButton  extends AppCompatButton {


    public CustomTextImageButton(Context context) {
        super(context);
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Drawn at the origin with the button's paint; the normal button rendering is skipped.
        canvas.drawText("p123",0,0,getPaint());
    }
}
