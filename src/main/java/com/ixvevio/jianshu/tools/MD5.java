/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits, or returns an empty string
 * if hashing fails.
 */
package com.ixvevio.jianshu.tools;

import java.security.MessageDigest;

public class MD5 {
	// 小写十六进制MD5
	public static String lowMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
