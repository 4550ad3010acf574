/*
 * WebView for the popup screen that forwards its layout and window visibility changes to the popup
 * activity once setPopUpActivity has supplied one. With none set, both events reach only the base
 * class.
 */
package com.lorvera.sdk.core.view;

import android.content.Context;

import com.lorvera.sdk.core.activity.LorveraPopupActivity;

public class LorveraPopupWebView extends LorveraWebView {
	
	LorveraPopupActivity popupActivity;
	
	public LorveraPopupWebView(Context context) {
		super(context);
	}
	
	public void setPopUpActivity(LorveraPopupActivity activity) {
		this.popupActivity = activity;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The popup activity hears about a layout change only after the base layout pass has
		// finished.
		super.onLayout(changed, left, top, right, bottom);
		
		if (popupActivity != null && popupActivity instanceof LorveraPopupActivity) {
			popupActivity.onLayoutChange(changed, left, top, right, bottom);
		}
		
	}
	
	
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The activity is told here before the base class handles the visibility change.
        if (popupActivity != null && popupActivity instanceof LorveraPopupActivity) {
            popupActivity.onWindowVisibleChanged(visibility);
        }
        
        super.onWindowVisibilityChanged(visibility);
    }
}
