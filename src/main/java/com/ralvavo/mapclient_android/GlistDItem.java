/*
 * Plain holder of double coordinates, a grouping string, average price text and a used flag.
 */
package com.ralvavo.mapclient_android;

public class GlistDItem {
	public Double lpt_x;
	public Double lpt_y;
	public String DGrouped = "";
	public String averagePrice = "";
	public boolean used = false;
}
