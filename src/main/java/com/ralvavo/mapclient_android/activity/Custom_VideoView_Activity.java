/*
 * Plays the video whose path or URI string arrives in the "video" extra, with a standard
 * MediaController attached. On a change to landscape it saves the view's current layout params and
 * swaps in full-parent, centred params. On a change back to portrait it restores the saved params.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.ralvavo.mapclient_android.R;

public class Custom_VideoView_Activity extends Activity {

	/**
	 * Stays null until the first landscape change, so a portrait change before that keeps whatever
	 * params the view already has.
	 */
	private RelativeLayout.LayoutParams paramsNotFullscreen;
    VideoView mVideoView = null;
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_video_view_activity);
        
        String video="";
        Bundle extras = getIntent().getExtras();
        video=extras.getString("video");
        
        mVideoView = (VideoView)findViewById(R.id.custom_video_view_activity_viedoview);
        // The string goes to setVideoPath as given, and playback starts at once after focus is
        // requested.
        mVideoView.setVideoPath(video);
        
        MediaController mc = new MediaController(this);
        mVideoView.setMediaController(mc);
        mVideoView.requestFocus();
        mVideoView.start();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      
      if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
    	  
    	  // The current params are kept before they are replaced, so a later portrait change can
    	  // put the original size back.
    	  paramsNotFullscreen=(RelativeLayout.LayoutParams)mVideoView.getLayoutParams();
    	  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
          // Fullscreen
          params.setMargins(0, 0, 0, 0);
          params.height = RelativeLayout.LayoutParams.FILL_PARENT;
          params.width = RelativeLayout.LayoutParams.FILL_PARENT;
          // Centring inside the RelativeLayout keeps the picture in the middle when its aspect
          // ratio does not fill the parent.
          params.addRule(RelativeLayout.CENTER_IN_PARENT);
          mVideoView.setLayoutParams(params);
      }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
    	  if(paramsNotFullscreen!=null){
    		  mVideoView.setLayoutParams(paramsNotFullscreen);
    	  }
      }
   }
    
}
