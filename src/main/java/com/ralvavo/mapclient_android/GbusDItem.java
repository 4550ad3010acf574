/*
 * Holds two Double coordinates, a DGrouped string that starts empty, and a used flag.
 */
package com.ralvavo.mapclient_android;

public class GbusDItem {
	public Double lpt_x;
	public Double lpt_y;
	public String DGrouped = "";
	public boolean used = false;
}
