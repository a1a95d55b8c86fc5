// Stand-in for the Uber rides-android SDK's RideRequestBehavior: what a RideRequestButton does
// when tapped.
package com.uber.sdk.android.rides;

import android.content.Context;

public interface RideRequestBehavior {

	void requestRide(Context context, RideParameters params);
}
