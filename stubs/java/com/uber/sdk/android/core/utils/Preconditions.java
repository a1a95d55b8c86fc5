// Stand-in for the Uber Android core SDK's Preconditions.
package com.uber.sdk.android.core.utils;

public final class Preconditions {

	public static <T> T checkNotNull(T value, String errorMessage) {
		if (value == null) {
			throw new NullPointerException(errorMessage);
		}
		return value;
	}
}
