package com.ef.myef.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.dal.implementation.CalendarEventImpl;
import com.ef.myef.dal.interfaces.CalendarEventInterface;
import com.ef.myef.model.ActivityAddOn;
import com.ef.myef.model.CalendarEvent;
import com.ef.myef.model.Event;
import com.ef.myef.model.EventComparator;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the events of the current week as a graphical day view, with a bar to pick the day.
 */
public class CalendarActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This must come before setContentView, because requesting a window feature after content
		// is added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.calendar);

		// Get the tracker
		tracker = ((MyEFApp) getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);

		
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		// Width in pixels for the current orientation. Non-overlapping events use it as their
		// width.
		screenSize = displaymetrics.widthPixels;
		
		// LEFT_MARGIN is static and starts as 30 dp. It is converted to pixels here in place, so
		// onDestroy must reset it to 30, or the next creation converts a value already in pixels
		// (density 2: 30 → 60 px, then 60 → 120 px).
		LEFT_MARGIN = convertDpToPixel(LEFT_MARGIN);

		// referencing xml layout id's
		layout = (RelativeLayout) findViewById(R.id.relativeLayout242);
		fullday = (LinearLayout) findViewById(R.id.full_day);
		fullDateTextView = (TextView) findViewById(R.id.day_month_year);
		weekNumber = (TextView) findViewById(R.id.week_number);
		// A two-digit year followed by the week number, numbered by the default locale.
		String week = (new SimpleDateFormat("yyww")).format(new  java.util.Date());

	
		isLTUserRegionBased = UserProfileUtils.getIsLTUserRegionBasedFromPrefs(CalendarActivity.this);

		// The week label stays unset for region-based LT users.
		if(!(isLTUserRegionBased == 1 && UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("lt")) )
		{
			weekNumber.setText("This week-"+week);
		}




		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout22);
		weekDate = new TextView[linearLayout.getChildCount()];
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			// The exact class test skips TextView subclasses, and a non-TextView child leaves its
			// slot null. The day views must therefore be plain TextViews at positions 0 to 6.
			if (linearLayout.getChildAt(i).getClass() == TextView.class) {
				weekDate[i] = (TextView) linearLayout.getChildAt(i);
			} else {
				continue;
			}
		}

		//this function returns the start date and end date of the current week
		startAndEndDateOfWeek = getStartEndOFWeek(); 

		//checking for internet connection if available then query the server for events else give end user a proper message	
		if (InternetUtil.isAvailable(this)) {

			// Passing the start and end date as parameter to query upcoming events from server
			new CalendarTask().execute(startAndEndDateOfWeek[0], startAndEndDateOfWeek[1]);
		} else {

			// Only a toast is shown. The selected day is still drawn from whatever events are
			// stored locally.
			MyEfUtil.showToastAtCenter(getApplicationContext(), getResources().getString(R.string.no_network), 0);

		}

		//set the current date
		fullDateTextView.setText(getDayDateMonthYear());

		// Decides what is current date in order to its present decoration on that date
		setCurrentDateOfWeek();

	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}


	protected void onResume() {
		super.onResume();
		autoScrollCalendarView();
		//Initializing the on click listener
		eventClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Calendarevent details", "Event selected");

				Event event = (Event) v.getTag();
				int eventTypeId = event.getCalendarEventType_Id();
				// For LS users, types 2, 5, 6 and 8 open ActivityDetails by id. Every other case
				// passes the whole Event to CalenderEventDetailsActivity.
				if ((eventTypeId == 2 || eventTypeId == 5 ||  eventTypeId == 6 || eventTypeId == 8) && UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("ls")) 
				{
					Log.i("Test Event", "if eventId-->" + eventTypeId);
					Intent intent = new Intent(CalendarActivity.this, ActivityDetails.class);
					intent.putExtra("activityId", event.getCalendarEventId());
					startActivity(intent);

				} 
				else if ((eventTypeId == 2 || eventTypeId == 5 ||  eventTypeId == 6 || eventTypeId == 7) && 
						(UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("lt") 
								|| UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("ltl"))) {
					Intent intent = new Intent(CalendarActivity.this, CalenderEventDetailsActivity.class);
					intent.putExtra("Event", event);
					startActivity(intent);
				} else 
				{
					Log.i("Test Event", "else eventId-->" + eventTypeId);
					Intent intent = new Intent(CalendarActivity.this, CalenderEventDetailsActivity.class);
					intent.putExtra("Event", event);
					startActivity(intent);
				}

			}
		};
	}

	private void autoScrollCalendarView() {
		final ScrollView calendarScroll = (ScrollView)findViewById(R.id.calendar_scrollView);
        // The scroll is posted so it runs after layout. Before layout the ScrollView has no scroll
        // range and scrollTo stays at 0.
        calendarScroll.post(new Runnable() {             
            @Override
            public void run() {  
            	Calendar rightNow = Calendar.getInstance();
		        int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
		        int currentMin = rightNow.get(Calendar.MINUTE);
		        // This uses the same 80 dp per hour scale as the event layout, one hour before now
		        // so the current time is not at the very top. At 14:30 it gives (14 - 1) × 80 + 40
		        // = 1080 dp.
		        float eventTopMarginMinuteInDp = ((float)currentMin*80/60);
				int eventTopMargin = (currentHour-1) * 80 + (int) eventTopMarginMinuteInDp ;
		        int scrollpoistion = convertDpToPixel(eventTopMargin);
               calendarScroll.scrollTo(0, scrollpoistion); 
            }
        });
    }

	// This function calculate start and end date of week
	private static String[] getStartEndOFWeek() {

		String[] startAndEndOfweek = new String[2];
		Calendar calendar = Calendar.getInstance();

		// Set the day which you want to call the first day of Week Eg: Monday
		calendar.setFirstDayOfWeek(Calendar.MONDAY);

		// Moves from today to the Monday of its week, as getAllDatesOfWeek does: on a Sunday six
		// days back, whatever the locale's own first day of the week, and across the new year.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		Date startDate = calendar.getTime();
		String startDateInStr = formatter.format(startDate);

		startAndEndOfweek[0] = startDateInStr;

		// Move six days ahead to the last day of the week
		calendar.add(Calendar.DATE, 6);

		// Get date associated with this calendar as specified above
		Date enddate = calendar.getTime();
		String endDaString = formatter.format(enddate);

		// set the end date of week

		startAndEndOfweek[1] = endDaString;
		//Return the start and end date of the week

		return startAndEndOfweek;
	}

	// This method is used to format string date in date format
	public static Date formateDate(String dateString) {
		// Returns null when the text does not parse as yyyy-MM-dd. The stack trace is printed.
		Date date = null;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}



	// This method adds the given number of days to a date
	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.get(Calendar.DAY_OF_WEEK);
		// Calendar.add rolls over month and year, so adding 1 to the 31st gives the 1st of the
		// next month.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}

	/**
	 * This Method Initializes the view and event holders of a day on the basis of cursor size
	 */
	private void intializeImageViewArray(int dayName, Cursor intalizingCursor) {
		int arraySize = intalizingCursor.getCount();
		switch (dayName) {

		case monday:

			weekFirstDayEvents = new TextView[arraySize];
			weekFirstDayEventsList = new ArrayList<TextView>(arraySize);
			firstDayEvents = new Event[arraySize];
			firstDayEventsList = new ArrayList<Event>(arraySize);
			break;
		case tuesday:

			weekSecondDayEvents = new TextView[arraySize];
			weekSecondDayEventsList = new ArrayList<TextView>(arraySize);
			secondDayEvents = new Event[arraySize];
			secondDayEventsList = new ArrayList<Event>(arraySize);

			break;

		case wednesday:
			weekThirdDayEvents = new TextView[arraySize];
			weekThirdDayEventsList = new ArrayList<TextView>(arraySize);
			thrirdDayEvents = new Event[arraySize];
			thrirdDayEventsList = new ArrayList<Event>(arraySize);

			break;

		case thursday:
			weekFourthDayEvents = new TextView[arraySize];
			weekFourthDayEventsList = new ArrayList<TextView>(arraySize);
			fourthDayEvent = new Event[arraySize];
			fourthDayEventList = new ArrayList<Event>(arraySize);
			break;

		case friday:
			weekFifthDayEvents = new TextView[arraySize];
			weekFifthDayEventsList = new ArrayList<TextView>(arraySize);
			fifthDayEvent = new Event[arraySize];
			fifthDayEventList = new ArrayList<Event>(arraySize);
			break;

		case saturday:
			weekSixthDayEvents = new TextView[arraySize];
			weeksixthDayEventsList = new ArrayList<TextView>(arraySize);
			sixDayEvent = new Event[arraySize];
			sixDayEventList = new ArrayList<Event>(arraySize);
			break;

		case sunday:
			weekSeventhDayEvents = new TextView[arraySize];
			weekSeventhDayEventsList = new ArrayList<TextView>(arraySize);
			seventhDayEvent = new Event[arraySize];
			seventhDayEventList = new ArrayList<Event>(arraySize);
			break;

		}
	}


	/**
	 * Reads the multiple date events or full-day events from the cursor into the full-day event list.
	 * @param todaysEvents
	 */
	private void createFullDayEvents(Cursor todaysEvents) {
		while (todaysEvents != null && todaysEvents.moveToNext()) {
			Event event = new Event();
			// The type id is read as text and parsed, so a non-numeric value throws.
			event.setCalendarEventType_Id(Integer.parseInt(todaysEvents.getString(todaysEvents.getColumnIndex("calendarEventType_id"))));
			event.setEventDesciption(todaysEvents.getString(todaysEvents.getColumnIndex("event_description")));
			event.setEventDesciption(todaysEvents.getString(todaysEvents.getColumnIndex("event_description")));
			event.setStartDateOfEvent(todaysEvents.getString(todaysEvents.getColumnIndex("startDateTime")));
			event.setEndDateAndTime(todaysEvents.getString(todaysEvents.getColumnIndex("endDateTime")));
			event.setName(todaysEvents.getString(todaysEvents.getColumnIndex("eventName")));
			event.setLocationName(todaysEvents.getString(todaysEvents.getColumnIndex("LocationName")));
			event.setActivityCoordinator(todaysEvents.getString(todaysEvents.getColumnIndex("ActivityCoordinator")));
			event.setMeetingPoint(todaysEvents.getString(todaysEvents.getColumnIndex("ActivityMeetingPoint")));
			event.setJoinedCount(todaysEvents.getString(todaysEvents.getColumnIndex("JoinedCount")));
			event.setLogitude(todaysEvents.getString(todaysEvents.getColumnIndex("Longitude")));
			event.setLatitude(todaysEvents.getString(todaysEvents.getColumnIndex("Latitude")));
			event.setAddress(todaysEvents.getString(todaysEvents.getColumnIndex("Address")));
			event.setCalendarEventId(todaysEvents.getString(todaysEvents.getColumnIndex("_id")));

			fullDayEvents.add(event);
		}
	}

	private List<TextView> selectedDayViewsList(int selectedDayDate) {
		List<TextView> dayViewsList = null;

		switch (selectedDayDate) {

		case monday:
			dayViewsList = weekFirstDayEventsList ;

			break;
		case tuesday:
			dayViewsList = weekSecondDayEventsList ;
			break;

		case wednesday:
			dayViewsList = weekThirdDayEventsList;
			break;

		case thursday:
			dayViewsList = weekFourthDayEventsList;
			break;

		case friday:
			dayViewsList = weekFifthDayEventsList;
			break;

		case saturday:
			dayViewsList = weeksixthDayEventsList;
			break;

		case sunday:
			dayViewsList = weekSeventhDayEventsList;
			break;

		default:
			dayViewsList = new ArrayList<TextView>();
			break;
		}
		return dayViewsList;
	}

	/**
	 * Computes the position and size of an event from its start and end time and adds it to the list of the given day.
	 */
	private void parseDate(int dayUniqueIntVal, String eventstartdate, String eventEnddate, String description, int listCount, String name,
			int eventTypeId, String location, String coordinator, String meeetingPoint,
			String logitude, String latitude, String eventId, String joinedCount, String address, String activityNote) {

		// Start and end are split at the T and then at colons. Only the hour and minute of the
		// time part are used, and the date part is ignored. A value without a T, or a time without
		// a colon, throws here.
		String[] dateOfEventStartTime = eventstartdate.split("T");
		String[] dateOfEventEndTime = eventEnddate.split("T");

		String[] startDate = dateOfEventStartTime[1].split(":");
		String[] endDate = dateOfEventEndTime[1].split(":");

		int startHour = Integer.parseInt(startDate[0]);
		int startMin = Integer.parseInt(startDate[1]);
		int endHour = Integer.parseInt(endDate[0]);
		int endMin = Integer.parseInt(endDate[1]);

		// The layout scale is 80 dp per hour. For 09:30 to 11:15 the hour difference is 2 and the
		// minute difference is -15, which gives -20 dp, so the height is 160 - 20 = 140 dp. The
		// top margin is 9 × 80 + 40 = 760 dp and the bottom is 900 dp.
		int eventHourDiff = endHour - startHour;
		int eventMinDiff = endMin - startMin;
		float eventHeightInDpsMin = ((float)eventMinDiff*80/60);
		int eventHight = (eventHourDiff*80) +(int) eventHeightInDpsMin ;

		int eventTopMargin = 0;


		// Both conditions reduce to startMin != 0. With startMin 0 the else branch gives the same
		// startHour * 80, so both branches always produce the same margin.
		if ((startMin != 0 && endMin == 0) || (startMin != 0 && endMin != 0)) {

			float eventTopMarginMinuteInDp = ((float)startMin*80/60);
			eventTopMargin =(startHour *80) + (int)  eventTopMarginMinuteInDp ;
		} else {
			eventTopMargin = startHour * 80 ;
		}

		int eventBottomMargin = eventTopMargin + eventHight ;

		int eventHeightInPix = convertDpToPixel(eventHight);
		int eventTopMarginInPix = convertDpToPixel(eventTopMargin);
		int eventBottomMarginInPix = convertDpToPixel(eventBottomMargin);

		Event event = new Event();

		event.setStartDateOfEvent(eventstartdate);
		event.setEndDateAndTime(eventEnddate);
		event.setEventHight(eventHeightInPix);
		event.setStartHour(startHour);
		event.setEndHour(endHour);
		event.setEventStartMin(startDate[1]);
		event.setEventEndMin(endDate[1]);
		event.setEventTopMargin(eventTopMarginInPix);
		event.setEventBottomMargin(eventBottomMarginInPix);
		event.setName(name);
		event.setEventDesciption(description);
		event.setCalendarEventType_Id(eventTypeId);
		event.setLocationName(location);
		event.setActivityCoordinator(coordinator);
		event.setMeetingPoint(meeetingPoint);
		event.setLogitude(logitude);
		event.setLatitude(latitude);
		event.setCalendarEventId(eventId);
		event.setJoinedCount(joinedCount);
		event.setAddress(address);
		event.setNote(activityNote);
		// The dp height is kept next to the pixel height because the label choice compares against
		// 40 dp, which does not depend on screen density.
		event.setEventHightInDp(eventHight);
		addEventToArray(dayUniqueIntVal, event);
	}


	private void addEventToArray(int dayName, Event event) {
		// Appends the event to the event list of the given day
		switch (dayName) {

		case monday:

			firstDayEventsList.add(event);

			break;

		case tuesday:
			secondDayEventsList.add(event);
			break;

		case wednesday:

			thrirdDayEventsList.add(event);


			break;

		case thursday:
			fourthDayEventList.add(event);
			break;

		case friday:
			fifthDayEventList.add(event);
			break;

		case saturday:
			sixDayEventList.add(event);
			break;

		case sunday:
			seventhDayEventList.add(event);
			break;

		}

	}


	private List<Event> selectedDaysEventsList(int dayName) {
		List<Event> daysTodayEventsList = null;

		switch (dayName) {

		case monday:
			daysTodayEventsList = firstDayEventsList;

			break;
		case tuesday:
			daysTodayEventsList = secondDayEventsList ;
			break;

		case wednesday:
			daysTodayEventsList = thrirdDayEventsList;

			break;

		case thursday:
			daysTodayEventsList = fourthDayEventList;
			break;

		case friday:
			daysTodayEventsList = fifthDayEventList;
			break;

		case saturday:
			daysTodayEventsList = sixDayEventList;
			break;

		case sunday:
			daysTodayEventsList = seventhDayEventList;
			break;

		}

		return daysTodayEventsList;

	}


	/**
	 * This Method argument holds day unique integer value so currrent day list will be called for drawnig object into calendar
	 * 
	 * @param currentDay
	 */

	private void drawAllEventsOfDayList(int currentDay) {
		// This takes the views of every other day off the shared layout before this day's events
		// are added.
		addDaysOfWeekExceptToday(currentDay); // This is required as remove previous date selection 
		switch (currentDay) {
		case monday:
			addDaysOfWeekExceptToday(currentDay); // This is required as remove previous date selection 
			if(firstDayEventsList !=null){
				drawEventList(firstDayEventsList, currentDay);
			}
			break;
		case tuesday:
			addDaysOfWeekExceptToday(currentDay); // This is required as remove previous date selection 
			if(secondDayEventsList !=null){
				drawEventList(secondDayEventsList,currentDay);
			}
			break;

		case wednesday:
			addDaysOfWeekExceptToday(currentDay); // This is required as remove previous date selection 
			if(thrirdDayEventsList !=null){
				drawEventList(thrirdDayEventsList,currentDay);
			}
			break;

		case thursday:
			addDaysOfWeekExceptToday(currentDay); // This is required as remove previous date selection 
			if(fourthDayEventList !=null){
				drawEventList(fourthDayEventList,currentDay);;
			}
			break;

		case friday:
			addDaysOfWeekExceptToday(currentDay); // This is required as remove previous date selection 
			if(fifthDayEventList !=null){
				drawEventList(fifthDayEventList,currentDay);
			}
			
			break;

		case saturday:
			addDaysOfWeekExceptToday(currentDay); // This is required as remove previous date selection 
			if(sixDayEventList !=null){	
				drawEventList(sixDayEventList,currentDay);
			}
			break;

		case sunday:
			addDaysOfWeekExceptToday(currentDay); // This is required as remove previous date selection 
			if(seventhDayEventList !=null){
				drawEventList(seventhDayEventList,currentDay);
			}
		

			break;

		}
	}

	private void drawEventList(List<Event> daysAllEventsList, int currentDay) {
		// for checking of still events remaining in list, this check if of event is overlapping or not-overlapping
		int removedElementsFromList = 0;
		todayEventsDrawbletextView = selectedDayViewsList(currentDay);
		todaysEventList = selectedDaysEventsList(currentDay);
		addDaysOfWeekExceptToday(currentDay); // This is required as remove previous date selection 

		// Loop until still daily events remains in List
		while (daysAllEventsList.size() > 0) {
			// check for daily event list for overlapping
			List<Event> checkedEventsList =checkOverLappingOfEventList(daysAllEventsList.get(removedElementsFromList),daysAllEventsList,todayEventsDrawbletextView);
			// draw the events if they don't overlap  on specified day list
			if (checkedEventsList.size() == 0) {

				drawNonOverLappingEventList(todayEventsDrawbletextView, daysAllEventsList.get(removedElementsFromList),currentDay);
				// delete the event if it has been drawn successfully
				if (daysAllEventsList.contains(daysAllEventsList.get(removedElementsFromList))) {
					daysAllEventsList.remove(daysAllEventsList.get(removedElementsFromList));
				}

			} else { // overlapping events are sorted, drawn side by side and then removed from the list
				Collections.sort(checkedEventsList,
						new EventComparator());
				numberOfEnventsInHourTime(
						checkedEventsList.get(0), checkedEventsList);
				drawOverLappingEventList(todayEventsDrawbletextView,
						checkedEventsList, currentDay,checkedEventsList.size());

				for (int eventSize = 0; eventSize < checkedEventsList.size(); eventSize++) {
					if (daysAllEventsList.contains(checkedEventsList
							.get(eventSize))) {
						daysAllEventsList.remove(checkedEventsList
								.get(eventSize));
					}
				}
				checkedEventsList.clear();
			}

		}	
		todaysEventList = selectedDaysEventsList(currentDay);
		// Only views tagged with an Event get the shared listener created in onResume. Full-day
		// views get it in addMultidateDateEvent.
		for(int i=0; i<todayEventsDrawbletextView.size();i++){
			Event tagname = (Event) todayEventsDrawbletextView.get(i).getTag();
			if (tagname != null) {
				  todayEventsDrawbletextView.get(i).setOnClickListener(eventClickListener);
		}
			
		}

	}

	/**
	 * This method set the click listener to multiple date events
	 */
	private void addMultidateDateEvent(){
		for(int i=0; i<fullDayEventsDrawbletextView.size();i++){
			Event tagname = (Event) fullDayEventsDrawbletextView.get(i).getTag();
			if (tagname != null) {
				fullDayEventsDrawbletextView.get(i).setOnClickListener(eventClickListener);
		}

		}
	}

	/**
	 * This methods computes the overlapping number of events of each hour of a day
	 * @param mainEvent
	 * @param eventsToCompare
	 * @return EventList  which contains all the overflow events in each hour of a day
	 */

	private List< List<Event>> numberOfEnventsInHourTime(Event mainEvent,
			List<Event> eventsToCompare) {
		// The outer loop runs once per whole hour from start to end hour. An event that starts and
		// ends in the same hour returns an empty list.
		int mainEventStartHour = mainEvent.getStartHour();
		int mainEventEndHour = mainEvent.getEndHour();
		int mainEventTopMargin = mainEvent.getEventTopMargin();
		int mainEventBottomMargin = mainEvent.getEventBottomMargin();

		List<List<Event>> overLappingList = new ArrayList<List<Event>>();
		List<Event> listEvent = new ArrayList<Event>();

		for (int i = mainEventStartHour; i < mainEventEndHour; i++) {
			int checkingEventCount = 0;
			int nextHour = i + 1;

			for (int s = 0; s < eventsToCompare.size(); s++) {

				if (mainEvent != eventsToCompare.get(s)
						&& nextHour <= mainEventEndHour) {
					Event checkingEvent = eventsToCompare.get(s);
					int checkingEventStartHour = checkingEvent.getStartHour();
					int checkingEventEndtHour = checkingEvent.getEndHour();
					int checkingEventTopMargin = checkingEvent.getEventTopMargin();
					int checkingEventBottomMargin = checkingEvent.getEventBottomMargin();
					if ((mainEventStartHour <= checkingEventStartHour && mainEventEndHour <= checkingEventEndtHour) ||

							(mainEventStartHour == checkingEventStartHour) ||

							(mainEventStartHour > checkingEventStartHour && mainEventEndHour <= checkingEventEndtHour) ||

							(mainEventTopMargin > checkingEventTopMargin && mainEventStartHour < checkingEventBottomMargin) ||
							(mainEventTopMargin < checkingEventTopMargin && mainEventBottomMargin < checkingEventBottomMargin
									)) {  

						checkingEventCount++;
						if (!overLappingList.contains(mainEvent)) {
							listEvent.add(mainEvent);
						}

						if (!overLappingList.contains(checkingEvent)) {
							listEvent.add(checkingEvent);
						}

					}
				}


			}
			if (!overLappingList.contains(listEvent)) {
				overLappingList.add(listEvent);
			}

		}


		return overLappingList;

	}

	/**
	 * 
	 * This method returns the list of events that are overlapping with main event
	 * 
	 * @param mainEvent
	 * @param mainList
	 * @return type List<Event> containing the overlappong events
	 */
	private List<Event> checkOverLappingOfEventList(Event mainEvent, List<Event> mainList, List<TextView> listOfDrwables) {
		List<Event> overLappingEventList = new ArrayList<Event>();

		// it represents main event parallel overLapping events
		overlappingEventCount = 0;
		int mainStartHour = mainEvent.getStartHour();
		int mainEndHour = mainEvent.getEndHour();

		for (int i = 0; i < mainList.size(); i++) {
			Event checkingEvent = mainList.get(i);
			int checkingEventStartHour = checkingEvent.getStartHour();
			int checkingEventEndHour = checkingEvent.getEndHour();


			// Overlap is judged by hours. When one event ends in the hour the other starts, the
			// minutes decide. For 09:00–10:30 against 10:15–11:00, end hour 10 equals start hour
			// 10 and 30 > 15, so the two overlap.
			if (mainEvent != mainList.get(i)
					&& ((mainStartHour == checkingEventStartHour)
							|| (mainEndHour == checkingEventEndHour) || (mainStartHour > checkingEventStartHour && mainEndHour < checkingEventEndHour)
							|| (mainStartHour < checkingEventStartHour && mainEndHour > checkingEventEndHour)
							|| (mainStartHour < checkingEventStartHour && (mainEndHour > checkingEventStartHour))
							|| (mainStartHour < checkingEventStartHour && (mainEndHour == checkingEventStartHour) && 
									(Integer.parseInt(mainEvent.getEventEndMin()) > Integer.parseInt(checkingEvent.getEventStartMin())))
							|| (mainStartHour > checkingEventStartHour && mainStartHour < checkingEventEndHour)
							|| (mainStartHour > checkingEventStartHour && (mainStartHour == checkingEventEndHour) &&
									(Integer.parseInt(checkingEvent.getEventEndMin()) > Integer.parseInt(mainEvent.getEventStartMin())))
							)) {

				overlappingEventCount++;
				if (!overLappingEventList.contains(mainEvent)) {
					overLappingEventList.add(mainEvent);
				}
				if (!overLappingEventList.contains(mainList.get(i))) {
					overLappingEventList.add(mainList.get(i));
				}


			}


		}

		return overLappingEventList;

	}

	/**
	 * 
	 * This method draw the multiple date events
	 * 
	 */

	private  void drawDayEvent() {
		for (int i = 0; i < fullDayEvents.size(); i++) {
			Event event = fullDayEvents.get(i);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 100);
			TextView textView = new TextView(this);
			textView.setText(event.getName());
			textView.setPadding(10, 3, 0, 0);
			textView.setTextSize(14);
			textView.setTextColor(getResources().getColor(eventTextColor(event.getCalendarEventType_Id()))); 
			// Full-day entries stack in the full_day strip at a fixed 100 px height, in cursor
			// order.
			textView.setBackgroundResource(typeOfDrawableForEvent(event.getCalendarEventType_Id()));
			textView.setTag(event);
			fullDayEventsDrawbletextView.add(textView);
			lparams.leftMargin = 2;
			lparams.rightMargin = RIGHT_MARGIN;
			lparams.topMargin = 0;

			fullday.addView(textView, lparams);
		}
	}

	private void drawOverLappingEventList(List<TextView> alldrwTextViewsList, List<Event> overLappingEvent, int currentDay, int largestOverlapCount) {
		// The available width is shared equally by the overlapping events
		largestOverlapCount = overLappingEvent.size();
		int widthOfEvent = computeWidthOfOverLappingEvent(largestOverlapCount);
		for (int i = 0; i < overLappingEvent.size(); i++) {

			Event events = overLappingEvent.get(i);
			RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
					widthOfEvent, events.getEventHight());
			TextView textView = new TextView(this);
			textView.setPadding(10, 3, 0, 0);
			textView.setTextSize(14);
			textView.setTextColor(getResources().getColor(eventTextColor(events.getCalendarEventType_Id()))); 
			textView.setMaxLines(2);
			textView.setEllipsize(TextUtils.TruncateAt.END);

			// 40 dp is half an hour at 80 dp per hour. Shorter events show only the name, without
			// the time range.
			if(events.getEventHightInDp() >= 40)
			{
				textView.setText(events.getStartHour()+":"+events.getEventStartMin()+" - "+events.getEndHour()+":"+events.getEventEndMin()+"\n"+events.getName());

			}
			else
			{
				textView.setText(events.getName());

			}
			textView.setTag(events);
			textView.setBackgroundResource(typeOfDrawableForEvent(events.getCalendarEventType_Id()));
			alldrwTextViewsList.add(textView);
			lparams.leftMargin = computeLeftMarginOfEvent(i,widthOfEvent);
			lparams.rightMargin = RIGHT_MARGIN ;
			lparams.topMargin = events.getEventTopMargin();
			layout.addView(textView, lparams);

		}
	}

	/**
	 * This method computes the width of  overlapping event 
	 * @param overLappingEventsCount
	 * @return width of the event;
	 */
	private int computeWidthOfOverLappingEvent(int overLappingEventsCount) {
		// This is called only with a non-empty overlap group, so the count is never zero. The
		// width left of LEFT_MARGIN is split evenly among the events.
		int usableSizeForDrawingEvent = screenSize - LEFT_MARGIN;
		int eventWidth = usableSizeForDrawingEvent/overLappingEventsCount;
		return eventWidth;
	}

	/**
	 * This method computes the left Margin an overlapping events
	 * @param positionInList
	 * @param eventWidth
	 * @return left margin of the event
	 */
	private int computeLeftMarginOfEvent(int positionInList, int eventWidth) {
		// For a 1080 px screen, a 90 px left margin and three events, each is 330 px wide, placed
		// at left margins 90, 420 and 750 px.
		int leftMargin = eventWidth*positionInList + LEFT_MARGIN;
		return leftMargin;
	}

	private void drawNonOverLappingEventList(List<TextView> allDrwTextViewsList,
			Event nonOverLapping,int currentDay) {

		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
				screenSize, nonOverLapping.getEventHight());
		TextView textView = new TextView(this);
		textView.setPadding(10, 3, 0, 0);
		textView.setTextSize(14);
		textView.setTextColor(getResources().getColor(eventTextColor(nonOverLapping.getCalendarEventType_Id()))); 
		textView.setMaxLines(2);
		textView.setEllipsize(TextUtils.TruncateAt.END);

		if(nonOverLapping.getEventHightInDp() >= 40)
		{
			textView.setText(nonOverLapping.getStartHour()+":"+nonOverLapping.getEventStartMin()+" - "+nonOverLapping.getEndHour()+":"+nonOverLapping.getEventEndMin()+"\n"+nonOverLapping.getName());

		}
		else
		{
			textView.setText(nonOverLapping.getName());
		}


		textView.setBackgroundResource(typeOfDrawableForEvent(nonOverLapping.getCalendarEventType_Id()));
		textView.setTag(nonOverLapping);
		allDrwTextViewsList.add(textView);
		lparams.leftMargin = LEFT_MARGIN;
		lparams.rightMargin = RIGHT_MARGIN;
		lparams.topMargin = nonOverLapping.getEventTopMargin();

		layout.addView(textView, lparams);

	}

	/**
	 * Types 0 and 1 share the class style. Unknown types get the school drawable, while
	 * eventTextColor falls back to the class color.
	 */
	private int typeOfDrawableForEvent(int eventType_ID){
		
		Log.i("typeOfDrawableForEvent", "eventType_ID==>"+eventType_ID);
		
		
		int drawable;
		switch (eventType_ID) {
		case 0:
			drawable = R.drawable.class_event_drawable;
			break;
		case 1:
			drawable = R.drawable.class_event_drawable;
			break;
		case 2:
			drawable = R.drawable.ef_activity_event_drawable;
			break;
		case 3:
			drawable = R.drawable.personal_event_drawable;
			break;
		case 4:
			drawable = R.drawable.friends_event_drawable;
			break;
		case 5:
			drawable = R.drawable.academic_event_drawable;
			break;
		case 6:
			drawable = R.drawable.school_event_drawable;
			break;
		case 7:
			drawable = R.drawable.lt_activity_event_drawable;
			break;
		case 8:
			drawable = R.drawable.local_event_drawable;
			break;
		default: 
			drawable = R.drawable.school_event_drawable;
			break;
		}
		return drawable;
	}

	private int eventTextColor(int eventType_ID){
		int color;
		switch (eventType_ID) {
		case 0:
			color = R.color.class_event_text_color;
			break;
		case 1:
			color = R.color.class_event_text_color;
			break;
		case 2:
			color = R.color.activity_event_text_color;
			break;
		case 3:
			color = R.color.personal_event_text_color;
			break;
		case 4:
			color = R.color.friend_event_text_color;
			break;
		case 5:
			color = R.color.academic_event_text_color;
			break;
		case 6:
			color = R.color.school_event_text_color;
			break;
		case 7:
			color = R.color.lt_school_event_text_color;
			break;
		case 8:
			color = R.color.local_event_text_color;
			break;
		default: 
			color = R.color.class_event_text_color;
			break;
		}
		return color;

	}

	private void addDaysOfWeekExceptToday(int currentDay){
		for(int i=0; i<daysOfWeek.length;i++){
			if(currentDay != i){
				daysOfWeekExceptToday.add(i);
			}
		}

		if(daysOfWeekExceptToday != null){
			for(int i=0; i<daysOfWeekExceptToday.size(); i++){
				removeEventList(layout, selectedDayViewsList(daysOfWeekExceptToday.get(i)));
			}
		}

	}

	/**
	 * This method remove textviews from RelativeLayout layout
	 * @param layout
	 * @param textViewToRemove
	 */
	private void removeEventList(RelativeLayout layout,List<TextView> textViewToRemove){
		if(textViewToRemove != null){
			for(int i=0; i<textViewToRemove.size();i++){
				layout.removeView(layout.getChildAt((layout.indexOfChild(textViewToRemove.get(i)))));
			}
		}

	}

	private int convertDpToPixel(int dp){
		Resources r = getResources();
		// applyDimension returns a float and the cast truncates it. 30 dp at density 2.625 is
		// 78.75, which becomes 78 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
		return height;
	}


	/**
	 * This method present the date in sting format for display to user
	 * @return day name followed by the date
	 */
	private String getDayDateMonthYear() {
		java.util.Date date = new java.util.Date();
		DateFormat formatter = new SimpleDateFormat(" dd MMM yyyy");
		SimpleDateFormat dayNameSimpleDateFormat = new SimpleDateFormat("EEEE");
		String dayName = dayNameSimpleDateFormat.format(date);
		String fullDate = dayName + " " + formatter.format(date);
		return fullDate;
	}

	/**
	 * 
	 * Return the day numbers of current week in string format starting from monday 
	 */
	private String[] getDaysOfWeek() {
		final Calendar now = Calendar.getInstance();
		final SimpleDateFormat format = new SimpleDateFormat("dd");
		String[] days = new String[7];
		int delta = -now.get(Calendar.DAY_OF_WEEK) + 2; // add 2 if your week start on monday
		now.setFirstDayOfWeek(Calendar.MONDAY);
		now.setMinimalDaysInFirstWeek(4);

		now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DATE));

		now.get(Calendar.DATE);
		// With Monday set as the first day of the week, setting DAY_OF_WEEK to MONDAY moves to the
		// Monday of the current week. On a Sunday it goes back six days rather than forward one.
		now.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		for (int i = 0; i < 7; ++i) {
			days[i] = format.format(now.getTime());

			now.add(Calendar.DATE, 1);
		}

		return days;

	}

	/**
	 * 
	 * Return the full dates of current week in string format starting from monday 
	 */
	private String[] getAllDatesOfWeek() {
		final Calendar now = Calendar.getInstance();
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		String[] days = new String[7];
		int delta = -now.get(Calendar.DAY_OF_WEEK) + 2; // add 2 if your week start on monday
		now.setFirstDayOfWeek(Calendar.MONDAY);
		now.setMinimalDaysInFirstWeek(4);

		now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DATE));

		now.get(Calendar.DATE);
		now.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		for (int i = 0; i < 7; ++i) {
			days[i] = format.format(now.getTime());

			now.add(Calendar.DATE, 1);
		}

		return days;
	}


	/**
	 * 
	 * This method sets the dates of the current week on the day bar, highlights the current day and
	 * adds a click listener on each day of the week
	 */
	private void setCurrentDateOfWeek() {
		String[] datesOfCurrentWeek = getDaysOfWeek();
		final String[] fullDateOfCurrentWeek = getAllDatesOfWeek(); 
		java.util.Date date;
		date = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd");

		// This loop will highlight current date and load its events
		for (int i = 0; i < datesOfCurrentWeek.length; i++) {
			// Today is found by day of month only. Seven consecutive days never repeat a
			// day-of-month value, so at most one column matches.
			if (datesOfCurrentWeek[i].equals(sdf.format(date))) {

				addUnderLineToDate(weekDate[i]);
				// Only today's events are loaded at start. Other days load when their column is
				// clicked.
				new CalendarEventCursor( fullDateOfCurrentWeek[i], i).execute();

			}
		}

		// Initializing the first day of the current week and
		// set the OnClickListener on it
		TextView firstDayofWeek = (TextView) findViewById(R.id.first_day_of_week);
		firstDayofWeek.setText(datesOfCurrentWeek[0]);
		weekDate[0].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullDateTextView.setText(MyEfUtil.formateDate(fullDateOfCurrentWeek[0]));
				// The order matters here: the old underline goes first, then the views of other
				// days leave the layout, and the full-day list and views are cleared before the
				// new task draws fresh entries.
				removeUnderLineFromDate(weekDate);
				addUnderLineToDate(weekDate[0]);
				addDaysOfWeekExceptToday(monday);
				// createFullDayEvents only ever appends to fullDayEvents; each task's
				// onPostExecute empties it again before it reads its own day's rows.
				fullDayEvents.clear();
				fullday.removeAllViews();
				new CalendarEventCursor( fullDateOfCurrentWeek[0], monday).execute();

			}
		});

		// Initializing the second day of the current week and
		// set the OnClickListener on it
		weekDate[1].setText(datesOfCurrentWeek[1]);
		weekDate[1].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullDateTextView.setText(MyEfUtil.formateDate(fullDateOfCurrentWeek[1]));
				removeUnderLineFromDate(weekDate);
				addUnderLineToDate(weekDate[1]);
				addDaysOfWeekExceptToday(tuesday);

				fullDayEvents.clear();
				fullday.removeAllViews();

				new CalendarEventCursor( fullDateOfCurrentWeek[1], tuesday).execute();

			}
		});


		// Initializing the third day of the current week and
		// set the OnClickListener on it
		weekDate[2].setText(datesOfCurrentWeek[2]);
		weekDate[2].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullDateTextView.setText(MyEfUtil.formateDate(fullDateOfCurrentWeek[2]));
				removeUnderLineFromDate(weekDate);
				addUnderLineToDate(weekDate[2]);
				addDaysOfWeekExceptToday(wednesday);
				fullDayEvents.clear();
				fullday.removeAllViews();
				new CalendarEventCursor( fullDateOfCurrentWeek[2], wednesday).execute();

			}
		});

		// Initializing the fourth day of the current week and
		// set the OnClickListener on it
		weekDate[3].setText(datesOfCurrentWeek[3]);
		weekDate[3].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullDateTextView.setText(MyEfUtil.formateDate(fullDateOfCurrentWeek[3]));
				removeUnderLineFromDate(weekDate);
				addUnderLineToDate(weekDate[3]);
				addDaysOfWeekExceptToday(thursday);
				fullDayEvents.clear();
				fullday.removeAllViews();
				new CalendarEventCursor(fullDateOfCurrentWeek[3], thursday).execute();

			}
		});

		// Initializing the fifth day of the current week and
		// set the OnClickListener on it
		weekDate[4].setText(datesOfCurrentWeek[4]);
		weekDate[4].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullDateTextView.setText(MyEfUtil.formateDate(fullDateOfCurrentWeek[4]));
				removeUnderLineFromDate(weekDate);
				addUnderLineToDate(weekDate[4]);
				addDaysOfWeekExceptToday(friday);

				fullDayEvents.clear();
				fullday.removeAllViews();

				new CalendarEventCursor(fullDateOfCurrentWeek[4], friday).execute();
			}
		});



		// Initializing the sixth day of the current week and
		// set the OnClickListener on it
		weekDate[5].setText(datesOfCurrentWeek[5]);

		weekDate[5].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullDateTextView.setText(MyEfUtil.formateDate(fullDateOfCurrentWeek[5]));
				removeUnderLineFromDate(weekDate);
				addUnderLineToDate(weekDate[5]);
				addDaysOfWeekExceptToday(saturday);
				fullDayEvents.clear();
				fullday.removeAllViews();
				new CalendarEventCursor( fullDateOfCurrentWeek[5], saturday).execute();
			}
		});

		// Initializing the seventh day of the current week and
		// set the OnClickListener on it
		weekDate[6].setText(datesOfCurrentWeek[6]);

		weekDate[6].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fullDateTextView.setText(MyEfUtil.formateDate(fullDateOfCurrentWeek[6]));
				removeUnderLineFromDate(weekDate);
				addUnderLineToDate(weekDate[6]);
				addDaysOfWeekExceptToday(sunday);
				fullDayEvents.clear();
				fullday.removeAllViews();
				new CalendarEventCursor( fullDateOfCurrentWeek[6], sunday).execute();

			}
		});

	}

	/**
	 * This method will remove the under line from selected textview date
	 * @param removeUnderLine
	 */
	private void removeUnderLineFromDate(TextView[] removeUnderLine){
		for(int i=0; i< removeUnderLine.length; i++){
			// Clears only the underline bit and keeps the other paint flags.
			if((removeUnderLine[i].getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) > 0){
				weekDate[i].setPaintFlags(weekDate[i].getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			}
		}

	}

	/**
	 * This method will add underline to textview date that has been selected
	 * @param addUnderLineToText
	 */
	private void addUnderLineToDate(TextView addUnderLineToText){
		Paint paint=new Paint();
		paint.setARGB(225, 225, 225, 225);
		paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Sets the view's paint flags to the underline flag alone. removeUnderLineFromDate finds
		// the selected day by that bit.
		addUnderLineToText.setPaintFlags(paint.getFlags());
	}

	//Releases the references held by the activity and resets the left margin
	@Override
	protected void onDestroy() {
		super.onDestroy();
		weekFirstDayEvents = null;
		weekSecondDayEvents = null;
		weekThirdDayEvents = null;
		weekFourthDayEvents = null;
		weekFifthDayEvents = null;
		weekSixthDayEvents = null;
		weekSeventhDayEvents = null;
		firstDayEvents = null;
		secondDayEvents = null;
		thrirdDayEvents = null;
		fourthDayEvent = null;
		fifthDayEvent = null;
		sixDayEvent = null;
		firstDayEventsList = null;
		secondDayEventsList = null;
		thrirdDayEventsList = null;
		fourthDayEventList = null;
		fifthDayEventList = null;
		sixDayEventList = null;
		seventhDayEventList = null;
		daysOfWeekExceptToday.clear();
		weekDate = null;
		fullDateTextView = null;
		weekNumber = null;
		calendarEventsList = null;
		startAndEndDateOfWeek = null;
		// Restores the dp value so that the in-place conversion in onCreate starts from 30 again.
		LEFT_MARGIN = 30;
		

		
	}

	//--------------------------------------------------------------------------------------------------------------------//
	//----------------------------------------Day name variables--------------------------------//
	private static final int monday = 0;
	private static final int tuesday = 1;
	private static final int wednesday = 2;
	private static final int thursday = 3;
	private static final int friday = 4;
	private static final int saturday = 5;
	private static final int sunday = 6;
	// screen size
	private static int screenSize=0 ;
	/**
	 * Holds dp until onCreate converts it to pixels. See onDestroy for the reset.
	 */
	private  static int LEFT_MARGIN = 30;
	/**
	 * Already in pixels and never converted.
	 */
	private static int RIGHT_MARGIN = 2;

	//----------------------------------------Day of week textviews--------------------------------//

	private TextView[] weekDate = null;

	//----------------------------------------In Head textviews--------------------------------//
	private TextView fullDateTextView = null; // This variable holds full date
	private TextView weekNumber = null;// current week number of day

	//-----------------------All Events to draw on calendar---------------------------------//
	private List<CalendarEvent> calendarEventsList = null;

	//-----------------------Components of drawing events---------------------------------//
	
	private TextView[] weekFirstDayEvents = null;
	private TextView[] weekSecondDayEvents = null;
	private TextView[] weekThirdDayEvents = null;
	private TextView[] weekFourthDayEvents = null;
	private TextView[] weekFifthDayEvents = null;
	private TextView[] weekSixthDayEvents = null;
	private TextView[] weekSeventhDayEvents = null;

	TextView[][] allWeekImageView = { weekFirstDayEvents, weekSecondDayEvents,
			weekThirdDayEvents, weekFourthDayEvents, weekFifthDayEvents, weekSixthDayEvents,
			weekSeventhDayEvents };

	private Event[] firstDayEvents = null;
	private Event[] secondDayEvents = null;
	private Event[] thrirdDayEvents = null;
	private Event[] fourthDayEvent = null;
	private Event[] fifthDayEvent = null;
	private Event[] sixDayEvent = null;
	private Event[] seventhDayEvent = null;

	private List<Event> firstDayEventsList = null;
	private List<Event> secondDayEventsList = null;
	private List<Event> thrirdDayEventsList = null;
	private List<Event> fourthDayEventList = null;
	private List<Event> fifthDayEventList = null;
	private List<Event> sixDayEventList = null;
	private List<Event> seventhDayEventList = null;
	
	Integer[] daysOfWeek = {monday,tuesday,wednesday,thursday,friday,saturday,sunday};
	
	/**
	 * Holds the indices of days other than the selected one. addDaysOfWeekExceptToday appends to
	 * it, and only onDestroy clears it.
	 */
	private List<Integer> daysOfWeekExceptToday = new ArrayList<Integer>();

	private List<Event> fullDayEvents = new ArrayList<Event>();
	private List<TextView> fullDayEventsDrawbletextView = new ArrayList<TextView>();
	private String[] startAndEndDateOfWeek;

	private RelativeLayout layout = null;
	private LinearLayout fullday = null;
	private int today = 0;
	private int overlappingEventCount = 0;

	private List<TextView> weekFirstDayEventsList = null;
	private List<TextView> weekSecondDayEventsList = null;
	private List<TextView> weekThirdDayEventsList = null;
	private List<TextView> weekFourthDayEventsList = null;
	private List<TextView> weekFifthDayEventsList = null;
	private List<TextView> weeksixthDayEventsList = null;
	private List<TextView> weekSeventhDayEventsList = null;
	private List<TextView> todayEventsDrawbletextView = null;
	private List<Event> todaysEventList = null;
	View.OnClickListener eventClickListener = null;
	
	private int isLTUserRegionBased;

	private Date studentArrivalDate = null;
	private Date todayDate = null;
	private Tracker tracker = null;

	// ****************************************************************************************************************//
	/**
	 * This AsyncTask gets the events from the server for the starting and ending date of the week and stores them locally
	 *
	 */
	public class CalendarTask extends AsyncTask<String, Void, Boolean> {

		String startDate = null;
		String endDate = null;
		CalendarEvent calendarEvent = null;
		boolean result = false; 
		/**
		 * Obtained when the task is constructed, on the main thread.
		 */
		ContentResolver contentResolver = getContentResolver();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The local events table is emptied before the fetch, whether or not the fetch later
			// succeeds. With AsyncTask's default serial executor, this task starts in onCreate
			// before setCurrentDateOfWeek. Its background work therefore finishes before today's
			// CalendarEventCursor reads the table.
			Cursor countCursor = contentResolver.query(MyEFProvider.CALENDAR_EVENTS_URI, null, null, null, null);
			if (countCursor.moveToFirst()) {
				contentResolver.delete(
						MyEFProvider.CALENDAR_EVENTS_URI, null, null);
			}
			if(countCursor != null && !countCursor.isClosed()){
				countCursor.close();
			}


		}

		@Override
		protected Boolean doInBackground(String... params) {
			CalendarEventInterface calendarEvent = new CalendarEventImpl();
			
			try{
			//get student id , arrival date from userbookingInfo
			String[] projection = {"studentId", "arrivalDate"};
			Cursor bookingInfoCursor = contentResolver.query(MyEFProvider.USER_BOOKING_INFO_URI, projection, null, null, null);
			bookingInfoCursor.moveToFirst();
			String bookingNumber = bookingInfoCursor.getString(bookingInfoCursor.getColumnIndex("studentId"));
			String  arrivalDate = bookingInfoCursor.getString(bookingInfoCursor.getColumnIndex("arrivalDate"));
			bookingInfoCursor.close();
			
			studentArrivalDate = MyEfUtil.stringToDate(arrivalDate);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			// Formatting and then parsing drops the time of day, so today is at midnight and
			// compareTo against the arrival date can return 0.
			todayDate = formatter.parse(formatter.format(new Date()));
			
			
			System.out.println("studentArrivalDate==>"+String.valueOf(studentArrivalDate));
			System.out.println("todayDate==>"+String.valueOf(todayDate));
			
			
			// The booking number splits into a three-character sales office code and a rep id made
			// of the rest. A shorter value throws, and the catch then returns false.
			String salesOfficeCode = bookingNumber.substring(0, 3);
			String repId = bookingNumber.substring(3, bookingNumber.length());
			
			isLTUserRegionBased = UserProfileUtils.getIsLTUserRegionBasedFromPrefs(CalendarActivity.this);
			System.out.println("isLTUserRegionBased==>"+isLTUserRegionBased);
			String destinationCode = UserProfileUtils.getDestinationCodeFromPrefs(getApplicationContext());
			

			// LT and LTL users are fetched only when they are not region based and have arrived on
			// or before today. LS users are always fetched. In every other case calendarEventsList
			// stays as it was.
			if(isLTUserRegionBased == 0 && UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("lt") 
					&& (todayDate.after(studentArrivalDate) || studentArrivalDate.compareTo(todayDate) == 0)){
				// calling web service
				calendarEventsList = calendarEvent.getCalendarEvents(bookingNumber, params[0],
						params[1], params[0],destinationCode,"lt");
			}
			else if(UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("ls")){
				// calling web service
				calendarEventsList = calendarEvent.getCalendarEvents(Integer.toString(UserProfileUtils.getUserIdFrmPrefs(CalendarActivity.this)), params[0],
						params[1], params[0],destinationCode,"");
			}
			else if(isLTUserRegionBased == 0 && UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("ltl") 
					&& (todayDate.after(studentArrivalDate) || studentArrivalDate.compareTo(todayDate) == 0)){
				// calling web service
				calendarEventsList = calendarEvent.getCalendarEvents(repId, salesOfficeCode,
						params[0], params[1], destinationCode,"ltl");
			}
			
			
			
			
			
			
			if (calendarEventsList != null) {

				// Insert into content provider
				contentResolver.bulkInsert(MyEFProvider.CALENDAR_EVENTS_URI,
						MyEFContentValues.getCalendarValues(
								getApplicationContext(), calendarEventsList));
				for (CalendarEvent event : calendarEventsList) {
					contentResolver.delete(MyEFProvider.UPCOMING_ACTIVITIES_URI, "_id=?", new String[] { String.valueOf(event.getCalendarEvent_id()) });
				}
				contentResolver.bulkInsert(MyEFProvider.UPCOMING_ACTIVITIES_URI,
						MyEFContentValues.getActivityValues(
								getApplicationContext(), calendarEventsList));
				
				//get all the add on details and insert into DB
				if(UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("ls")){
					
					// Add-ons for LS users are replaced as a whole: all rows are deleted, then the
					// add-ons of every fetched event are inserted.
					getContentResolver().delete(MyEFProvider.ADD_ON_URI, null, null);
					for(int i=0; i<calendarEventsList.size(); i++){					
					List<ActivityAddOn> activityAddOnsList = calendarEventsList.get(i).getActivityAddOnList();						
					ContentValues[] addOnContentValues = MyEFContentValues.getAddOnValues(getApplicationContext(), activityAddOnsList);
					
					if (addOnContentValues != null && addOnContentValues.length > 0) {
						getContentResolver().bulkInsert(MyEFProvider.ADD_ON_URI, addOnContentValues);
					 }
				  }
				}

			} 
			}
			catch(Exception e){
				return result;
			}
			// The result is false for an LS user with no fetched list, or when the region flag is
			// neither 0 nor 1 and nothing was fetched.
			if (calendarEventsList != null || isLTUserRegionBased == 1
					|| (isLTUserRegionBased == 0 && !UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("ls")) ) {
				result = true;
			}
			return result;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				
				// if an LT or LTL user has not arrived yet then we show nothing on calendar
				int isLTUserRegionBased = UserProfileUtils.getIsLTUserRegionBasedFromPrefs(CalendarActivity.this);
				// LT and LTL users whose arrival is still ahead see the centered message instead
				// of the calendar. The flag test accepts both 0 and 1.
				if((isLTUserRegionBased == 1 || isLTUserRegionBased == 0) 
						&& (UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("lt")
						|| UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("ltl")) 
						&& studentArrivalDate.after(todayDate)){
					
					LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout_calendar);
					linearLayout.setVisibility(View.GONE);
					
					LinearLayout linearLayout22 = (LinearLayout)findViewById(R.id.linearLayout22);
					linearLayout22.setVisibility(View.GONE);
					
					LinearLayout full_day_parent = (LinearLayout)findViewById(R.id.full_day_parent);
					full_day_parent.setVisibility(View.GONE);
					
					LinearLayout full_day = (LinearLayout)findViewById(R.id.full_day);
					full_day.setVisibility(View.GONE);
					
					ScrollView scrollView = (ScrollView)findViewById(R.id.calendar_scrollView);
					scrollView.setVisibility(View.GONE);
					
					LinearLayout linear = (LinearLayout)findViewById(R.id.textview_center);
					linear.setVisibility(View.VISIBLE);
				}
				
			}
		}
	}

	// ****************************************************************************************************************//

	public class CalendarEventCursor extends AsyncTask<String, Void, Cursor> {
		private String dateConstarint = null;
		private String selection = null; 
		private String fullDayEventOrMultidayEvent = null;

		private String eventStartDate = null;
		private String eventEndDate = null; 
		private String eventDescription = null; 
		private String eventName = null; 
		private String note = null; 
		private String eventType_Id = null; 
		private String eventId = null; 
		private String eventLocation = null; 
		private String eventCoordinator = null; 
		private String eventMeetingPoint = null; 
		private String logitude = null; 
		private String latitude = null; 
		private String joinCount = null; 
		private String address = null; 
		int dayOfWeek = 0;

		private String date = null;
		private String nextDay = null;
		private Cursor fullDayEventCursor = null;

		public CalendarEventCursor(String startDate,int dayUniqueIntVal) {

			this.dateConstarint = startDate;
			this.dayOfWeek = dayUniqueIntVal;
			today = dayUniqueIntVal;
			
		}



		protected void onPreExecute() {
			super.onPreExecute();
			// nextDay is the day after the selected date, as yyyy-MM-dd. It bounds both queries
			// and is computed before the background work starts.
			nextDay = MyEfUtil.getDateAsString(addDays(formateDate(dateConstarint), 1), "yyyy-MM-dd");
			removeEventList(layout, selectedDayViewsList(dayOfWeek));
		}

		@Override
		protected Cursor doInBackground(String... params) {
			ContentResolver cr = getContentResolver();


			// Full-day or multi-day rows for the selected day D, with N the next day. SQL AND
			// binds tighter than OR, so this reads as (starts on D and ends on N or later) OR
			// (started before D, ends on or after D, and does not end exactly at D midnight).
			// Timestamps are compared as text, which orders correctly only while both sides use
			// the same zero-padded yyyy-MM-ddTHH:mm:ss form.
			this.fullDayEventOrMultidayEvent = "'" + this.dateConstarint + "'<=startDateTime AND '" + nextDay + "'<="+
					"endDateTime AND startDateTime<'" + nextDay + "' OR '" + this.dateConstarint + "'>="+
					"startDateTime AND '" + this.dateConstarint + "'<=endDateTime"+
					" AND endDateTime != '"+this.dateConstarint+"T00:00:00'";

			/**
			 * using this query will assure us of searching for all full
			 * date events based on today
			 */
		

			fullDayEventCursor = cr.query(
					MyEFProvider.CALENDAR_EVENTS_URI, null,
					this.fullDayEventOrMultidayEvent, null, null);

			// Timed events start on D (a prefix match on the date) and end before N, so they
			// finish the same day. Events reaching into N were already picked up by the full-day
			// query above.
			this.selection = "startDateTime LIKE '"
					+ this.dateConstarint +
					"%'"+"AND endDateTime<'"+nextDay+"'";

			Cursor cursor = cr.query(MyEFProvider.CALENDAR_EVENTS_URI, null, this.selection,
					null,null);
			
			return cursor;

		}

		@Override
		protected void onPostExecute(Cursor currentDayEventCursor) {
			super.onPostExecute(currentDayEventCursor);
			int eventCurrentDayListIteration = 0;
			// The rows are read here, on the UI thread, so a load still pending for another day
			// neither adds to the lists a click clears nor draws this day's full-day events twice.
			fullDayEvents.clear();
			fullday.removeAllViews();
			createFullDayEvents(fullDayEventCursor);
			// This method is calling to auto draw full day events
			drawDayEvent();

			// The day's lists are created only when rows exist, after the views of the old lists
			// leave the layout. An empty day keeps its earlier lists, and drawAllEventsOfDayList
			// skips a list that is null.
			if (currentDayEventCursor != null && currentDayEventCursor.getCount() != 0) {
				removeEventList(layout, selectedDayViewsList(dayOfWeek));
				intializeImageViewArray(
						dayOfWeek, currentDayEventCursor);
			}
			while (currentDayEventCursor != null && currentDayEventCursor.moveToNext()) {
				this.eventDescription = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("event_description"));
				this.eventStartDate = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("startDateTime"));
				this.eventEndDate = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("endDateTime"));
				this.eventName = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("eventName"));
				this.note = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("Note"));
				this.eventType_Id = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("calendarEventType_id"));
				this.eventLocation = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("LocationName"));
				this.eventCoordinator = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("ActivityCoordinator"));
				this.eventMeetingPoint = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("ActivityMeetingPoint"));
				this.logitude = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("Longitude"));
				this.latitude = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("Latitude"));
				this.eventId = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("_id"));
			    this.joinCount = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("JoinedCount"));
			    this.address = currentDayEventCursor.getString(currentDayEventCursor.getColumnIndex("Address"));
				
			    // LS and LTL events are added without a note and LT events with their note. Events
			    // are not added for any other user type.
			    if(UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("ls") || UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("ltl")){
			    	parseDate(
							dayOfWeek, this.eventStartDate,
							this.eventEndDate, this.eventDescription,
							eventCurrentDayListIteration, this.eventName,
							Integer.parseInt(this.eventType_Id), this.eventLocation,
							this.eventCoordinator, this.eventMeetingPoint, this.logitude,
							this.latitude, this.eventId, this.joinCount, this.address, null);
			    }
				else if(UserProfileUtils.getUserType(CalendarActivity.this).equalsIgnoreCase("lt")){
					parseDate(
							dayOfWeek, this.eventStartDate,
							this.eventEndDate, this.eventDescription,
							eventCurrentDayListIteration, this.eventName,
							Integer.parseInt(this.eventType_Id), this.eventLocation,
							this.eventCoordinator, this.eventMeetingPoint, this.logitude,
							this.latitude, this.eventId, this.joinCount, this.address, note);
				}

				eventCurrentDayListIteration++;
			}
			if(currentDayEventCursor != null && !currentDayEventCursor.isClosed()){
				currentDayEventCursor.close();
			}
			
			if(fullDayEventCursor != null && !fullDayEventCursor.isClosed()){
				fullDayEventCursor.close();
			}

		
			// Listeners are attached once the views exist. drawAllEventsOfDayList also removes the
			// views of other days before drawing.
			addMultidateDateEvent();
			drawAllEventsOfDayList(dayOfWeek);

		}

	}




}
