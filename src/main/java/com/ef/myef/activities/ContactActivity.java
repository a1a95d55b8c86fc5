/*
 * Shows the user's stored contacts as a list, each row with address, phone numbers and, for adult
 * users, a ride-request button from the Uber SDK. onCreate picks an Uber session configuration by
 * SIM or network country, then either starts ContactService to sync contacts or reads the provider
 * at once. When the service finishes, onReceiveResult calls updateUi, which queries the content
 * provider and installs CustomCursorAdapter. The adapter fills each row by hand and writes each
 * row's coordinates into the static pickup and dropoff fields, which the ride buttons and map
 * intents then read. Analytics events go to the tracker throughout.
 */
package com.ef.myef.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.helper.ContactsDataLoadHelper;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.ContactService;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.uber.sdk.android.core.utils.Preconditions;
import com.uber.sdk.android.rides.RideParameters;
import com.uber.sdk.android.rides.RideRequestActivityBehavior;
import com.uber.sdk.android.rides.RideRequestButton;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.rides.client.ServerTokenSession;
import com.uber.sdk.rides.client.SessionConfiguration;

import java.util.Arrays;
import java.util.Locale;

public class ContactActivity extends ListActivity
		implements MyEfResultReceiver.Receiver {

    private static String ERROR_LOG_TAG = "UberSDK-SampleActivity";
    /**
     * Product id passed to every RideParameters built in getView.
     */
    private static String UBERX_PRODUCT_ID = "a1111c8c-c720-46c3-8534-2fcdd730040d";

    /**
     * Pickup defaults: getView overwrites these for each row it binds. Being static, they are
     * shared by all rows and by every instance of this activity in the process, so a value
     * survives until the next bind replaces it.
     */
    private static String PICKUP_ADDR = "1455 Market Street, San Francisco";
    private static Double PICKUP_LAT = 37.775304;
    private static Double PICKUP_LONG = -122.417522;
    private static String PICKUP_NICK = "Uber HQ";

    /**
     * Dropoff defaults, overwritten by getView only for non-last rows, so the last row's ride
     * button sees whatever the previous bind left.
     */
    private static String DROPOFF_ADDR = "One Embarcadero Center, San Francisco";
    private static Double DROPOFF_LAT = 37.795079;
    private static Double DROPOFF_LONG = -122.397805;
    private static String DROPOFF_NICK = "Embarcadero";

    /**
     * Set in onCreate from the application object and used for the address and ride-button click
     * analytics.
     */
    private Tracker tracker = null;
    /**
     * Cursor from the latest updateUi, owned by the adapter while shown and closed in onDestroy.
     */
    private Cursor cursor;

	private Intent contactSerivce;
	private MyEfResultReceiver myEfreceiver;
	private ProgressBar progressView;

    /**
     * Chosen in onCreate; shared by the server-token session and by each row's ride-request
     * behavior.
     */
    private SessionConfiguration configuration;
    private ServerTokenSession session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.contact_list);

        String currentLocationCountry = null;
        TelephonyManager tele = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = null;
        String countryCodeNetwork = null;
        if(tele != null){
            countryCode = tele.getSimCountryIso();
            countryCodeNetwork = tele.getNetworkCountryIso();
        }

        Locale locale = getResources().getConfiguration().locale;
        currentLocationCountry = locale.getDisplayCountry();  //you will get your country name here.
        // A SIM or network country ISO of "CN", in any case, selects a configuration with
        // Locale.CHINA; otherwise the locale is left unset.
        if((countryCodeNetwork != null && countryCodeNetwork.equalsIgnoreCase("CN")) || (countryCode != null && countryCode.equalsIgnoreCase("CN"))){
            configuration = new SessionConfiguration.Builder()
                    .setRedirectUri("https://localhost/")
                    .setClientId("YOUR_UBER_CLIENT_ID")
                    .setServerToken("YOUR_UBER_SERVER_TOKEN")
                    .setLocale(Locale.CHINA)
                    .setScopes(Arrays.asList(Scope.PROFILE, Scope.RIDE_WIDGETS))
                    .build();
        }else{
            configuration = new SessionConfiguration.Builder()
                    .setRedirectUri("https://localhost/")
                    .setClientId("YOUR_UBER_CLIENT_ID")
                    .setServerToken("YOUR_UBER_SERVER_TOKEN")
                    .setScopes(Arrays.asList(Scope.PROFILE, Scope.RIDE_WIDGETS))
                    .build();
        }

		// Runs before the session is built, so a null client id, redirect URI or server token
		// stops startup with its own message.
		validateConfiguration(configuration);

		session = new ServerTokenSession(configuration);

		tracker = ((MyEFApp) this.getApplication())
				.getTracker(MyEFApp.TrackerName.APP_TRACKER);

		// The Handler binds result delivery to the main thread, where updateUi may touch views.
		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);

		progressView = (ProgressBar) findViewById(R.id.contact_progressBar);
		// Only when a sync is needed and the network is up does the service run; updateUi then
		// waits for its result. Otherwise the rows already in the provider are shown straight
		// away.
		if (ContactsDataLoadHelper.isDataSyncNeeded(this) && InternetUtil.isAvailable(this)) {
			contactSerivce = new Intent(this, ContactService.class);
			// The service reports back through this receiver, which forwards to onReceiveResult.
			contactSerivce.putExtra("RECEIVER", myEfreceiver);
			startService(contactSerivce);
			progressView.setVisibility(View.VISIBLE);
		} else {
			updateUi();
		}
	}

    /**
     * Each check throws with a message such as "Client ID must not be null" when its value is
     * null.
     */
    private void validateConfiguration(SessionConfiguration configuration) {
        String nullError = "%s must not be null";

        Preconditions.checkNotNull(configuration, String.format(nullError, "SessionConfiguration"));
        Preconditions.checkNotNull(configuration.getClientId(), String.format(nullError, "Client ID"));
        Preconditions.checkNotNull(configuration.getRedirectUri(), String.format(nullError, "Redirect URI"));
        Preconditions.checkNotNull(configuration.getServerToken(), String.format(nullError, "Server Token"));
    }

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Only result code 1 reloads the list; any other code leaves it unchanged.
		switch (resultCode) {
		case 1:
			// contact data is ready
			updateUi();
			break;
		}

		// The progress bar is hidden for every result code, so a failed sync does not leave it
		// spinning.
		findViewById(R.id.contact_progressBar).setVisibility(View.GONE);
	}

	/**
	 * Loads all contacts sorted by label descending and installs a new adapter; it is called once
	 * from onCreate or once from onReceiveResult.
	 */
	private void updateUi() {

		String sortOrder = "label DESC";
		cursor = getContentResolver().query(MyEFProvider.CONTACT_URI, null,
				null, null, sortOrder);

		// Counted before the adapter takes the cursor, to decide on the empty-list message.
		int contactCount = cursor.getCount();
		String[] from = new String[] { "label", "address",
				"mainphone", "mobilephone",
				"emergencyphone", "lat", "log",
				"currentlat", "currentlog", "currentaddress" };

		// Only four target views are listed, but getView is overridden, so the parent's
		// column-to-view binding is not what fills rows.
		int[] to = new int[] { R.id.hostFamilyLabel, R.id.host_address,
				R.id.hostMainPhoneNumber, R.id.hostMobilePhoneNumber };

		CustomCursorAdapter customAdapter = new CustomCursorAdapter(this,
				R.layout.contact_list_item, cursor, from, to);
		setListAdapter(customAdapter);

		// The empty-list message appears only when there are no rows and the stored user type is
		// "lt" or "ltl", ignoring case.
		if (contactCount == 0
				&& (UserProfileUtils.getUserType(this)
						.equalsIgnoreCase("lt") || UserProfileUtils
						.getUserType(this).equalsIgnoreCase("ltl"))) {
			TextView noContactsTextView = (TextView) findViewById(R.id.defaultContactText);
			noContactsTextView.setVisibility(View.VISIBLE);
		}

		if (progressView.getVisibility() == View.VISIBLE) {
			progressView.setVisibility(View.GONE);
		}

	}

	/**
	 * Takes the tapped view, which must be a TextView, and dials its text with ACTION_CALL.
	 * Without call permission startActivity throws SecurityException, which is only printed, so no
	 * call starts and nothing tells the user.
	 */
	public void callMe(View view) {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + ((TextView) view).getText()));

		try {
			startActivity(callIntent);
		} catch (SecurityException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds rows by hand; every row except the last shows one contact, and the last shows only the
	 * ride divider and button. For three rows sorted by label, positions 0 and 1 show contact
	 * details and position 2 shows the Uber-only view.
	 */
	private class CustomCursorAdapter extends SimpleCursorAdapter {
		public CustomCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			// Recycled rows are reused as is, so each branch below sets visibility for the views
			// it depends on.
			if (row == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = vi.inflate(R.layout.contact_list_item, null);
			}

			Cursor cursor = getCursor();
			// The cursor is shared by all rows, so it is moved to this position on every call
			// before reading.
			cursor.moveToPosition(position);

			// get the current address first
			final String currentAddress = cursor.getString(cursor
					.getColumnIndex("currentaddress"));
			// Every bind stores its row's current address and nickname in the static pickup
			// fields, which the ride parameters below read.
			PICKUP_ADDR = currentAddress;
			String currentLat = cursor.getString(cursor
					.getColumnIndex("currentlat"));
			String currentLong = cursor.getString(cursor
					.getColumnIndex("currentlog"));
			// Both strings must be present; otherwise the pickup coordinates keep earlier values.
			// A value that is not numeric makes parseDouble throw NumberFormatException.
			if (currentLat != null && currentLong != null) {
				PICKUP_LAT = Double.parseDouble(currentLat);
				PICKUP_LONG = Double.parseDouble(currentLong);
			}

			PICKUP_NICK = currentAddress;
			// isLast checks the cursor after moveToPosition, so this chooses the contact layout
			// for every position but the final one.
			if (cursor.isLast() == false) {
				TextView hostLabel = (TextView) row
						.findViewById(R.id.hostFamilyLabel);
				final TextView address = (TextView) row
						.findViewById(R.id.host_address);

				TextView hostMainPhone = (TextView) row
						.findViewById(R.id.hostMainPhoneNumber);

				TextView hostMobilePhone = (TextView) row
						.findViewById(R.id.hostMobilePhoneNumber);

				TextView hostEmergencyMobilePhone = (TextView) row
						.findViewById(R.id.emergencyMobilePhoneNumber);

				// a recycled row may have been the Uber-only row, which hides these
				hostLabel.setVisibility(View.VISIBLE);
				address.setVisibility(View.VISIBLE);
				row.findViewById(R.id.uberdivider).setVisibility(View.GONE);
				row.findViewById(R.id.uberButtonText).setVisibility(View.GONE);
				hostLabel.setText(cursor.getString(cursor
						.getColumnIndex("label")));

				final String hostAddress = cursor.getString(cursor
						.getColumnIndex("address"));

				address.setText(hostAddress);

				// Dropoff fields take this row's address and, when both are present, its
				// coordinates, in the same way as pickup above.
				DROPOFF_ADDR = hostAddress;

				String lat = cursor.getString(cursor.getColumnIndex("lat"));
				String lon = cursor.getString(cursor.getColumnIndex("log"));
				if (lat != null && lon != null) {
					DROPOFF_LAT = Double.parseDouble(lat);
					DROPOFF_LONG = Double.parseDouble(lon);
				}

				DROPOFF_NICK = hostAddress;
				// this row's own place, as the listener runs after later rows have been bound
				final String latitude = Double.toString(PICKUP_LAT), longitude = Double.toString(PICKUP_LONG);
				final String desLatitude = Double.toString(DROPOFF_LAT), desLongitude = Double.toString(DROPOFF_LONG);

				address.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyEfUtil.onClickEventAnalytics(tracker,
								"Contact address clicked",
								"Contact address clicked");
						Intent intent = new Intent(ContactActivity.this,
								ContactMapActivity.class);

						UserProfileUtils
								.getUserNameFrmPrefs(ContactActivity.this);
						intent.putExtra("latitude", latitude);
						intent.putExtra("longitude", longitude);
						// The "userName" extra carries the current address, not a name.
						intent.putExtra("userName", currentAddress);
						intent.putExtra("desLatitude", desLatitude);
						intent.putExtra("desLongitude", desLongitude);
						intent.putExtra("desLocation", hostAddress);
						startActivity(intent);
					}
				});

				// The ride button is set up only for a stored age of 18 or more.
				int age = UserProfileUtils.getUserAgeFromPrefs(ContactActivity.this);

				if(age >= 18) {
                    LinearLayout linearLayout = (LinearLayout) row.findViewById(R.id.uberLayout);
                    linearLayout.setVisibility(View.VISIBLE);

                    RideRequestButton uberButtonWhite =
                            (RideRequestButton) row.findViewById(R.id.uber_button_white);

                    // Called for every touch event on the button, so one tap logs several events
                    // (down and up at least).
                    uberButtonWhite.setOnTouchListener(new View.OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							MyEfUtil.onClickEventAnalytics(tracker,
									"Uber Ride button clicked",
									"Uber Ride button clicked");
							// Returning false leaves the touch unconsumed, so the button still
							// performs its ride request.
							return false;
						}
					});

                    // Built now from the static fields, so these parameters hold this row's pickup
                    // and dropoff as just stored.
                    RideParameters rideParametersForProduct =
                            new RideParameters.Builder()
                                    .setProductId(UBERX_PRODUCT_ID)
                                    .setPickupLocation(PICKUP_LAT, PICKUP_LONG, PICKUP_NICK, PICKUP_ADDR)
                                    .setDropoffLocation(DROPOFF_LAT, DROPOFF_LONG, DROPOFF_NICK, DROPOFF_ADDR)
                                    .build();

                    // The Context parameter is the Activity containing the button.
                    RideRequestActivityBehavior rideRequestActivityBehavior =
                            new RideRequestActivityBehavior(ContactActivity.this, 1234, configuration);

                    uberButtonWhite.setRequestBehavior(rideRequestActivityBehavior);
                    uberButtonWhite.setRideParameters(rideParametersForProduct);
                    uberButtonWhite.setSession(session);
                    // Asks the SDK to fetch ride information for these parameters using the
                    // server-token session.
                    uberButtonWhite.loadRideInformation();
                }

				String mainNumber = cursor.getString(cursor
						.getColumnIndex("mainphone"));

				// The phone label and number appear only for a non-empty number. For the mobile
				// and emergency numbers, the whole layout is hidden when empty.
				if (mainNumber != null && mainNumber.length() > 0) {
					TextView hostMainLabel = (TextView) row
							.findViewById(R.id.hostMainPhoneLabel);
					hostMainLabel.setVisibility(View.VISIBLE);
					hostMainPhone.setVisibility(View.VISIBLE);

					hostMainPhone.setText(mainNumber);
				} else {
					row.findViewById(R.id.hostMainPhoneLabel).setVisibility(View.GONE);
					hostMainPhone.setVisibility(View.GONE);
				}

				String mobileNumber = cursor.getString(cursor
						.getColumnIndex("mobilephone"));

				if (mobileNumber != null && mobileNumber.length() > 0) {
					TextView hostMobileLabel = (TextView) row
							.findViewById(R.id.hostMobilePhoneLabel);
					hostMobileLabel.setVisibility(View.VISIBLE);
					row.findViewById(R.id.hostMobilePhoneLayout).setVisibility(View.VISIBLE);

					hostMobilePhone.setText(mobileNumber);
				} else {
					LinearLayout hostMobilePhoneLayout = (LinearLayout) row
							.findViewById(R.id.hostMobilePhoneLayout);
					hostMobilePhoneLayout.setVisibility(View.GONE);
				}

				String emergencyMobileNumber = cursor.getString(cursor
						.getColumnIndex("emergencyphone"));

				if (emergencyMobileNumber != null
						&& emergencyMobileNumber.length() > 0) {
					TextView emergencyLabel = (TextView) row
							.findViewById(R.id.emergencyMobilePhoneLabel);
					emergencyLabel.setVisibility(View.VISIBLE);
					row.findViewById(R.id.emargencyMobilePhoneLayout).setVisibility(View.VISIBLE);

					hostEmergencyMobilePhone.setText(emergencyMobileNumber);

				} else {
					LinearLayout emergencyPhoneLayout = (LinearLayout) row
							.findViewById(R.id.emargencyMobilePhoneLayout);
					emergencyPhoneLayout.setVisibility(View.GONE);
				}

			} else {
				// The last row hides every contact field and the phone layouts and shows the
				// divider and ride text instead.
				row.findViewById(R.id.uberdivider).setVisibility(View.VISIBLE);
				final TextView uberButton = (TextView) row
						.findViewById(R.id.uberButtonText);
				uberButton.setVisibility(View.VISIBLE);
				final TextView hostLabel = (TextView) row
						.findViewById(R.id.hostFamilyLabel);
				hostLabel.setVisibility(View.GONE);

				final TextView address = (TextView) row
						.findViewById(R.id.host_address);
				address.setVisibility(View.GONE);

				final TextView hostMainPhoneNumberLabel = (TextView) row
						.findViewById(R.id.hostMainPhoneLabel);
				hostMainPhoneNumberLabel.setVisibility(View.GONE);

				final TextView hostEmergencyPhoneNumberLabel = (TextView) row
						.findViewById(R.id.emergencyMobilePhoneLabel);
				hostEmergencyPhoneNumberLabel.setVisibility(View.GONE);

				final TextView hostMainPhoneNumber = (TextView) row
						.findViewById(R.id.hostMainPhoneNumber);
				hostMainPhoneNumber.setVisibility(View.GONE);

				final LinearLayout hostMobilePhoneLayout = (LinearLayout) row
						.findViewById(R.id.hostMobilePhoneLayout);
				hostMobilePhoneLayout.setVisibility(View.GONE);

				final LinearLayout emergencyPhoneLayout = (LinearLayout) row
						.findViewById(R.id.emargencyMobilePhoneLayout);
				emergencyPhoneLayout.setVisibility(View.GONE);

                int age = UserProfileUtils.getUserAgeFromPrefs(ContactActivity.this);

                if(age >= 18) {
                    LinearLayout linearLayout = (LinearLayout) row.findViewById(R.id.uberLayout);
                    linearLayout.setVisibility(View.VISIBLE);

                    RideRequestButton uberButtonWhite =
                            (RideRequestButton) row.findViewById(R.id.uber_button_white);

                    // This row's parameters carry only a pickup, taken from the last row's current
                    // location or the values left by earlier binds.
                    RideParameters rideParametersForProduct =
                            new RideParameters.Builder()
                                    .setProductId(UBERX_PRODUCT_ID)
                                    .setPickupLocation(PICKUP_LAT, PICKUP_LONG, PICKUP_NICK, PICKUP_ADDR)
                                    .build();

                    // The Context parameter is the Activity containing the button.
                    RideRequestActivityBehavior rideRequestActivityBehavior =
                            new RideRequestActivityBehavior(ContactActivity.this, 1234, configuration);

                    uberButtonWhite.setRequestBehavior(rideRequestActivityBehavior);
                    uberButtonWhite.setRideParameters(rideParametersForProduct);
                    uberButtonWhite.setSession(session);
                    uberButtonWhite.loadRideInformation();
                }
			}
			return row;
		}

		@Override
		public boolean isEnabled(int position) {
			// Returning false for every position disables list selection, so taps reach only the
			// address, phone and button views inside a row.
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop are paired with onStop so analytics can time this screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The cursor is null when updateUi never ran, for instance if the activity is destroyed
        // while the sync is pending.
        if (cursor != null) {
			cursor.close();
		}
	}
}
