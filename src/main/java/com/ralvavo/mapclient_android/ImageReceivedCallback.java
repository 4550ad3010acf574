/*
 * Callbacks for a received tile and for a received ImageDisplayer.
 */
package com.ralvavo.mapclient_android;

public interface ImageReceivedCallback {
	public void onTileReceived();
	public void onImageReceived(ImageDisplayer imagedisplayer);		// "ImageDisplayer" being received
}
