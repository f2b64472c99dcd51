/*
 * One static text check for values that arrive as strings.
 */
package com.bridarex.sga.outTool;

public class StringUtils {

	/**
	 * True for null, "" and the text "null", which is how a missing value arrives as text.
	 */
	public static boolean isEmpty(String str) {
		// Whitespace such as " " is not treated as empty here.
		return str == null || str.length() == 0 || "null".equals(str);
	}
}
