/*
 * Callbacks for a received ImageDisplayer, and a no-argument tile notice.
 */
package com.ralvavo.mapclient_android.image;

public interface ImageReceivedCallback {
    public void onImageReceived(ImageDisplayer imageDisplayer);
    public void onTileReceived();
}
