/*
 * Declares a callback that takes the index of changed data, and a no-argument minusImageGetting
 * callback.
 */
package com.ralvavo.mapclient_android.my;

public interface MyArrayAdapter_Interface {
	public void dataChanged(int index);
	
	public void minusImageGetting();
}
