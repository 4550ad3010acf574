/*
 * Map point with an optional icon. When an icon resource ID other than -1 is given, the
 * constructor decodes it into bitmap at once using Appli's context; otherwise bitmap stays null.
 */
package com.ralvavo.mapclient_android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class MapPoint {

	public DoublePoint point;
	public int iconID = -1;
	public Bitmap bitmap = null;
	public boolean show = true;
	public String name = null;
	
	public MapPoint(DoublePoint  point, int iconID, boolean show)
	{
		this.point = point;
		this.iconID = iconID;
		this.show = show;
		
		if (this.iconID != -1)
		{
			bitmap = BitmapFactory.decodeResource(Appli.getContext().getResources(), this.iconID);
		}
	}
	public MapPoint()
	{
	}
}
