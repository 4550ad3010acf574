/*
 * Plain holder pairing a last ID string with tip text; both are null by default.
 */
package com.ralvavo.mapclient_android.map;

public class MapTipsDelay {
	public String lastID;
	public String tips;
	
	public MapTipsDelay() {
		super();
	}
	
	public MapTipsDelay(String lastID, String tips) {
		this();
		
		this.lastID = lastID;
		this.tips = tips;
	}
}
