package com.ufo.common.utility;

/**
 * Stand-in for the web framework's string helpers.
 */
public class CmUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String nullTrim(String str) {
		return (str == null) ? "" : str.trim();
	}
}
