/*
 * Holds a map position with an optional icon bitmap, a display flag and a name. The three-argument
 * constructor decodes the icon from app resources.
 */
package com.ralvavo.mapclient_android.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.DoublePoint;

public class MapPoint {
	public DoublePoint point;
	
	public MapPoint() {
		super();
	}
	
	public MapPoint(DoublePoint point, int drawable, boolean show) {
		this();
		
		this.point = point;
		this.iconID = drawable;
		this.show = show;
		
		// The field initializers below run inside this(), before the assignments above, so they do
		// not overwrite them. An iconID of -1 leaves bitmap null.
		if (iconID != -1)
		{
			bitmap = BitmapFactory.decodeResource(Appli.getContext().getResources(), iconID);
		}
	}
	public int iconID = -1;
	public Bitmap bitmap = null;
	public boolean show = true;
	public String name = null;
}
