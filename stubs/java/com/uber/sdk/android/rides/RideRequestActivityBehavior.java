// Stand-in for the Uber rides-android SDK's RideRequestActivityBehavior: keeps the activity,
// request code and configuration given; no ride request screen is opened and no ride is booked.
package com.uber.sdk.android.rides;

import android.app.Activity;
import android.content.Context;

import com.uber.sdk.rides.client.SessionConfiguration;

public class RideRequestActivityBehavior implements RideRequestBehavior {

	private final Activity activity;
	private final int requestCode;
	private final SessionConfiguration configuration;

	public RideRequestActivityBehavior(Activity activity, int requestCode, SessionConfiguration configuration) {
		this.activity = activity;
		this.requestCode = requestCode;
		this.configuration = configuration;
	}

	@Override
	public void requestRide(Context context, RideParameters params) {
	}
}
