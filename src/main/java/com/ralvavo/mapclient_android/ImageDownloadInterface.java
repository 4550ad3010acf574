/*
 * Four callbacks to implement: a redraw request, a download notice, and counter increment and
 * decrement.
 */
package com.ralvavo.mapclient_android;

public interface ImageDownloadInterface {
	
	public void ImageDownloadInterface_CallMapClientReDraw();
	public void imageDownloaded_withURL();
	public void AddreDrawCounter();
	public void MinusreDrawCounter();
	
}
