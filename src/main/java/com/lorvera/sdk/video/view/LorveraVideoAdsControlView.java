/*
 * A compound control bar for video ads that inflates its own layout and exposes play, pause,
 * replay, seek, time, mute and full-screen widgets as public fields. Each constructor runs init(),
 * so every widget reference is bound before any setter can run. Integer status fields, set once
 * through the setXxxStatus methods, decide which widgets are hidden or locked. The later runtime
 * calls setPlayMode and setMute check those stored statuses before changing visibility.
 */
package com.lorvera.sdk.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvera.sdk.R;

public class LorveraVideoAdsControlView extends LinearLayout {

	public ImageButton mPlayButton;
	public ImageButton mPauseButton;
	public ImageButton mReplayButton;

	public SeekBar mSeekBar;

	public TextView mTotalTimeLabelTextView;
	public TextView mTimeLabelTextView;
	
	public ImageButton mUnmuteButton;
	public ImageButton mMuteButton;

	public ImageButton mExpandFullScreenButton;
	public ImageButton mCollapseFullScreenButton;
	
	/**
	 * A value of 1 hides the transport and full-screen buttons in setPlayerModeStatus, and it
	 * keeps play and pause hidden after every setPlayMode call.
	 */
	public int playerModeStatus;

	/**
	 * Defaults to 0, and setPlayMode changes buttons only when this is 1, so the play button swaps
	 * nothing until setPlayButtonStatus(1) has been called.
	 */
	public int playButtonStatus;
	public int seekBarStatus;
	public int muteButtonStatus;


	/* APIS Method */
	
	public LorveraVideoAdsControlView(Context context) {
		super(context);
		init();
	}

	public LorveraVideoAdsControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LorveraVideoAdsControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Each constant names the player state, not the button shown: PAUSE shows the play button,
	 * PLAY shows the pause button, and REPLAY shows the replay button.
	 */
	public enum LorveraVideoAdsPlayButtonStatus {
		LORVERA_VIDEO_ADS_PLAY_BUTTON_STATUS_PAUSE,
		LORVERA_VIDEO_ADS_PLAY_BUTTON_STATUS_PLAY,
		LORVERA_VIDEO_ADS_PLAY_BUTTON_STATUS_REPLAY
	}

	public void setPlayButtonStatus(int playButtonStatus) {
		this.playButtonStatus = playButtonStatus ;
		
		// Status 0 hides all three transport buttons. Since setPlayMode also needs status 1, the
		// buttons stay hidden afterwards.
		if (this.playButtonStatus == 0) {
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.GONE);
			mReplayButton.setVisibility(View.GONE);
		}
	}
	
	public void setSeekBarStatus(int seekBarStatus) {
		this.seekBarStatus = seekBarStatus;
		
		// 0 removes the seek bar and both time labels, 1 keeps the seek bar visible but ignores
		// touches, and 2 re-enables dragging. Other values are stored without any visible change.
		if (this.seekBarStatus == 0) {
			mTotalTimeLabelTextView.setVisibility(View.GONE);
			mSeekBar.setVisibility(View.GONE);
			mTimeLabelTextView.setVisibility(View.GONE);
		} else if (this.seekBarStatus == 1){
			mSeekBar.setEnabled(false);
		} else if (this.seekBarStatus == 2){
			mSeekBar.setEnabled(true);
		}
	}


	public void setMuteButtonStatus(int muteButtonStatus) {
		this.muteButtonStatus = muteButtonStatus;
		
		// Status 1 or 2 pins one button visible. Because setMute acts only while the status is 0,
		// later mute changes no longer swap these buttons.
		if (this.muteButtonStatus == 1) {
			mUnmuteButton.setVisibility(View.GONE);
			mMuteButton.setVisibility(View.VISIBLE);
		} else if (this.muteButtonStatus == 2){
			mUnmuteButton.setVisibility(View.VISIBLE);
			mMuteButton.setVisibility(View.GONE);
		}
	}
	
	public void setPlayerModeStatus(int playerModeStatus) {
		this.playerModeStatus = playerModeStatus;
		
		if (this.playerModeStatus == 1) {
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.GONE);
			mReplayButton.setVisibility(View.GONE);
			mExpandFullScreenButton.setVisibility(View.GONE);
			mCollapseFullScreenButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Runs from every constructor. The inflated layout must contain every id looked up here, or
	 * the setters below dereference null.
	 */
	public void init() {
		inflate(getContext(), R.layout.view_lorvera_video_ads_control, this);

		mPlayButton = (ImageButton) findViewById(R.id.lorvera_video_ads_control_play_button);
		mPauseButton = (ImageButton) findViewById(R.id.lorvera_video_ads_control_pause_button);
		mReplayButton = (ImageButton) findViewById(R.id.lorvera_video_ads_control_replay_button);

		mSeekBar = (SeekBar) findViewById(R.id.lorvera_video_ads_control_seek_bar);
		
		mTotalTimeLabelTextView = (TextView) findViewById(R.id.lorvera_video_ads_control_total_time_label);
		mTimeLabelTextView = (TextView) findViewById(R.id.lorvera_video_ads_control_time_label);
		
		mUnmuteButton = (ImageButton) findViewById(R.id.lorvera_video_ads_control_sound_off_button);
		mMuteButton = (ImageButton) findViewById(R.id.lorvera_video_ads_control_sound_on_button);

		mExpandFullScreenButton = (ImageButton) findViewById(R.id.lorvera_video_ads_control_expand_full_screen_button);
		mCollapseFullScreenButton = (ImageButton) findViewById(R.id.lorvera_video_ads_control_collapse_full_screen_button);
	}

	public void setPlayMode(LorveraVideoAdsPlayButtonStatus buttonStatus) {
		// The whole chain is gated on playButtonStatus being 1. With any other status, the passed
		// state is ignored here.
		if (playButtonStatus == 1 && buttonStatus.equals(LorveraVideoAdsPlayButtonStatus.LORVERA_VIDEO_ADS_PLAY_BUTTON_STATUS_PAUSE)){
			mPlayButton.setVisibility(View.VISIBLE);
			mPauseButton.setVisibility(View.GONE);
			mReplayButton.setVisibility(View.GONE);			
		} else if (playButtonStatus == 1 && buttonStatus.equals(LorveraVideoAdsPlayButtonStatus.LORVERA_VIDEO_ADS_PLAY_BUTTON_STATUS_PLAY)){
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.VISIBLE);
			mReplayButton.setVisibility(View.GONE);
		} else if (playButtonStatus == 1 && buttonStatus.equals(LorveraVideoAdsPlayButtonStatus.LORVERA_VIDEO_ADS_PLAY_BUTTON_STATUS_REPLAY)){
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.GONE);
			mReplayButton.setVisibility(View.VISIBLE);
		}
		
		// Applied after the switch, so player mode 1 wins over the button state that was just
		// chosen. Only replay can remain visible.
		if (playerModeStatus == 1){
			mPlayButton.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.GONE);
		}
	}

	public void setMute(boolean mute) {
		// Only the default status 0 lets the mute state drive the buttons. For example,
		// setMute(true) shows mUnmuteButton and hides mMuteButton.
		if (muteButtonStatus == 0) {
			if (mute) {
				mUnmuteButton.setVisibility(View.VISIBLE);
				mMuteButton.setVisibility(View.GONE);
			} else {
				mUnmuteButton.setVisibility(View.GONE);
				mMuteButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Player mode is not checked here, so calling this after setPlayerModeStatus(1) makes one
	 * full-screen button visible again.
	 */
	public void setExpandToLandscape(boolean isLandscape) {
		if (isLandscape) {
			mExpandFullScreenButton.setVisibility(View.GONE);
			mCollapseFullScreenButton.setVisibility(View.VISIBLE);
		} else {
			mExpandFullScreenButton.setVisibility(View.VISIBLE);
			mCollapseFullScreenButton.setVisibility(View.GONE);
		}
	}

}
