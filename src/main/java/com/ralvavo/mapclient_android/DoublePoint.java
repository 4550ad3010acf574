package com.ralvavo.mapclient_android;

/**
 * A point with double coordinates, used for map positions (grid or longitude/latitude) where
 * PointF's float precision is not enough.
 */
public class DoublePoint {
	public double x;
	public double y;

	public DoublePoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
