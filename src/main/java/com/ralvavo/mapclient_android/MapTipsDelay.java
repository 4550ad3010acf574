/*
 * Plain holder that pairs a lastID string with tips text; the no-arg constructor leaves both null.
 */
package com.ralvavo.mapclient_android;

public class MapTipsDelay {

	public MapTipsDelay(String lastID,String tips)
	{
		this.lastID = lastID;
		this.tips = tips;
	}
	
	public  String lastID;
	public  String tips;
	
	public  MapTipsDelay() {
	}
}
