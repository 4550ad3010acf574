/*
 * Serializable pair of city and count strings. The no-arg constructor leaves city empty and the
 * count at "0" by default.
 */
package com.ralvavo.mapclient_android.map;

import java.io.Serializable;

public class MapCounterRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	public String city = "";
	public String cnt = "0";
	
	public MapCounterRecord() {
		super();
	}
	
	public MapCounterRecord(String city, String cnt) {
		this();
		
		this.city = city;
		this.cnt = cnt;
	}
}
