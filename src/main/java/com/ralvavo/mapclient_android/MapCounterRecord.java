/*
 * Serializable pair of a city and a count, both kept as strings; the no-arg constructor keeps the
 * defaults of an empty city and a count of "0".
 */
package com.ralvavo.mapclient_android;

import java.io.Serializable;

public class MapCounterRecord 
implements Serializable
{
	private static final long 	serialVersionUID = 1L;
	
	public MapCounterRecord(String city, String cnt) {
		this.city = city;
		this.cnt = cnt;
	}
	public MapCounterRecord()
	{
		
	}
	public String city = "";
	public String cnt = "0";
}
