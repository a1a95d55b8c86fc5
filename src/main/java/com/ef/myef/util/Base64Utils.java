package com.ef.myef.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

	/**
	 * URL-safe Base64 of the UTF-8 user id, without line wraps or padding; n is not used.
	 * To decode: pad with "=" to a multiple of 4, map '-' to '+' and '_' to '/', then plain Base64.
	 */
	public static String getEncodedUserId(String userId, int n) {
		return Base64.encodeToString(userId.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
