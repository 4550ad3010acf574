/*
 * Bridges page script to the app: StreetViewJSController registers an instance as the JavaScript
 * object "streetView". Each call posts a message with what 2001 and the text under Bundle key
 * "message" to the given Handler.
 */
package com.ralvavo.mapclient_android;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class StreetViewHandler {
	
	private Handler viewHandler = null;
	
	public static final int ACTION_STREET_VIEW_RESULT=2001;
	public static final String STREETVIEW_BAD_STATUS="BAD_STATUS";
	public static final String STREETVIEW_HEADING="heading";
	
	public StreetViewHandler(Handler viewHandler){
		this.viewHandler = viewHandler;
	}

	/**
	 * Sends the fixed text "debug" instead of str; putError likewise sends "Error".
	 */
	public void putDebug(String str) {
		setLatLngStr("debug");
	}
	
	public void putError(String str) {
		setLatLngStr("Error");
	}
    
	public void setLatLngStr(String latLngStr){
		// Nothing is sent when no Handler was supplied.
		if(viewHandler != null){
        	Message msg = new Message();
        	msg.what = ACTION_STREET_VIEW_RESULT;
        	
    		Bundle bundle = new Bundle();
    		bundle.putString("message", latLngStr);
    		msg.setData(bundle);

    		viewHandler.sendMessage(msg);
    	}
	}
}
