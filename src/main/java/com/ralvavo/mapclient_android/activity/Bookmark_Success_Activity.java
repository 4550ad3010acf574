/*
 * Shows a Bookmark_Success_View briefly, then closes itself without a transition animation 1.5
 * seconds later, or sooner on the back key.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ralvavo.mapclient_android.Bookmark_Success_View;
import com.ralvavo.mapclient_android.R;

public class Bookmark_Success_Activity extends Activity {
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.bookmark_success);
		//	showing the success requests
        ViewGroup gf = (ViewGroup)findViewById(R.id.mainlayout);
        gf.addView(new Bookmark_Success_View(this),0);
        
        //Send an empty message to perform the delay call
        Message msg = new Message();
        // The handler is created on the thread running onCreate, so the empty message is delivered
        // there after 1500 ms; its only job is to trigger dismiss_activity.
        new DelayCallHandler().sendMessageDelayed(msg, 1500);
	}
	
	private void dismiss_activity(){
		finish();
    	// Called right after finish to suppress the exit animation.
    	overridePendingTransition(0,0);	
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        if (keyCode==android.view.KeyEvent.KEYCODE_BACK) {
        	dismiss_activity();
    		return false; 
        }
        return false;
	}
	//	delay calling the dismiss_activity asynchronously
    class DelayCallHandler extends Handler {
        public void handleMessage(Message msg) {
        	dismiss_activity();
        }
    }
}
