package com.ef.myef.constants;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceDetails {

	/**
	 * One id per install, made on first use and kept in its own preferences file, which logout
	 * does not clear. The server binds the logged-in user to it.
	 */
	public static synchronized String getDeviceId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("myEFDevice", Context.MODE_PRIVATE);
		String deviceId = prefs.getString("deviceId", null);
		if (deviceId == null) {
			deviceId = UUID.randomUUID().toString();
			prefs.edit().putString("deviceId", deviceId).commit();
		}
		return deviceId;
	}
}
