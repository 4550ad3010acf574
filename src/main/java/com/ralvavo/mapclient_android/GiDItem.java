/*
 * Plain holder of double coordinates, a grouping string, a count and a used flag, with no XML
 * mapping.
 */
package com.ralvavo.mapclient_android;

public class GiDItem {
	public Double lpt_x;
	public Double lpt_y;
	public String DGrouped = "";
	public int openRicePointTotalToday = 0;
	public boolean used = false;
}
