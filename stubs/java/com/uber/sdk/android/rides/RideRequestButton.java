// Stand-in for the Uber rides-android SDK's RideRequestButton: a plain button that keeps its ride
// parameters, session and behaviour and hands the parameters to the behaviour when tapped. No
// estimate is fetched and no ride is booked.
package com.uber.sdk.android.rides;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.uber.sdk.rides.client.ServerTokenSession;

public class RideRequestButton extends Button {

	private RideRequestBehavior requestBehavior;
	private RideParameters rideParameters;
	private ServerTokenSession session;

	public RideRequestButton(Context context) {
		this(context, null);
	}

	public RideRequestButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText().length() == 0) {
			setText("Ride there with Uber");
		}
	}

	public void setRequestBehavior(RideRequestBehavior requestBehavior) {
		this.requestBehavior = requestBehavior;
	}

	public void setRideParameters(RideParameters rideParameters) {
		this.rideParameters = rideParameters;
	}

	public void setSession(ServerTokenSession session) {
		this.session = session;
	}

	public void loadRideInformation() {
	}

	@Override
	public boolean performClick() {
		if (requestBehavior != null) {
			requestBehavior.requestRide(getContext(), rideParameters);
		}
		return super.performClick();
	}
}
