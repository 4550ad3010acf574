/*
 * Plain unannotated holder: Double coordinates, empty-string text defaults and a used flag.
 */
package com.ralvavo.mapclient_android.glist;

public class GlistDItem
{
	public Double lpt_x;
	public Double lpt_y;
	public String DGrouped = "";
	public String averagePrice = "";
	public boolean used = false;
}
