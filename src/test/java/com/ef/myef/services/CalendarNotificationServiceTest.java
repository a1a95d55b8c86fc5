/*
 * Tests the calendar reminder service, which reads events from MyEFProvider and posts a
 * notification for a class due soon. The first test fills the provider the way the app does: it
 * loads the profile through ProfileDataLoadService and the week's events through
 * CalendarActivity's CalendarTask from the Backend rule's server. The other tests write one row
 * straight into the provider with store(). remind() then starts the service and returns what it
 * posted.
 */
package com.ef.myef.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.ResultReceiver;

import com.ef.myef.Backend;
import com.ef.myef.activities.CalendarActivity;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.UserProfileUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/** The class reminder that the launcher's alarm starts every minute. */
@RunWith(RobolectricTestRunner.class)
public class CalendarNotificationServiceTest {

	/**
	 * Local date-time text with no zone, the form the event times are stored and compared in.
	 */
	static final DateTimeFormatter AT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	@Rule
	public Backend backend = new Backend();

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void phone() {
		// a phone's background data setting (always on since API 14)
		shadowOf(app.getSystemService(ConnectivityManager.class)).setBackgroundDataSetting(true);
		// AsyncTasks then run at once on the calling thread, so their work is done before the main
		// looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void classInFifteenMinutesGivesAReminderThatOpensTheCalendar() throws Exception {
		JsonObject lesson = backend.server.first("events", "CalendarEvent_id", 101);
		// A start exactly 15 minutes ahead sits inside the reminder window with a minute to spare
		// on either side.
		LocalDateTime start = LocalDateTime.now().plusMinutes(15);
		lesson.addProperty("StartDateTime", start.format(AT));
		lesson.addProperty("EndDateTime", start.plusMinutes(60).format(AT));
		UserProfileUtils.setUserIdtoPrefs(app, 1);
		UserProfileUtils.setUserNameToPrefs(app, "anna");
		UserProfileUtils.setUserType(app, "ls");
		UserProfileUtils.setDestCodetoPrefs(app, "MIA");
		// handleIntent runs the profile load synchronously; the ResultReceiver has no handler, so
		// results are delivered directly on the calling thread.
		Robolectric.buildIntentService(ProfileDataLoadService.class,
				new Intent(app, ProfileDataLoadService.class).putExtra("RECEIVER", new ResultReceiver(null))).create().handleIntent();
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		// the calendar's fetch of the class's own week: late on a Sunday the class is next week's, which the calendar fetches then
		calendar.new CalendarTask().execute(start.toLocalDate().with(DayOfWeek.MONDAY).toString(), start.toLocalDate().with(DayOfWeek.SUNDAY).toString());
		// Runs the results the task posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();

		Notification reminder = remind();
		assertEquals("General English B1", reminder.extras.getString(Notification.EXTRA_TITLE));
		// The classroom in the text comes from the event's location, Room 12.
		assertEquals("Your class starts in 15 minutes in classroom Room 12", reminder.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// The notification's tap intent opens CalendarActivity.
		assertEquals(CalendarActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void onlyClassesStartingFourteenToSixteenMinutesAheadAreReminded() throws Exception {
		// 13 and 17 minutes fall outside the 14 to 16 window, and type "3" is not reminded even at
		// 15; only type "1" at 15 gives a notification.
		store("1", 13);
		assertNull(remind());
		store("3", 15);
		assertNull(remind());
		store("1", 17);
		assertNull(remind());
		store("1", 15);
		assertEquals("Lesson", remind().extras.getString(Notification.EXTRA_TITLE));
	}

	/** Replaces the stored events with one of the type starting the given minutes from now. */
	void store(String type, int minutes) {
		// Deleting every row first leaves exactly one event per call.
		app.getContentResolver().delete(MyEFProvider.CALENDAR_EVENTS_URI, null, null);
		ContentValues row = new ContentValues();
		row.put("_id", "1");
		row.put("eventName", "Lesson");
		row.put("calendarEventType_id", type);
		row.put("LocationName", "Room 1");
		// The start is computed here and checked later, so a few seconds pass in between.
		row.put("startDateTime", LocalDateTime.now().plusMinutes(minutes).format(AT));
		row.put("endDateTime", LocalDateTime.now().plusMinutes(minutes + 60).format(AT));
		app.getContentResolver().insert(MyEFProvider.CALENDAR_EVENTS_URI, row);
	}

	/** Runs the service with the intent the launcher's alarm holds; the notification it posted, or null. */
	Notification remind() {
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Clears earlier notifications so that one from a previous call is not read as this call's
		// result.
		manager.cancelAll();
		Robolectric.buildService(CalendarNotificationService.class, new Intent(app, CalendarNotificationService.class)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
	}

	@Test
	public void withNoClassAheadTheServiceStopsItself() throws Exception {
		// 40 minutes ahead is outside the window, so nothing is posted and the service must stop
		// itself.
		store("1", 40);
		ServiceController<CalendarNotificationService> service = Robolectric.buildService(CalendarNotificationService.class,
				new Intent(app, CalendarNotificationService.class)).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

}
