package com.ralvavo.mapclient_android;

import android.graphics.drawable.Drawable;

/**
 * Single callback; passes the source URL together with the finished drawable.
 */
public interface ImageDownloader_Interface {
	
	// void interface to pass back the image being downloaded
	public void ImageDownloader_Downloaded(String url, Drawable downloadeddrawable);
	
}
