/*
 * Collects company strings: setCompany appends each value, and getCompany returns the live list.
 */
package com.ralvavo.mapclient_android.xml;

import java.util.ArrayList;

public class XMLGettersSetters {
	
	private ArrayList<String> Company = new ArrayList<String>();
	
	public ArrayList<String> getCompany() {
		return Company;
	}

	public void setCompany(String str) {
		Company.add(str);
	}
}
