/*
 * A Button that, on every draw, sets its width from MapClient_Setting.topBarEditTextWidth and its
 * text from a string resource named after the current map category.
 */
package com.ralvavo.mapclient_android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);

	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		setWidth(MapClient_Setting.topBarEditTextWidth);

		// Appli.getResourceID is treated as returning -1 when no resource matches
		// "string/MapClient_SearchBoxText_" plus the category.
		if (Appli.getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory)) != -1) {
			this.setText(Appli.getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory)));
		} else {
			// Placeholder used only when no category-specific string exists.
			this.setText("abc");
		}

		super.onDraw(canvas);
		
		
	}

}
