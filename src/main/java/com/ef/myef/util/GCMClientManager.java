package com.ef.myef.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Gets a GCM registration token for the sender id, keeping it in preferences for the app version
 * it was made for; a new app version registers again.
 */
public class GCMClientManager {

	private static final String TAG = "GCMClientManager";
	private static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";

	private Activity activity;
	private String senderId;

	public static abstract class RegistrationCompletedHandler {
		public abstract void onSuccess(String registrationId, boolean isNewRegistration);

		public void onFailure(String ex) {
			Log.e(TAG, ex);
		}
	}

	public GCMClientManager(Activity activity, String senderId) {
		this.activity = activity;
		this.senderId = senderId;
	}

	/**
	 * Hands the stored token to the handler, or registers in the background and hands it the new
	 * one; both on the UI thread.
	 */
	public void registerIfNeeded(final RegistrationCompletedHandler handler) {
		final SharedPreferences prefs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() > 0 && prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE) == getAppVersion()) {
			handler.onSuccess(registrationId, false);
			return;
		}
		new AsyncTask<Void, Void, String>() {
			private String error;

			@Override
			protected String doInBackground(Void... params) {
				try {
					String token = GoogleCloudMessaging.getInstance(activity).register(senderId);
					prefs.edit().putString(PROPERTY_REG_ID, token).putInt(PROPERTY_APP_VERSION, getAppVersion()).commit();
					return token;
				} catch (IOException e) {
					error = "Error :" + e.getMessage();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String token) {
				if (token != null) {
					handler.onSuccess(token, true);
				} else {
					handler.onFailure(error);
				}
			}
		}.execute();
	}

	private int getAppVersion() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
