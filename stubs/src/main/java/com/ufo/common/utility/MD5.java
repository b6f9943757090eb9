package com.ufo.common.utility;

import java.security.MessageDigest;

/**
 * Stand-in for the web framework's MD5 helper: the lower-case hex MD5 of the text set.
 */
public class MD5 {

	private String md5 = "";

	public void setMD5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			hex.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
		}
		md5 = hex.toString();
	}

	public String getMD5() {
		return md5;
	}
}
