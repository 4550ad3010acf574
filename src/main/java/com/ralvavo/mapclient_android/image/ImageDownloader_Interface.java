/*
 * Receives each image ImageDownloader puts into its view, with its address.
 */
package com.ralvavo.mapclient_android.image;

import android.graphics.drawable.Drawable;

public interface ImageDownloader_Interface {
	public void ImageDownloader_Downloaded(String url, Drawable drawable);
}
