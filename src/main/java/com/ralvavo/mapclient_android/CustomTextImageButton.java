/*
 * A button whose onDraw replaces the default drawing entirely: it paints a fixed literal string at
 * the canvas origin using the button's own paint.
 */
package com.ralvavo.mapclient_android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;

public class CustomTextImageButton extends AppCompatButton {

    public CustomTextImageButton(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = "p123";
        canvas.drawText(text, 0, 0, (Paint) getPaint());
    }
}
