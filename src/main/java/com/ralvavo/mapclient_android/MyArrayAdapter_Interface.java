/*
 * Callbacks through which an adapter reports its new size and sends a minusImageGetting
 * notification to the implementer.
 */
package com.ralvavo.mapclient_android;

public interface MyArrayAdapter_Interface {
	
	public void dataChanged(int adapter_size);
	public void minusImageGetting();
}
