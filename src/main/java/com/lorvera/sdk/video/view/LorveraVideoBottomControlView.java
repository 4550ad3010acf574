/*
 * A bottom overlay for video that holds a progress bar, a pair of mute toggles and an action
 * button, all bound from its inflated layout by init(). setMute keeps the mute flag and chooses
 * which toggle container is visible. setExpandToLandscape swaps the bar height and the button
 * paddings between the portrait and landscape dimension resources. The player mode is only stored.
 */
package com.lorvera.sdk.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvera.sdk.R;
import com.lorvera.sdk.utilities.LorveraLogController;

public class LorveraVideoBottomControlView extends LinearLayout {

	public RelativeLayout mControlView;
	
	public ProgressBar mProgressBar;
	
	public RelativeLayout mActionView;
	
	public RelativeLayout mUnMuteView;
	public RelativeLayout mMuteView;

	public ImageButton mUnmuteButton;
	public ImageButton mMuteButton;
	
	public TextView mActionButton;
	
	/**
	 * Public flag stored on this view and not read by any method of this class.
	 */
	public boolean actionBtnNeverShow = false;
	
	public int playerModeStatus;
	public int muteButtonStatus;
	
	/**
	 * Starts true in init, so the view assumes muted until setMute says otherwise.
	 */
	public boolean mIsMute;

	/* APIS Method */

	public LorveraVideoBottomControlView(Context context) {
		super(context);
		init();
	}

	public LorveraVideoBottomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LorveraVideoBottomControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setPlayerModeStatus(int playerModeStatus) {
		this.playerModeStatus = playerModeStatus;
	}
	
	public void init() {
		inflate(getContext(), R.layout.view_lorvera_video_bottom_control, this);

		mControlView = (RelativeLayout) findViewById(R.id.lorvera_video_control_view);

		mProgressBar = (ProgressBar) findViewById(R.id.lorvera_video_progress);

		mUnmuteButton = (ImageButton) findViewById(R.id.lorvera_video_sound_on_button);
		mMuteButton = (ImageButton) findViewById(R.id.lorvera_video_sound_off_button);
		
		mActionButton = (TextView) findViewById(R.id.lorvera_video_action_btn);
		
		mUnMuteView = (RelativeLayout) findViewById(R.id.lorvera_video_sound_on_view);
		mMuteView = (RelativeLayout) findViewById(R.id.lorvera_video_sound_off_view);

		mActionView = (RelativeLayout) findViewById(R.id.lorvera_video_action_view);
		
		// The flag is set without touching visibility, so the toggle containers keep whatever the
		// layout XML gives them until setMute runs.
		mIsMute = true;
	}

	/**
	 * Convenience form that always updates the visible toggle as well as the flag.
	 */
	public void setMute(boolean mute) {
		setMute(mute, true);
	}
	
	public void setMute(boolean mute, boolean shouldDisplay) {
		// With shouldDisplay false, only mIsMute changes. This lets callers record the state while
		// the on-screen toggle stays as it is.
		if (shouldDisplay) {
			// A muted state shows mUnMuteView, the container a user taps to turn sound back on,
			// and hides mMuteView.
			if (mute) {
				LorveraLogController.debug("[LorveraVideoBottomControlView] mute");
				mUnMuteView.setVisibility(View.VISIBLE);
				mMuteView.setVisibility(View.GONE);
			} else {
				LorveraLogController.debug("[LorveraVideoBottomControlView] unmute");
				mUnMuteView.setVisibility(View.GONE);
				mMuteView.setVisibility(View.VISIBLE);
			}
		}
		// Assigned outside the display branch, so the flag is kept even when the views are not
		// touched.
		mIsMute = mute;
	}
	
	public void setExpandToLandscape(boolean isLandscape) {
		if (isLandscape) {
			// Casting to MarginLayoutParams requires the parent layout to give mControlView
			// margin-capable params. The height is written into the existing params object,
			// without calling setLayoutParams.
			MarginLayoutParams mlp =  ((MarginLayoutParams) mControlView.getLayoutParams());
			mlp.height = getResources().getDimensionPixelSize(R.dimen.lorvera_video_control_view_height_landscape);
			
			// Both mute containers get the same padding, with the right-margin dimension applied
			// as left padding and the bottom dimension as bottom padding. Top and right are reset
			// to 0.
			mUnMuteView.setPadding(getResources().getDimensionPixelSize(R.dimen.lorvera_video_mute_btn_margin_right_landscape), 0, 0, getResources().getDimensionPixelSize(R.dimen.lorvera_video_mute_btn_margin_bottom_landscape));
			mMuteView.setPadding(getResources().getDimensionPixelSize(R.dimen.lorvera_video_mute_btn_margin_right_landscape), 0, 0, getResources().getDimensionPixelSize(R.dimen.lorvera_video_mute_btn_margin_bottom_landscape));
			mActionView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.lorvera_video_action_btn_margin_right_landscape), getResources().getDimensionPixelSize(R.dimen.lorvera_video_action_btn_margin_bottom_landscape));
		} else {
			// The portrait branch mirrors the landscape one with the non-landscape dimension set,
			// so switching back restores the original sizes.
			MarginLayoutParams mlp =  ((MarginLayoutParams) mControlView.getLayoutParams());
			mlp.height = getResources().getDimensionPixelSize(R.dimen.lorvera_video_control_view_height);
			
			mUnMuteView.setPadding(getResources().getDimensionPixelSize(R.dimen.lorvera_video_mute_btn_margin_right), 0, 0, getResources().getDimensionPixelSize(R.dimen.lorvera_video_mute_btn_margin_bottom));
			mMuteView.setPadding(getResources().getDimensionPixelSize(R.dimen.lorvera_video_mute_btn_margin_right), 0, 0, getResources().getDimensionPixelSize(R.dimen.lorvera_video_mute_btn_margin_bottom));
			mActionView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.lorvera_video_action_btn_margin_right), getResources().getDimensionPixelSize(R.dimen.lorvera_video_action_btn_margin_bottom));
		}
	}
}
