/*
 * Plays the path from the "video" extra in a VideoView with a MediaController, starting as soon as
 * the activity is created. On a change to landscape it saves the view's layout params and applies
 * a centered full-parent copy with no margins; back in portrait it restores the saved params.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class Custom_VideoView_Activity extends Activity {

    private RelativeLayout.LayoutParams paramsNotFullscreen;
    VideoView mVideoView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_video_view_activity);

        Bundle extras = getIntent().getExtras();
        // Intent extras must be present; the string is passed unchanged to setVideoPath.
        String video = extras.getString("video");

        mVideoView = (VideoView)findViewById(R.id.custom_video_view_activity_viedoview);
        mVideoView.setVideoPath(video);

        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();
        mVideoView.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Saved before being replaced, so that the portrait branch can restore them.
            paramsNotFullscreen = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();

            // A copy built from the saved params, so the saved object stays unmodified for
            // restoring.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(paramsNotFullscreen);
            params.setMargins(0, 0, 0, 0);
            params.height = RelativeLayout.LayoutParams.FILL_PARENT;
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoView.setLayoutParams(params);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            // Null until a landscape change has happened, for example when the activity started in
            // portrait.
            if (paramsNotFullscreen != null) {
                mVideoView.setLayoutParams(paramsNotFullscreen);
            }

        }
    }
}
