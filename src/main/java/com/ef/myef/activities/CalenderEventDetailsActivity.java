/*
 * Shows the details of one calendar event that arrives as a serialized Event under the "Event"
 * extra of the launching intent. onCreate looks up the views, tries to get the map, and then picks
 * a binder by the stored user type: "ltl" or "lt" (any case) go to hookControlForLT, and every
 * other type goes to hookInControls. onNewIntent swaps in the new intent, puts row visibility back
 * to the layout's defaults and binds again. Type id 1 shows the teacher and room rows in place of
 * the map, meeting point, attendee and location rows. formateDate and formatTime turn the event's
 * "yyyy-MM-dd'T'HH:mm" strings into display text, and showMarker draws on the map that
 * initilizeMap caches.
 */
package com.ef.myef.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.model.Event;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CalenderEventDetailsActivity extends FragmentActivity {
	/**
	 * Stays null until initilizeMap gets a map from the fragment, and showMarker does nothing
	 * while it is null.
	 */
	protected GoogleMap googleMap;
	protected TextView eventMeetingPoint = null;
	protected TextView eventDescripation = null;
	protected TextView eventDateAndTime = null;
	protected TextView shownIntersetCount = null;
	protected TextView locationOfEvent = null;
	protected TextView eventOrActivity = null;
	private TextView teacherName = null;
	private TextView roomAddressInfo = null;
	protected TextView eventFee = null;
	protected TextView eventName;
	protected TextView eventType;
	/**
	 * Set from the joined count in hookInControls and read by the attendee row's click listener
	 * when the row is clicked, so a later rebind changes what an existing listener does.
	 */
	protected int peopleSignedUp = 0;

	/**
	 * Each binder replaces this from the current intent, and the click listeners read it only when
	 * clicked, so they always see the most recently bound event.
	 */
	protected Event event;

	/**
	 * onCreate method to create the detail view
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call, or those lookups find no views.
		setContentView(R.layout.activity_event_deatil_map_view);
		eventOrActivity = (TextView) findViewById(R.id.event_details);
		eventName = (TextView) findViewById(R.id.event_club);
		eventType = (TextView) findViewById(R.id.type_of_event);
		eventMeetingPoint = (TextView) findViewById(R.id.meeting_point_address);
		eventDescripation = (TextView) findViewById(R.id.event_descripation);
		eventDateAndTime = (TextView) findViewById(R.id.start_date_and_time);
		shownIntersetCount = (TextView) findViewById(R.id.people_shown_interset_count);
		locationOfEvent = (TextView) findViewById(R.id.event_location_or_place);
		teacherName = (TextView) findViewById(R.id.teacher_name);
		roomAddressInfo = (TextView) findViewById(R.id.room_address);
		eventFee = (TextView) findViewById(R.id.event_fees);
		// Any exception from getting the map is dropped here, so googleMap stays null until
		// onResume calls initilizeMap again.
		try {
			initilizeMap();
		} catch (Exception e) {
		}
		
		// The stored type is compared without regard to case, so "LT" or "Ltl" also take the LT
		// binder.
		if (UserProfileUtils.getUserType(this)
				.equalsIgnoreCase("ltl")
				|| UserProfileUtils.getUserType(this)
						.equalsIgnoreCase("lt")) {
			hookControlForLT();
		} else {
			hookInControls();
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The binders read getIntent(), so without this call a second launch would show the
		// earlier event again.
		setIntent(intent);
		
		// Bound again on every new intent. The rows an earlier binding showed or hid go back to
		// the layout's visibility first.
		for (int id : new int[] { R.id.meeting_place, R.id.people_shown_interset_layout, R.id.people_divider,
				R.id.location_layout, R.id.above_map_view, R.id.map, R.id.event_fees }) {
			findViewById(id).setVisibility(View.VISIBLE);
		}
		for (int id : new int[] { R.id.teacher_info, R.id.after_teacher_info, R.id.room_info, R.id.location_divider, R.id.lt_note }) {
			findViewById(id).setVisibility(View.GONE);
		}
		// The same branching as in onCreate, with the user type also written to the log.
		if (UserProfileUtils.getUserType(this)
				.equalsIgnoreCase("ltl")
				|| UserProfileUtils.getUserType(this)
						.equalsIgnoreCase("lt")) {
			Log.i("UserType", UserProfileUtils.getUserType(this));
			hookControlForLT();
		} else {
			Log.i("UserType", UserProfileUtils.getUserType(this));
			hookInControls();
		}
		
		
	}

	/**
	 * Events or activity
	 * 
	 * @param calendarEventTypeId
	 * @return title for the details screen
	 */
	private String eventOrActivity(int calendarEventTypeId) {
		// Only type id 1 gives "Class event"; any other id, for example 2 or 7, gives "Event
		// details".
		if (1 == calendarEventTypeId) {

			return "Class event";
		} else {

			return "Event details";
		}
	}

	/**
	 * Binds the event passed in the intent to the views
	 */
	protected void hookInControls() {
		Intent intent = getIntent();
		// The cast expects the extra under "Event" to be an Event; the type id read next decides
		// which rows show.
		this.event = (Event) intent.getSerializableExtra("Event");
		int eventTypeId = event.getCalendarEventType_Id();

		// A class event shows the teacher and room rows and hides the map, meeting point,
		// attendee, location and fee views. Other types keep the visibility the layout or
		// onNewIntent gave them.
		if (1 == eventTypeId) {
			RelativeLayout relativeLayoutTeacher = (RelativeLayout) findViewById(R.id.teacher_info);
			relativeLayoutTeacher.setVisibility(View.VISIBLE);
			RelativeLayout relativeLayoutRooAddressInfo = (RelativeLayout) findViewById(R.id.room_info);
			relativeLayoutRooAddressInfo.setVisibility(View.VISIBLE);
			teacherName.setText(event.getActivityCoordinator());
			roomAddressInfo.setText(event.getLocationName());
			View viewAfterTeacherInfo = findViewById(R.id.after_teacher_info);
			viewAfterTeacherInfo.setVisibility(View.VISIBLE);
			View viewLocationDiv = findViewById(R.id.location_divider);
			viewLocationDiv.setVisibility(View.VISIBLE);
			View viewAboveMap = findViewById(R.id.above_map_view);
			viewAboveMap.setVisibility(View.GONE);
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.meeting_place);
			relativeLayout.setVisibility(View.GONE);
			RelativeLayout relativeLayoutPeopleShown = (RelativeLayout) findViewById(R.id.people_shown_interset_layout);
			relativeLayoutPeopleShown.setVisibility(View.GONE);
			RelativeLayout relativeLayoutlocation = (RelativeLayout) findViewById(R.id.location_layout);
			relativeLayoutlocation.setVisibility(View.GONE);
			View viewMap = findViewById(R.id.map);
			viewMap.setVisibility(View.GONE);
			View viewBelowPeopleshown = findViewById(R.id.people_divider);
			viewBelowPeopleshown.setVisibility(View.GONE);
			eventFee.setVisibility(View.GONE);
		}
		// The type label and its colour both come from MyEfUtil, keyed on the same type id as the
		// title.
		eventOrActivity.setText(eventOrActivity(eventTypeId));
		eventType.setText(MyEfUtil.getActivityType(eventTypeId));
		eventType.setTextColor(getResources().getColor(
				MyEfUtil.eventTextColor(eventTypeId)));
		eventName.setText(event.getName());
		eventMeetingPoint.setText(event.getMeetingPoint());
		eventDescripation.setText(event.getEventDesciption());
		// Start and end each become a date part and a time part. These are joined into two lines:
		// the start, then " to " and the end.
		String startEventDate = formateDate(event.getStartDateOfEvent());
		String endEventDate = formateDate(event.getEndDateAndTime());
		String startEventTime = formatTime(event.getStartDateOfEvent());
		String endEventTime = formatTime(event.getEndDateAndTime());

		// Each part keeps the leading space from its pattern, so the text reads weekday, comma,
		// two spaces, "dd MMM yyyy", a space, then "HH:mm".
		eventDateAndTime.setText("" + startEventDate + startEventTime + "\n"
				+ " to " + endEventDate + endEventTime + "");
		shownIntersetCount.setText(event.getJoinedCount());
		locationOfEvent.setText(event.getAddress());

		final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.people_shown_interset_layout);
		// A null count hides the attendee row. A count of "0" leaves the row visible but removes
		// its drawable and disables it, while "3" keeps it clickable.
		if (null != event.getJoinedCount()) {
			peopleSignedUp = Integer.parseInt(event.getJoinedCount());
			if (peopleSignedUp <= 0) {
				shownIntersetCount.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				relativeLayout.setEnabled(false);
			}
		} else {
			relativeLayout.setVisibility(View.GONE);
		}

		// The listener is attached even when a class event has hidden this row. It passes the
		// latitude, longitude and address strings as they are to CalendarMapviewActivity.
		RelativeLayout relativeLayoutlocation = (RelativeLayout) findViewById(R.id.location_layout);
		relativeLayoutlocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent mapViewIntent = new Intent(
						CalenderEventDetailsActivity.this,
						CalendarMapviewActivity.class);
				mapViewIntent.putExtra("latitude", event.getLatitude());
				mapViewIntent.putExtra("longitude", event.getLogitude());
				mapViewIntent.putExtra("location", event.getAddress());
				startActivity(mapViewIntent);
			}
		});

		// The count is checked again when the row is clicked. The event id is sent unchanged, and
		// the type id is sent as a string.
		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (peopleSignedUp > 0) {
					Intent peopleShownInterest = new Intent(
							CalenderEventDetailsActivity.this,
							PeopleShownInterest.class);
					peopleShownInterest.putExtra("calendarEventId",
							event.getCalendarEventId());
					peopleShownInterest.putExtra("calendarEventTypeId",
							Integer.toString(event.getCalendarEventType_Id()));
					startActivity(peopleShownInterest);
				}
			}
		});
		// The marker is drawn for every type, including class events, whose map view is hidden.
		showMarker(event.getLatitude(), event.getLogitude(),
				event.getAddress());
	}
	
	/**
	 * Binds the event for "lt" and "ltl" users. It never sets the meeting point, attendee count,
	 * listeners or marker, and it never hides the fee view.
	 */
	public void hookControlForLT(){
		Intent intent = getIntent();
		this.event = (Event) intent.getSerializableExtra("Event");
		int eventTypeId = event.getCalendarEventType_Id();
		// A class event gets the same rows as in hookInControls, and the address is also written
		// into the location text even though its row is hidden.
		if (1 == eventTypeId) {
		RelativeLayout relativeLayoutTeacher = (RelativeLayout) findViewById(R.id.teacher_info);
		relativeLayoutTeacher.setVisibility(View.VISIBLE);
		RelativeLayout relativeLayoutRooAddressInfo = (RelativeLayout) findViewById(R.id.room_info);
		relativeLayoutRooAddressInfo.setVisibility(View.VISIBLE);
		teacherName.setText(event.getActivityCoordinator());
		roomAddressInfo.setText(event.getLocationName());
		View viewAfterTeacherInfo = findViewById(R.id.after_teacher_info);
		viewAfterTeacherInfo.setVisibility(View.VISIBLE);
		View viewLocationDiv = findViewById(R.id.location_divider);
		viewLocationDiv.setVisibility(View.VISIBLE);
		View viewAboveMap = findViewById(R.id.above_map_view);
		viewAboveMap.setVisibility(View.GONE);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.meeting_place);
		relativeLayout.setVisibility(View.GONE);
		RelativeLayout relativeLayoutPeopleShown = (RelativeLayout) findViewById(R.id.people_shown_interset_layout);
		relativeLayoutPeopleShown.setVisibility(View.GONE);
		RelativeLayout relativeLayoutlocation = (RelativeLayout) findViewById(R.id.location_layout);
		relativeLayoutlocation.setVisibility(View.GONE);
		View viewMap = findViewById(R.id.map);
		viewMap.setVisibility(View.GONE);
		locationOfEvent.setText(event.getAddress());
		View viewBelowPeopleshown = findViewById(R.id.people_divider);
		viewBelowPeopleshown.setVisibility(View.GONE);
	} else if (((2 == eventTypeId) || (7 == eventTypeId)) && UserProfileUtils.getUserType(this).equalsIgnoreCase("lt")) {
		RelativeLayout relativeLayoutTeacher = (RelativeLayout) findViewById(R.id.teacher_info);
		relativeLayoutTeacher.setVisibility(View.GONE);
		RelativeLayout relativeLayoutRooAddressInfo = (RelativeLayout) findViewById(R.id.room_info);
		relativeLayoutRooAddressInfo.setVisibility(View.GONE);
		teacherName.setText(event.getActivityCoordinator());
		roomAddressInfo.setText(event.getLocationName());
		View viewAfterTeacherInfo = findViewById(R.id.after_teacher_info);
		viewAfterTeacherInfo.setVisibility(View.GONE);
		View viewLocationDiv = findViewById(R.id.location_divider);
		viewLocationDiv.setVisibility(View.GONE);
		View viewAboveMap = findViewById(R.id.above_map_view);
		viewAboveMap.setVisibility(View.GONE);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.meeting_place);
		relativeLayout.setVisibility(View.GONE);
		RelativeLayout relativeLayoutPeopleShown = (RelativeLayout) findViewById(R.id.people_shown_interset_layout);
		relativeLayoutPeopleShown.setVisibility(View.GONE);
		RelativeLayout relativeLayoutlocation = (RelativeLayout) findViewById(R.id.location_layout);
		relativeLayoutlocation.setVisibility(View.GONE);
		View viewMap = findViewById(R.id.map);
		viewMap.setVisibility(View.GONE);
		
		TextView teacherNoteInfo = (TextView) findViewById(R.id.lt_note);
		teacherNoteInfo.setVisibility(View.VISIBLE);
		teacherNoteInfo.setText(event.getNote());
		
		View viewBelowPeopleshown = findViewById(R.id.people_divider);
		viewBelowPeopleshown.setVisibility(View.GONE);
		
	} else if ((2 == eventTypeId) &&  UserProfileUtils.getUserType(this).equalsIgnoreCase("ltl")) {
		RelativeLayout relativeLayoutTeacher = (RelativeLayout) findViewById(R.id.teacher_info);
		relativeLayoutTeacher.setVisibility(View.GONE);
		RelativeLayout relativeLayoutRooAddressInfo = (RelativeLayout) findViewById(R.id.room_info);
		relativeLayoutRooAddressInfo.setVisibility(View.GONE);
		teacherName.setText(event.getActivityCoordinator());
		roomAddressInfo.setText(event.getLocationName());
		View viewAfterTeacherInfo = findViewById(R.id.after_teacher_info);
		viewAfterTeacherInfo.setVisibility(View.GONE);
		View viewLocationDiv = findViewById(R.id.location_divider);
		viewLocationDiv.setVisibility(View.GONE);
		View viewAboveMap = findViewById(R.id.above_map_view);
		viewAboveMap.setVisibility(View.GONE);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.meeting_place);
		relativeLayout.setVisibility(View.GONE);
		RelativeLayout relativeLayoutPeopleShown = (RelativeLayout) findViewById(R.id.people_shown_interset_layout);
		relativeLayoutPeopleShown.setVisibility(View.GONE);
		RelativeLayout relativeLayoutlocation = (RelativeLayout) findViewById(R.id.location_layout);
		relativeLayoutlocation.setVisibility(View.GONE);
		View viewMap = findViewById(R.id.map);
		viewMap.setVisibility(View.GONE);
		
		View viewBelowPeopleshown = findViewById(R.id.people_divider);
		viewBelowPeopleshown.setVisibility(View.GONE);
		
	}
	// Title, type, name, description and the date range are set the same way for every branch.
	eventOrActivity.setText(eventOrActivity(eventTypeId));
	eventType.setText(MyEfUtil.getActivityType(eventTypeId));
	eventType.setTextColor(getResources().getColor(
			MyEfUtil.eventTextColor(eventTypeId)));
	eventName.setText(event.getName());
	eventDescripation.setText(event.getEventDesciption());
	String startEventDate = formateDate(event.getStartDateOfEvent());
	String endEventDate = formateDate(event.getEndDateAndTime());
	String startEventTime = formatTime(event.getStartDateOfEvent());
	String endEventTime = formatTime(event.getEndDateAndTime());

	eventDateAndTime.setText("" + startEventDate + startEventTime + "\n"
			+ " to " + endEventDate + endEventTime + "");
	
	}

	/**
	 * Method for date formating
	 * 
	 * @param oldDate
	 * @return formatted day name and date
	 */
	protected String formateDate(String oldDate) {
		Date currentFetchDate = null;
		try {
			// DateFormat.parse reads from the start of the text and may stop before its end, so a
			// value with seconds after the minutes still parses.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm",
					Locale.getDefault());
			// If parsing fails, the catch leaves currentFetchDate at null.
			currentFetchDate = df.parse(oldDate);
		} catch (ParseException ex) {
		}
		// This formatter and the weekday one use the default locale, so month and day names follow
		// the device language. The leading space sets the gap after the comma.
		DateFormat formatter = new SimpleDateFormat(" dd MMM yyyy");
		String formattedDate = formatter.format(currentFetchDate);

		SimpleDateFormat weekDay = new SimpleDateFormat("EEEE");
		String day = weekDay.format(currentFetchDate);
		
		// The weekday name, ", " and the date with its own leading space are joined here.
		String startFormatedDate = day + ", " + formattedDate;
		return startFormatedDate;
	}

	/**
	 * Method for time format
	 * 
	 * @param time
	 * @return eventTime
	 */
	private String formatTime(String time) {
		Date eventCurrentTime = null;
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm",
					Locale.getDefault());
			// Same input pattern as formateDate; the date part is parsed but only hours and
			// minutes are output below.
			eventCurrentTime = df.parse(time);
		} catch (ParseException ex) {
		}
		// A 24-hour time with a leading space, so it stands apart from the date it follows in the
		// joined text.
		DateFormat formatter = new SimpleDateFormat(" HH:mm");
		String eventTime = formatter.format(eventCurrentTime);
		return eventTime;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a map that was unavailable in onCreate is looked up again here.
		initilizeMap();
	}

	/**
	 * Loads the map from the map fragment if it is not loaded yet
	 * */
	private void initilizeMap() {
		// The map is cached once it has been found. If the fragment still hands back null, the
		// next call tries again.
		if (googleMap == null) {
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();
		}
	}

	/**
	 * Method to show the marker
	 * 
	 * @param lat
	 * @param lng
	 * @param location
	 */
	protected void showMarker(String lat, String lng, String location) {
		// The map type is set and the map is cleared even when the event has no coordinates, so a
		// rebind without coordinates leaves an empty map.
		if (googleMap != null) {
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			// An earlier event's marker goes before this event's is placed
			googleMap.clear();
		}
		// Both strings must be non-null and are parsed as decimal degrees; if either is null, no
		// marker is placed.
		if (googleMap != null && lat != null && lng != null) {
			LatLng coordinates = new LatLng(Double.parseDouble(lat),
					Double.parseDouble(lng));
			googleMap.addMarker(new MarkerOptions().position(coordinates)
					.title(location)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)));
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			// The camera moves to the marker at zoom level 10 with an animation.
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					coordinates, 10));
		}
	}

}
