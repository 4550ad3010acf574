/*
 * A RadioGroup whose own drawing is suppressed; its child buttons are still drawn.
 */
package com.ralvavo.mapclient_android.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class CustomRadioGroup extends RadioGroup {

	public CustomRadioGroup(Context context) {
		super(context);
	}

	public CustomRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This empty body draws nothing for the group itself.
	 */
	@Override
	public void onDraw(Canvas canvas) {

	}
}
