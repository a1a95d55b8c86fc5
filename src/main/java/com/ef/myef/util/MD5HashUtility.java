package com.ef.myef.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Hashes the login password the way the server compares it: lowercase hex MD5 of the UTF-8 bytes.
 */
public class MD5HashUtility {

	public static String getMD5Hash(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
