/*
 * An EditText whose onDraw sets its width from MapClient_Setting.topBarEditTextWidth and its hint
 * from the category-specific search-box string, when one exists.
 */
package com.ralvavo.mapclient_android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

public class CustomEditText extends EditText {
	private Drawable dRight;
	private Button btnVoice;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Width and hint are applied on each draw, so they follow changes to the shared settings.
		setWidth(MapClient_Setting.topBarEditTextWidth);

		if (Appli.getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory)) != -1) {
			// With no matching resource the hint is left as it was.
			this.setHint(Appli.getResourceID(String.format("string/MapClient_SearchBoxText_%s",MapClient_Setting.mapCategory)));
		} 

	}

	/**
	 * Text changes are handled here with no action, and the superclass callback is not invoked.
	 */
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count) {
		
	}

}
