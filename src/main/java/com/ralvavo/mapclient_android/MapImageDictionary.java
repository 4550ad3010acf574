/*
 * Pairs a Bitmap with a URL string; the constructor and the setter method each overwrite both
 * public fields together, so the image and its URL stay in step.
 */
package com.ralvavo.mapclient_android;

import android.graphics.Bitmap;

public class MapImageDictionary {

	public MapImageDictionary(Bitmap bitmap, String imageURL)
	{
		this.bitmap = bitmap;
		this.imageURL = imageURL;
	}
	
	public void MapImageDictionary_SetImage_ImageURL(Bitmap bitmap, String imageURL)
	{
		this.bitmap = bitmap;
		this.imageURL = imageURL;
	}
	
	public Bitmap bitmap;
	public String imageURL;
}
