/*
 * A passive video player control bar that inflates its layout and binds play, pause, replay, seek,
 * time label, two sound buttons and close as public fields. It has no behavior of its own: callers
 * manage visibility and listeners directly through those fields.
 */
package com.lorvera.sdk.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvera.sdk.R;

public class LorveraVideoPlayerControlView extends LinearLayout {

	public ImageButton mPlayButton;
	public ImageButton mPauseButton;
	public ImageButton mReplayButton;

	public SeekBar mSeekBar;

	public TextView mTimeLabelTextView;
	
	public ImageButton mSoundOffButton;
	public ImageButton mSoundOnButton;
	
	public ImageButton mCloseButton;
	
	/* APIS Method */
	
	public LorveraVideoPlayerControlView(Context context) {
		super(context);
		init();
	}

	public LorveraVideoPlayerControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public LorveraVideoPlayerControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Called from each constructor, so a subclass override runs before the subclass's own fields
	 * are initialised. The layout must define every id looked up here, or the field stays null.
	 */
	protected void init() {
		inflate(getContext(), R.layout.view_lorvera_video_player_control, this);

		mPlayButton = (ImageButton) findViewById(R.id.lorvera_video_player_control_play_button);
		mPauseButton = (ImageButton) findViewById(R.id.lorvera_video_player_control_pause_button);
		mReplayButton = (ImageButton) findViewById(R.id.lorvera_video_player_control_replay_button);

		mSeekBar = (SeekBar) findViewById(R.id.lorvera_video_player_control_seek_bar);
		mTimeLabelTextView = (TextView) findViewById(R.id.lorvera_video_player_control_time_label);
		
		mSoundOffButton = (ImageButton) findViewById(R.id.lorvera_video_player_control_sound_off_button);
		mSoundOnButton = (ImageButton) findViewById(R.id.lorvera_video_player_control_sound_on_button);

		mCloseButton = (ImageButton) findViewById(R.id.lorvera_video_player_control_close_button);
	}

}
