/*
 * Turns server value strings into display text: the three methods run the same checks in the same
 * order, replacing special number patterns with a short marker, with a marker plus an explanatory
 * tip, or with a false validity flag.
 */
package com.ralvavo.mapclient_android.util;

public class StringUtils {
	public static String convertInvalidNumber(String s){
		// Matching is by substring and the first matching branch wins, so "1,999,999,999" also
		// becomes "@". A null argument throws NullPointerException from contains.
		if (s.contains("999,999,999") || s.contains("1,000,000,000")){
			return "@";
		} else if (s.contains("111,111,111") || s.contains("100,000,000")){
			return "$";
		} else if (s.contains("888,888,888") || s.contains("888,889,000")){
			return "-";
		} else if (s.equals("-") || s.equals("null")){
			return "N.A.";
		} else 
			return s;
	}
	
	public static String convertInvalidNumberWithTip(String s){
		if (s.contains("999,999,999") || s.contains("1,000,000,000")){
			return "(@)-個別項目的數字不予展示，以確保資料保密。";
		} else if (s.contains("111,111,111") || s.contains("100,000,000")){
			return "($)-數字少於500";
		} else if (s.contains("888,888,888") || s.contains("888,889,000")){
			return "(-)-不適用";
		} else if (s.equals("-") || s.equals("null")){
			return "(N.A.)–沒有數字";
		} else 
			return s;
	}	
	
	public static boolean showValidNumber(String s){
		if (s.contains("999,999,999") || s.contains("1,000,000,000")){
			return false;
		} else if (s.contains("111,111,111") || s.contains("100,000,000")){
			return false;
		} else if (s.contains("888,888,888") || s.contains("888,889,000")){
			return false;
		} else if (s.equals("-") || s.equals("null")){
			return false;
		} else 
			return true;
	}
	
}
