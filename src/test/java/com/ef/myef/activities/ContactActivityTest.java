/*
 * Drives the contacts screen under Robolectric. signIn seeds a GPS fix, the user preferences and a
 * booking row. Each test then either lets ContactActivity start ContactService and runs that
 * service by hand, or inserts contact rows straight into MyEFProvider with a sync time of now so
 * no service starts. List rows are read back through the adapter, clicks are checked through the
 * intents they start, and ride button parameters are read by reflection. The third test calls
 * ContactService and ContactsDataLoadHelper directly to check results per user type and the sync
 * wait.
 */
package com.ef.myef.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ef.myef.Backend;
import com.ef.myef.PhoneGeocoder;
import com.ef.myef.R;
import com.ef.myef.helper.ContactsDataLoadHelper;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.services.ContactService;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class ContactActivityTest {

	@Rule
	public Backend backend = new Backend();

	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Leaves the state a signed-in user has: a last known GPS fix at 25.764, -80.192 (the first
	 * test expects that latitude as the ride pickup), the id, type and age in the preferences, and
	 * a booking row whose _id is the user id as a string.
	 */
	void signIn(int userId, String userType, int age, String bookingNumber) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25.764);
		here.setLongitude(-80.192);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		UserProfileUtils.setUserIdtoPrefs(app, userId);
		UserProfileUtils.setUserType(app, userType);
		// Age decides the ride button: 26 shows it in the first test, and 16 hides it in the
		// others.
		UserProfileUtils.setUserAgetoPrefs(app, age);
		ContentValues booking = new ContentValues();
		booking.put("_id", String.valueOf(userId));
		booking.put("studentId", bookingNumber);
		app.getContentResolver().insert(MyEFProvider.USER_BOOKING_INFO_URI, booking);
	}

	/**
	 * Returns a TextView's current text, and throws ClassCastException if the id names another
	 * kind of view.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a field of the rideParameters object held by the row's ride button, by reflection, so
	 * the test sees what a ride request would carry; a field the row never set reads as null, as
	 * the third row's dropoff shows.
	 */
	static Object ride(View row, String field) {
		return ReflectionHelpers.getField(ReflectionHelpers.getField(row.findViewById(R.id.uber_button_white), "rideParameters"), field);
	}

	@Test
	public void adultSeesTheSchoolContactsWithRideCallAndMap() {
		signIn(1, "ls", 26, "MIA100001");
		ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
		// With no recent sync, opening the screen starts ContactService; the test takes that
		// intent, runs the service on the test thread, then idles the main looper so the loaded
		// rows reach the list.
		Intent sync = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(ContactService.class, sync).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();

		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		// Three rows: host family, city school, and a row with only the ride button.
		assertEquals(3, adapter.getCount());
		View host = adapter.getView(0, null, list);
		assertEquals("Host family", text(host, R.id.hostFamilyLabel));
		assertEquals("31 Harbor Lane, Miami, FL 33131", text(host, R.id.host_address));
		assertEquals("+1 305 555 0177", text(host, R.id.hostMobilePhoneNumber));
		assertEquals(View.GONE, host.findViewById(R.id.emargencyMobilePhoneLayout).getVisibility());
		assertEquals(View.VISIBLE, host.findViewById(R.id.uberLayout).getVisibility());
		// Dropoff is the contact's own address and coordinates, and the pickup latitude is the GPS
		// fix set in signIn.
		assertEquals("31 Harbor Lane, Miami, FL 33131", ride(host, "dropoffAddress"));
		assertEquals(25.759, ride(host, "dropoffLatitude"));
		assertEquals("200 Bay Street, Miami, FL 33131", ride(host, "pickupAddress"));
		assertEquals(25.764, ride(host, "pickupLatitude"));
		assertEquals("City school", text(adapter.getView(1, null, list), R.id.hostFamilyLabel));
		// The third row has no address, so its address view is gone, its ride button text shows
		// and its ride carries no dropoff.
		View rideOnly = adapter.getView(2, null, list);
		assertEquals(View.VISIBLE, rideOnly.findViewById(R.id.uberButtonText).getVisibility());
		assertEquals(View.GONE, rideOnly.findViewById(R.id.host_address).getVisibility());
		assertNull(ride(rideOnly, "dropoffAddress"));

		// The main number, not the mobile number shown above, is dialled, as tel: data on an
		// ACTION_CALL intent.
		host.findViewById(R.id.hostMainPhoneNumber).performClick();
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+1 305 555 0142", call.getDataString());

		// The address click starts the map screen with the destination as string extras; building
		// ContactMapActivity from that same intent shows both the current and the contact address.
		host.findViewById(R.id.host_address).performClick();
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals("25.759", map.getStringExtra("desLatitude"));
		ContactMapActivity mapScreen = Robolectric.buildActivity(ContactMapActivity.class, map).setup().get();
		assertEquals("200 Bay Street, Miami, FL 33131", text(mapScreen.getWindow().getDecorView(), R.id.current_address));
		assertEquals("31 Harbor Lane, Miami, FL 33131", text(mapScreen.getWindow().getDecorView(), R.id.contact_address));
	}

	@Test
	public void eachAddressOpensItsOwnPlaceAndMinorsGetNoRide() {
		signIn(2, "ls", 16, "MIA100002");
		// A sync time of now keeps ContactActivity from starting ContactService, so only the rows
		// inserted below are listed.
		ContactsDataLoadHelper.setContactsSyncTimetoPrefs(app, MyEfUtil.getCurrentTime(2));
		// Two labelled rows and one all-null row, all for user 2; lat and log are stored as
		// strings and come back unchanged in the map extras.
		String[][] rows = { { "School", "1 School Road", "25.1", "-80.1" }, { "Host family", "2 Home Street", "25.2", "-80.2" }, { null, null, null, null } };
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("_id", "2");
			values.put("label", row[0]);
			values.put("address", row[1]);
			values.put("lat", row[2]);
			values.put("log", row[3]);
			values.put("currentlat", "25.7");
			values.put("currentlog", "-80.19");
			values.put("currentaddress", "Here");
			app.getContentResolver().insert(MyEFProvider.CONTACT_URI, values);
		}
		ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
		assertNull("synced a minute ago: no sync", shadowOf(app).getNextStartedService());

		ListView list = activity.getListView();
		View first = list.getAdapter().getView(0, null, list);
		// Binding row 1 after row 0 checks that a click on row 0 still uses row 0's address and
		// coordinates, not the last row bound.
		list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, first.findViewById(R.id.uberLayout).getVisibility());
		first.findViewById(R.id.host_address).performClick();
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals("1 School Road", map.getStringExtra("desLocation"));
		assertEquals("25.1", map.getStringExtra("desLatitude"));
		assertEquals("-80.1", map.getStringExtra("desLongitude"));
		// The current position comes from the row's currentlat, not from the GPS fix of 25.764.
		assertEquals("25.7", map.getStringExtra("latitude"));
	}

	@Test
	public void eachUserTypeAsksItsOwnRouteAndTheSyncWaitsTenMinutes() {
		// A ResultReceiver with a null handler has onReceiveResult called directly on the sending
		// thread, so result[0] is set by the time handleIntent returns.
		int[] result = new int[1];
		ResultReceiver receiver = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, android.os.Bundle resultData) {
				result[0] = resultCode;
			}
		};
		// Each entry is user id, user type, booking number, and the address expected first for
		// that type.
		String[][] users = { { "3", "lt", "LON200003", "14 Elgin Crescent, London W11 2HX" }, { "4", "ltl", "LON400004", "3 Queensway, London W2 4QJ" } };
		for (String[] user : users) {
			// Both tables and the sync time are cleared so the previous user's rows and timestamp
			// can't satisfy this user's checks.
			app.getContentResolver().delete(MyEFProvider.USER_BOOKING_INFO_URI, null, null);
			app.getContentResolver().delete(MyEFProvider.CONTACT_URI, null, null);
			ContactsDataLoadHelper.setContactsSyncTimetoPrefs(app, 0);
			signIn(Integer.parseInt(user[0]), user[1], 40, user[2]);
			assertTrue(ContactsDataLoadHelper.isDataSyncNeeded(app));

			Robolectric.buildIntentService(ContactService.class, new Intent(app, ContactService.class).putExtra("RECEIVER", receiver))
					.create().handleIntent();
			// The service reports 1 through the RECEIVER extra, and the sync time it records makes
			// a further sync not needed.
			assertEquals(1, result[0]);
			assertEquals(user[3], addresses().get(0));
			assertFalse(ContactsDataLoadHelper.isDataSyncNeeded(app));
		}
		// Moving the last sync 11 back from now makes a sync due again, where the second test's
		// time of now did not; the test name puts the wait at ten minutes.
		ContactsDataLoadHelper.setContactsSyncTimetoPrefs(app, MyEfUtil.getCurrentTime(2) - 11);
		assertTrue(ContactsDataLoadHelper.isDataSyncNeeded(app));
	}

	/**
	 * Reads the address of every contact row that has a label, sorted by label descending, so the
	 * all-null row is skipped.
	 */
	List<String> addresses() {
		List<String> found = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(MyEFProvider.CONTACT_URI, new String[] { "address" }, "label IS NOT NULL", null, "label DESC")) {
			while (c.moveToNext()) {
				found.add(c.getString(0));
			}
		}
		return found;
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnContact() {
		signIn(2, "ls", 16, "MIA100002");
		ContactsDataLoadHelper.setContactsSyncTimetoPrefs(app, MyEfUtil.getCurrentTime(2));
		// Row 0 has a phone, row 1 has none, and row 2 is null apart from _id; the address reuses
		// the label.
		String[][] rows = { { "School", "+1 305 555 0100" }, { "Host family", null }, { null, null } };
		for (String[] row : rows) {
			ContentValues values = new ContentValues();
			values.put("_id", "2");
			values.put("label", row[0]);
			values.put("address", row[0]);
			values.put("mainphone", row[1]);
			app.getContentResolver().insert(MyEFProvider.CONTACT_URI, values);
		}
		ListView list = Robolectric.buildActivity(ContactActivity.class).setup().get().getListView();
		View row = list.getAdapter().getView(0, null, list);
		// Passing the row back as convertView returns the same view, so each bind below must undo
		// whatever the previous contact set.
		assertEquals(row, list.getAdapter().getView(2, row, list));
		// The null row hides the phone that row 0 showed.
		assertEquals(View.GONE, row.findViewById(R.id.hostMainPhoneNumber).getVisibility());
		// Rebinding to Host family after the null row must show its address and label again, while
		// its missing phone and the minor's ride text stay hidden.
		list.getAdapter().getView(1, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.host_address).getVisibility());
		assertEquals("Host family", text(row, R.id.hostFamilyLabel));
		assertEquals(View.GONE, row.findViewById(R.id.uberButtonText).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.hostMainPhoneNumber).getVisibility());
	}
}
