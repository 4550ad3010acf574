/*
 * Popup variant of the base WebChromeClient that turns off full-screen custom-view handling.
 */
package com.lorvera.sdk.core.view;

import android.app.Activity;

import com.lorvera.sdk.core.activity.LorveraPopupActivity;
import com.lorvera.sdk.core.modal.LorveraModal;
import com.lorvera.sdk.utilities.LorveraConstant;

public class LorveraPopupWebChromeClient extends LorveraWebChromeClient {
	
	public LorveraPopupWebChromeClient(Activity activity, LorveraConstant.LorveraBannerCampaignType campaignType, LorveraModal mLorveraModal) {
		super(activity, campaignType, mLorveraModal);
	}
	
	/**
	 * Always reports that no custom view is showing.
	 */
	@Override
	public boolean isInCustomView() {
		// No need for handling full screen on popup
		return false;
	}

	public void setPopupActivity(LorveraPopupActivity popupActivity) {
	}
}
