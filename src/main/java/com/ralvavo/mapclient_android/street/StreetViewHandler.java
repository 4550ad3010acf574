/*
 * Bridges page JavaScript to Android: each exposed call becomes a Message with what 2001 and a
 * "message" string, sent to the Handler given at construction.
 */
package com.ralvavo.mapclient_android.street;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

/**
 * StreetView Handler
 *
 */
public class StreetViewHandler{

	public final static int ACTION_STREET_VIEW_RESULT = 2001;
	public final static String STREETVIEW_HEADING = "heading";
	public final static String STREETVIEW_BAD_STATUS = "BAD_STATUS";

	private Handler viewHandler = null;

	/**
	 * Constructor.
	 */
	public StreetViewHandler(Handler h) {
		viewHandler = h;
	}

    @JavascriptInterface
    public void putDebug(String message) {
    	// The incoming text is not forwarded, so the receiver sees only the fixed label; putError
    	// below does the same with its own label.
    	setLatLngStr("debug");
    }

    @JavascriptInterface
    public void putError(String message) {
    	setLatLngStr("Error");
    }

	@JavascriptInterface
	public void setLatLngStr(String message) {
		if(viewHandler != null) {
		    Message msg = new Message();
		    msg.what = ACTION_STREET_VIEW_RESULT;

		    Bundle data = new Bundle();
		    data.putString("message", message);
		    msg.setData(data);

		    viewHandler.sendMessage(msg);
		}
	}

}
