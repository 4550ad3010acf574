/*
 * Pairs a bitmap with the URL it came from. The constructor and the setter each replace both
 * fields together, so the two stay matched.
 */
package com.ralvavo.mapclient_android.map;

import android.graphics.Bitmap;

public class MapImageDictionary {
	public Bitmap bitmap;
	public String imageURL;
	
	public MapImageDictionary(Bitmap bitmap, String imageURL) {
		this.bitmap = bitmap;
		this.imageURL = imageURL;
	}
	
	public void MapImageDictionary_SetImage_ImageURL(Bitmap bitmap, String imageURL)
	{
		this.bitmap = bitmap;
		this.imageURL = imageURL;
	}
}
