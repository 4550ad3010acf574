/*
 * Maps placeholder values in formatted number strings to a short marker, to an explanatory label,
 * or to a valid/invalid flag. All three methods test the same placeholders in the same order.
 */
package com.ralvavo.mapclient_android;

public class StringUtils {
	
	public static String convertInvalidNumber(String data){
		// This is a substring match, so "1,999,999,999" also yields "@". A null argument throws
		// NullPointerException.
		if(data.contains("999,999,999") || data.contains("1,000,000,000"))
			return "@";
		if(data.contains("111,111,111") || data.contains("100,000,000"))
			return "§";
		if(data.equals("-") || data.equals("null"))
			return "N.A.";	
		return data;
	}

	public static String convertInvalidNumberWithTip(String data){
		if(data.contains("999,999,999") || data.contains("1,000,000,000"))
			return "(@)-個別項目的數字不予展示，以確保資料保密。";
		if(data.contains("111,111,111") || data.contains("100,000,000"))
			return "(§)-數字少於500";
		if(data.equals("-") || data.equals("null"))
			return "(N.A.)–沒有數字";	
		return data;
	}
	
	/**
	 * Returns false exactly when convertInvalidNumber would replace the value with a marker.
	 */
	public static boolean showValidNumber(String data){
		if((data.contains("999,999,999") || data.contains("1,000,000,000")) ||
				(data.contains("111,111,111") || data.contains("100,000,000")) ||
				data.equals("-") || data.equals("null")){
			return false;
		}else{
			return true;
		}
	}
}
