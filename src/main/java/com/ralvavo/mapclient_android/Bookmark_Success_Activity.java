/*
 * Shows a Bookmark_Success_View as a brief confirmation and closes on its own after 1500 ms, or
 * sooner on Back. Both paths go through dismiss_activity, which also suppresses the exit
 * animation.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;

public class Bookmark_Success_Activity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookmark_success);
		
		// The view is added at index 0 so it sits beneath the layout's other children.
		ViewGroup layout = (ViewGroup) findViewById(R.id.mainlayout);
		
		((ViewGroup)layout).addView(new Bookmark_Success_View(this), 0);

		(new DelayCallHandler()).sendMessageDelayed(new Message(), 1500L);
	}

	private void dismiss_activity()
	{
		finish();
		
		// Called right after finish, this turns off the exit transition.
		overridePendingTransition(0, 0);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
            	
            	dismiss_activity();
            	
                break;
        }

        return handled;
    }

	/**
	 * Any message arriving on this handler closes the screen. onCreate posts one with a 1500 ms
	 * delay.
	 */
	class DelayCallHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	dismiss_activity();
        }
    };
	
}
