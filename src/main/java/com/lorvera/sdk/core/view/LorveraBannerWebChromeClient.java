/*
 * Banner variant of the base WebChromeClient that only adds holders for the banner view, its
 * controller and the controller listener. Each is set after construction through its own setter,
 * and none of them is read within this class.
 */
package com.lorvera.sdk.core.view;

import android.app.Activity;

import com.lorvera.sdk.core.controller.LorveraController;
import com.lorvera.sdk.core.controller.LorveraControllerListener;
import com.lorvera.sdk.core.modal.LorveraModal;
import com.lorvera.sdk.utilities.LorveraConstant;

public class LorveraBannerWebChromeClient extends LorveraWebChromeClient {

    private LorveraController controller;
    private LorveraControllerListener controllerListener;
    private LorveraBannerView bannerView;

    public LorveraBannerWebChromeClient(Activity activity, LorveraConstant.LorveraBannerCampaignType campaignType, LorveraModal mLorveraModal) {
        super(activity, campaignType, mLorveraModal);
    }

    public void setBannerView (LorveraBannerView bannerView){
        this.bannerView = bannerView;
    }

    public void setLorveraBannerController(LorveraController controller) {
        this.controller = controller;
    }

    public void setmBannerControllerListener(LorveraControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }
}
