// Stand-in for the Uber Android core SDK's AccessTokenManager: the app never logs in to Uber, so
// removing the access token clears this stand-in's (empty) token store.
package com.uber.sdk.android.core.auth;

import android.content.Context;

public class AccessTokenManager {

	private final Context context;

	public AccessTokenManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public void removeAccessToken() {
		context.getSharedPreferences("uber_access_token", Context.MODE_PRIVATE).edit().clear().commit();
	}
}
