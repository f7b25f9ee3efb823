/*
 * Returns true for null or empty; a string of spaces counts as not empty.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

public class StringUtil {

	public static boolean isNull(String str){
		return str==null || str.length()==0;
	}
	
}
