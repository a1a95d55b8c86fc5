/*
 * Robolectric tests for the calendar week, event and activity details, the add-on picker and the
 * activities list, all run against the Backend rule's server. Most tests first edit the server's
 * JSON (users, activities, events, friendships). They then call signIn, which stores the prefs a
 * login would and runs the profile service inline. Next they build screens and use waitFor until
 * background loads have drawn. Helpers find the drawn event boxes in the week grid by their Event
 * tag, press and read alert dialogs and toasts, and run IntentServices synchronously through
 * runService. Dates are built from today, so the tests always work on the current week.
 */
package com.ef.myef.activities;

import static com.ef.myef.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ef.myef.Backend;
import com.ef.myef.EmptyServer;
import com.ef.myef.R;
import com.ef.myef.dal.implementation.CalendarEventImpl;
import com.ef.myef.model.Event;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.services.GetAllActivitiesService;
import com.ef.myef.services.ProfileDataLoadService;
import com.ef.myef.util.TemperatureUtils;
import com.ef.myef.util.UserProfileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The calendar, event details, activity details, add-ons and the activities list, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest {

	/**
	 * Day header ids with Monday first. Index i is Monday plus i days, matching
	 * getDayOfWeek().getValue() - 1: Monday (1) gives 0 and Sunday (7) gives 6.
	 */
	static final int[] DAYS = { R.id.first_day_of_week, R.id.second_day_of_week, R.id.three_day_of_week, R.id.four_day_of_week,
			R.id.five_day_of_week, R.id.six_day_of_week, R.id.seven_day_of_week };

	/**
	 * Each test gets its server from the rule; the server's lists and user records are read and
	 * changed in place below.
	 */
	@Rule
	public Backend backend = new Backend();

	Application app;

	@Before
	public void mountStorage() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void weekShowsTheLsUsersDayWithTheWeatherLoaded() throws Exception {
		// The profile service run by signIn stores the weather prefs checked next.
		signIn("anna", "ls");
		assertEquals("28", TemperatureUtils.getTempFrmPrefs(app));
		assertEquals("clear sky", TemperatureUtils.getClimateDesFromPrefs(app));
		assertEquals(Integer.valueOf(R.drawable.weather_01d), TemperatureUtils.getClimateIconId(app));

		CalendarActivity calendar = openCalendar();
		// Each box reads "start - end\nname". Boxes are compared after sorting by plain string
		// order, so "9:00 ..." sorts after "16:00 ..." because '9' comes after '1'.
		waitFor(() -> boxes(calendar).size() == 4);
		assertEquals(List.of("10:30 - 12:30\nWynwood Walls tour", "14:00 - 15:30\nConversation Club", "16:00 - 17:30\nStudy group",
				"9:00 - 11:00\nGeneral English B1"), sorted(boxes(calendar)));
		// An all-day event goes into the full_day container, not the timed grid.
		assertEquals("Host family trip", text(((ViewGroup) calendar.findViewById(R.id.full_day)).getChildAt(0)));
		assertTrue(text(calendar.findViewById(R.id.week_number)).startsWith("This week-"));
		// with(MONDAY) gives this ISO week's Monday, and each header shows its day of month padded
		// to two digits, so 5 becomes "05".
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		for (int i = 0; i < 7; i++) {
			assertEquals(String.format("%02d", monday.plusDays(i).getDayOfMonth()), text(calendar.findViewById(DAYS[i])));
		}
	}

	@Test
	public void weekOfLtAndArrivedLtlUsersComesFromTheEventsServer() throws Exception {
		signIn("carla", "lt");
		CalendarActivity lt = openCalendar();
		waitFor(() -> boxes(lt).size() == 2);
		assertEquals(List.of("14:00 - 17:00\nLondon Eye", "9:30 - 12:00\nEnglish for Teens"), sorted(boxes(lt)));

		// Giving the ltl user an arrival date of yesterday counts as arrived, so the week loads
		// and the not-arrived message stays hidden.
		booking("dan").addProperty("ArrivalDate", LocalDate.now().minusDays(1) + "T09:00:00");
		signIn("dan", "ltl");
		CalendarActivity ltl = openCalendar();
		waitFor(() -> boxes(ltl).size() == 2);
		assertEquals(View.GONE, ltl.findViewById(R.id.textview_center).getVisibility());
	}

	@Test
	public void ltlUserWhoHasNotArrivedGetsTheMessage() throws Exception {
		// Without that arrival change, the ltl user has not arrived: the centre message shows, and
		// the week and its header row are hidden.
		signIn("dan", "ltl");
		CalendarActivity calendar = openCalendar();
		waitFor(() -> calendar.findViewById(R.id.textview_center).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, calendar.findViewById(R.id.calendar_scrollView).getVisibility());
		assertEquals(View.GONE, calendar.findViewById(R.id.linearLayout22).getVisibility());
	}

	@Test
	public void weekBoundsAreMondayToSunday() throws Exception {
		// 901 starts Monday 00:00 and 902 starts Sunday 23:00, so both are inside the week. 903
		// ends exactly at Monday 00:00 and 904 starts at the next Monday 00:00, so both are
		// outside. Only the provider's stored rows are checked, so this tests the fetched range
		// rather than the drawing.
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		addEvent(901, monday + "T00:00:00", monday + "T01:00:00");
		addEvent(902, monday.plusDays(6) + "T23:00:00", monday.plusDays(6) + "T23:30:00");
		addEvent(903, monday.minusDays(1) + "T23:00:00", monday + "T00:00:00");
		addEvent(904, monday.plusDays(7) + "T00:00:00", monday.plusDays(7) + "T01:00:00");
		signIn("anna", "ls");
		CalendarActivity calendar = openCalendar();
		waitFor(() -> !boxes(calendar).isEmpty());
		List<String> stored = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(MyEFProvider.CALENDAR_EVENTS_URI, new String[] { "_id" }, null, null, null)) {
			while (c.moveToNext()) {
				stored.add(c.getString(0));
			}
		}
		assertTrue(stored.contains("901") && stored.contains("902"));
		assertFalse(stored.contains("903") || stored.contains("904"));
	}

	@Test
	public void pickingADayDrawsOnlyThatDay() throws Exception {
		// today indexes DAYS; other is Monday, or Tuesday when today is Monday, so the two always
		// differ.
		int today = LocalDate.now().getDayOfWeek().getValue() - 1;
		int other = today == 0 ? 1 : 0;
		LocalDate otherDate = LocalDate.now().with(DayOfWeek.MONDAY).plusDays(other);
		addEvent(905, otherDate + "T10:00:00", otherDate + "T11:00:00");
		signIn("anna", "ls");
		CalendarActivity calendar = openCalendar();
		waitFor(() -> boxes(calendar).size() == 4);

		// The boxes from before the tap are kept so the wait can see that the redraw made new
		// views. The count must still be four, not doubled.
		List<View> before = boxViews(calendar);
		calendar.findViewById(DAYS[today]).performClick();
		waitFor(() -> boxViews(calendar).stream().anyMatch(v -> !before.contains(v)));
		assertEquals(4, boxes(calendar).size());

		// Selecting the other day shows the added event and none of today's class or study group.
		calendar.findViewById(DAYS[other]).performClick();
		waitFor(() -> boxes(calendar).contains("10:00 - 11:00\nMuseum visit"));
		assertTrue(boxes(calendar).stream().noneMatch(b -> b.endsWith("General English B1") || b.endsWith("Study group")));
	}

	@Test
	public void eventDetailsShowThePlaceAndWhoJoined() throws Exception {
		// User 1 befriends 2, and 2 befriends 6. A joiner who is friends with user 2 therefore
		// shares one mutual friend with user 1, as the second row expects.
		befriend(1, 2);
		befriend(2, 6);
		signIn("anna", "ls");
		CalendarActivity calendar = openCalendar();
		waitFor(() -> boxes(calendar).size() == 4);

		// A class box opens the same details screen, which then shows the teacher and the room.
		Activity classDetails = tapBox(calendar, "General English B1");
		assertEquals("Ms. Lopez", text(classDetails.findViewById(R.id.teacher_name)));
		assertEquals("Room 12", text(classDetails.findViewById(R.id.room_address)));

		Activity details = tapBox(calendar, "Study group");
		assertEquals("Study group", text(details.findViewById(R.id.event_club)));
		assertEquals("Library entrance", text(details.findViewById(R.id.meeting_point_address)));
		assertTrue(text(details.findViewById(R.id.start_date_and_time)).contains("16:00"));
		assertEquals("2", text(details.findViewById(R.id.people_shown_interset_count)));

		// The map screen receives coordinates and the place as string extras.
		details.findViewById(R.id.location_layout).performClick();
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(CalendarMapviewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("25.7951", map.getStringExtra("latitude"));
		assertEquals("-80.1295", map.getStringExtra("longitude"));
		assertEquals("227 22nd St, Miami Beach, FL", map.getStringExtra("location"));

		details.findViewById(R.id.people_shown_interset_layout).performClick();
		// The people screen is built from the intent the details screen started.
		Activity people = Robolectric.buildActivity(PeopleShownInterest.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = people.findViewById(R.id.people_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View ben = list.getAdapter().getView(1, null, list);
		assertEquals("Ben Okafor", text(ben.findViewById(R.id.personName)));
		// getQuantityString with quantity 1 picks the "one" plural form and formats 1 into it.
		assertEquals(app.getResources().getQuantityString(R.plurals.mutual_friends_count, 1, 1), text(ben.findViewById(R.id.mutual_friend_count)));
		assertEquals(View.VISIBLE, ben.findViewById(R.id.action_button).getVisibility());
	}

	@Test
	public void joinThenCancelMovesCreditsAndSeats() throws Exception {
		signIn("anna", "ls");
		// Activity 201 costs 3 credits and the user has 5. Joining leaves 2, raises the joined
		// count to 2 and shows the cancel button; cancelling refunds to 5 and leaves one joiner on
		// the server.
		Activity details = activityDetails("201");
		assertEquals(" 3\nCredits", text(details.findViewById(R.id.event_fees)));
		assertEquals("5", text(details.findViewById(R.id.event_details_currency_amount)));
		assertEquals("3 credits, Join now", text(details.findViewById(R.id.join_activity_button)));
		assertEquals("View", text(details.findViewById(R.id.add_on_selected_count)));

		details.findViewById(R.id.join_activity_button).performClick();
		confirmAndWaitForToast("Registered Successfully");
		assertEquals("2", backend.server.user(1).get("AvailableCredits").getAsString());
		assertEquals("2", text(details.findViewById(R.id.event_details_currency_amount)));
		assertEquals("2", text(details.findViewById(R.id.people_shown_interset_count)));
		assertEquals(View.VISIBLE, details.findViewById(R.id.cancel_button_layout).getVisibility());

		details.findViewById(R.id.cancel_activity_button).performClick();
		confirmAndWaitForToast("Canceled Successfully");
		assertEquals("5", backend.server.user(1).get("AvailableCredits").getAsString());
		assertEquals("5", text(details.findViewById(R.id.event_details_currency_amount)));
		assertEquals(1, activity("201").getAsJsonArray("Joined").size());
	}

	@Test
	public void serverOutcomesFullNotFullAndMessage() throws Exception {
		signIn("anna", "ls");
		Activity details = activityDetails("201");
		// Capacity drops to 1 only after the details have loaded, so the server is the one that
		// refuses. The screen must then offer to show interest instead.
		activity("201").addProperty("Capacity", 1);
		details.findViewById(R.id.join_activity_button).performClick();
		confirm();
		waitFor(() -> dialogText().contains("Show Interest"));
		assertEquals("Activity full, Show Interest", text(details.findViewById(R.id.show_activity_interest_button)));
		// Closes the activity-full dialog before the show-interest request opens its own.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		details.findViewById(R.id.show_activity_interest_button).performClick();
		confirmAndWaitForToast("Thanks for showing interest");
		// The server recorded user 1 as the first interested person.
		assertEquals(1, activity("201").getAsJsonArray("Interested").get(0).getAsInt());

		Activity full = activityDetails("203");
		assertEquals(View.VISIBLE, full.findViewById(R.id.show_interest_button_layout).getVisibility());
		// Activity 203 starts full. Removing its joiner on the server makes the show-interest
		// request answer that a seat is free, and the join button comes back.
		activity("203").getAsJsonArray("Joined").remove(0);
		full.findViewById(R.id.show_activity_interest_button).performClick();
		confirm();
		waitFor(() -> dialogText().contains("Seat available"));
		assertEquals(View.VISIBLE, full.findViewById(R.id.join_button_layout).getVisibility());

		// The credits change on the server only, and signIn is not rerun as in the next test, so
		// the refusal checked is the server's.
		backend.server.user(1).addProperty("AvailableCredits", "1");
		activity("201").addProperty("Capacity", 10);
		activityDetails("201").findViewById(R.id.join_activity_button).performClick();
		confirmAndWaitForToast("You don't have enough activity credits to join this activity.");
	}

	@Test
	public void shortCreditsAndPassedDeadlinesStopTheUser() throws Exception {
		// Both deadlines are set to yesterday noon, and 2 credits are below the cost of 3. signIn
		// is rerun after each credit change, and each refusal appears as a dialog with no confirm
		// step.
		activity("201").addProperty("JoinLastDate", LocalDate.now().minusDays(1) + "T12:00:00");
		activity("204").addProperty("CancellationLastDate", LocalDate.now().minusDays(1) + "T12:00:00");
		backend.server.user(1).addProperty("AvailableCredits", "2");
		signIn("anna", "ls");
		activityDetails("201").findViewById(R.id.join_activity_button).performClick();
		assertTrue(dialogText().contains("Not Enough Activity Credits"));

		backend.server.user(1).addProperty("AvailableCredits", "5");
		signIn("anna", "ls");
		activityDetails("201").findViewById(R.id.join_activity_button).performClick();
		assertTrue(dialogText().contains("the joining date for this activity has expired"));
		activityDetails("204").findViewById(R.id.cancel_activity_button).performClick();
		assertTrue(dialogText().contains("the cancellation date for this activity has expired"));
	}

	@Test
	public void addOnsChosenInThePickerCountAndCost() throws Exception {
		signIn("anna", "ls");
		ActivityDetails details = (ActivityDetails) activityDetails("201");
		details.findViewById(R.id.add_on).performClick();
		// The picker is started for a result. The test builds it from the recorded intent and
		// hands its result back by hand with receiveResult.
		Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals("201", pick.getStringExtra("AddOn_ActivityId"));
		Activity picker = Robolectric.buildActivity(AddOnSelectActivity.class, pick).setup().get();
		ListView list = picker.findViewById(R.id.addOnListViewReal);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		assertTrue(((CheckBox) row.findViewById(R.id.addOncheckBox)).isChecked());
		picker.findViewById(R.id.addon_done_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		assertEquals("1 Selected", text(details.findViewById(R.id.add_on_selected_count)));
		// One add-on adds a credit, 3 + 1 = 4, so joining takes the balance from 5 to 1.
		assertEquals("4 credits, Join now", text(details.findViewById(R.id.join_activity_button)));
		details.findViewById(R.id.join_activity_button).performClick();
		confirmAndWaitForToast("Registered Successfully");
		assertEquals("1", backend.server.user(1).get("AvailableCredits").getAsString());
	}

	@Test
	public void activitiesListShowsEachUpcomingActivityOnce() throws Exception {
		// Activity 201 now runs from 23:00 today to 01:00 tomorrow, across midnight, and must
		// still appear in the list once rather than once per day.
		activity("201").addProperty("StartDateTime", LocalDate.now() + "T23:00:00");
		activity("201").addProperty("EndDateTime", LocalDate.now().plusDays(1) + "T01:00:00");
		signIn("anna", "ls");
		runService(new Intent(app, GetAllActivitiesService.class));
		CalendarActivity calendar = openCalendar();
		waitFor(() -> !boxes(calendar).isEmpty());

		AllActivitiesList activities = Robolectric.buildActivity(AllActivitiesList.class).setup().get();
		ListView list = activities.findViewById(R.id.activity_list);
		waitFor(() -> rows(list).contains("Sunset boat party"));
		assertEquals(1, rows(list).stream().filter("Sunset boat party"::equals).count());
		// The list screen started the activities service; running that service now refreshes the
		// list, after which today's class is gone from the rows.
		runService(shadowOf(app).getNextStartedService());
		waitFor(() -> !rows(list).contains("General English B1"));
		List<String> rows = rows(list);
		View heat = list.getAdapter().getView(rows.indexOf("Miami Heat game"), null, list);
		// The full activity reads "Activity is full" at 4 credits, and the free workshop reads
		// "Free" with 19 places left.
		assertEquals("Activity is full", text(heat.findViewById(R.id.activity_place_left)));
		assertEquals("4\nCredits", text(heat.findViewById(R.id.activity_fee)));
		View workshop = list.getAdapter().getView(rows.indexOf("Pronunciation workshop"), null, list);
		assertEquals("Free", text(workshop.findViewById(R.id.activity_fee)));
		assertEquals("Only 19 places left", text(workshop.findViewById(R.id.activity_place_left)));

		int n = rows.indexOf("Pronunciation workshop");
		// A row tap starts the details screen with that row's activity id.
		list.performItemClick(workshop, n, list.getAdapter().getItemId(n));
		assertEquals("204", shadowOf(app).getNextStartedActivity().getStringExtra("activityId"));
	}

	// ---- helpers ----

	/** Signs in as the login does (user id, name, type, destination), then loads the profile and weather with the app's service. */
	void signIn(String name, String type) {
		// Reads the user's record by login name, and then that user's destination record by code.
		JsonObject u = backend.server.first("users", "UserName", name);
		JsonObject place = backend.server.first("destinations", "DestinationCode", u.get("DestinationCode").getAsString());
		UserProfileUtils.setUserIdtoPrefs(app, u.get("User_id").getAsInt());
		UserProfileUtils.setUserNameToPrefs(app, name);
		UserProfileUtils.setUserType(app, type);
		UserProfileUtils.setDestCodetoPrefs(app, place.get("DestinationCode").getAsString());
		UserProfileUtils.setDestinationLatitudeToPrefs(app, place.get("Latitude").getAsString());
		UserProfileUtils.setDestinationLongitudeToPrefs(app, place.get("Longitude").getAsString());
		// runService returns only after the service has finished, so the profile and weather are
		// stored before any screen opens. A ResultReceiver with a null handler delivers its
		// callback on the sending thread.
		runService(new Intent(app, ProfileDataLoadService.class).putExtra("RECEIVER", new ResultReceiver(null)));
	}

	/**
	 * Resolves the service class from the intent's component and runs its intent handling on the
	 * test thread. This avoids the service's background thread, so tests see its writes as soon as
	 * it returns.
	 */
	void runService(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<android.app.IntentService> cls = (Class<android.app.IntentService>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildIntentService(cls, intent).create().handleIntent();
		} catch (ClassNotFoundException e) {
			// Wrapped so callers need not declare the checked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the server's own booking object, so changes to it alter what the server answers
	 * next; activity below is used the same way.
	 */
	JsonObject booking(String name) {
		return backend.server.first("users", "UserName", name).getAsJsonObject("UserBookingInfo");
	}

	JsonObject activity(String id) {
		return backend.server.first("activities", "CalendarEvent_id", id);
	}

	/** Makes the two users friends, both ways. */
	void befriend(int a, int b) {
		// Deletes any earlier row for the pair, in either direction, before adding both directions
		// again. A row matches when its ids sum to a + b and its UserId is a or b, so with a=1 and
		// b=2 it removes (1,2) and (2,1) but not (0,3). Walking backwards keeps the remaining
		// indexes valid while removing.
		JsonArray friendships = backend.server.list("friendships");
		for (int i = friendships.size() - 1; i >= 0; i--) {
			JsonObject f = friendships.get(i).getAsJsonObject();
			if (f.get("UserId").getAsInt() + f.get("FriendId").getAsInt() == a + b && (f.get("UserId").getAsInt() == a || f.get("UserId").getAsInt() == b)) {
				friendships.remove(i);
			}
		}
		friendships.add(JsonParser.parseString("{\"UserId\":" + a + ",\"FriendId\":" + b + ",\"Status\":3}"));
		friendships.add(JsonParser.parseString("{\"UserId\":" + b + ",\"FriendId\":" + a + ",\"Status\":3}"));
	}

	void addEvent(int id, String start, String end) {
		// Every added event has the same name and type and lists user 1 as attendee; the events
		// differ only by id and times.
		backend.server.list("events").add(JsonParser.parseString("{\"CalendarEvent_id\":" + id + ",\"CalendarEventType_id\":\"3\","
				+ "\"Name\":\"Museum visit\",\"StartDateTime\":\"" + start + "\",\"EndDateTime\":\"" + end + "\",\"Attendees\":[1]}"));
	}

	static CalendarActivity openCalendar() {
		return Robolectric.buildActivity(CalendarActivity.class).setup().get();
	}

	/** The activity's details, after the app's activities service has stored the upcoming activities. */
	Activity activityDetails(String id) {
		runService(new Intent(app, GetAllActivitiesService.class));
		// The service runs first so the details screen finds the activity in the provider.
		return Robolectric.buildActivity(ActivityDetails.class, new Intent(app, ActivityDetails.class).putExtra("activityId", id)).setup().get();
	}

	Activity tapBox(CalendarActivity calendar, String name) {
		// Clicks every box whose event has that name, not only the first. The details screen is
		// then built from the next started intent.
		for (View v : boxViews(calendar)) {
			if (((Event) v.getTag()).getName().equals(name)) {
				v.performClick();
			}
		}
		return Robolectric.buildActivity(CalenderEventDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	static List<View> boxViews(CalendarActivity calendar) {
		ViewGroup grid = calendar.findViewById(R.id.relativeLayout242);
		List<View> boxes = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Only grid children tagged with an Event count as boxes; any other children are
			// skipped.
			if (grid.getChildAt(i).getTag() instanceof Event) {
				boxes.add(grid.getChildAt(i));
			}
		}
		return boxes;
	}

	static List<String> boxes(CalendarActivity calendar) {
		List<String> texts = new ArrayList<>();
		for (View v : boxViews(calendar)) {
			texts.add(text(v));
		}
		return texts;
	}

	static List<String> rows(ListView list) {
		List<String> names = new ArrayList<>();
		// The null check returns an empty list while the list has no adapter, so waitFor can keep
		// polling instead of throwing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			names.add(text(list.getAdapter().getView(i, null, list).findViewById(R.id.activity_name)));
		}
		return names;
	}

	static List<String> sorted(List<String> list) {
		// Sorts a copy in natural order, so the caller's list is left as it was.
		List<String> copy = new ArrayList<>(list);
		copy.sort(null);
		return copy;
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	static void confirm() {
		// Presses the positive button of the newest dialog, which is where each join, cancel or
		// interest request is confirmed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	static void confirmAndWaitForToast(String toast) throws Exception {
		confirm();
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The texts of the dialog on the screen. */
	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		StringBuilder out = new StringBuilder();
		// Walks the decor view depth first and joins every TextView's text with newlines, so
		// title, message and button labels can all be matched with contains.
		collect(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	static void collect(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	@Test
	public void answersWithNoBodyGiveEmptyLists() throws Exception {
		// Stopped in finally, so it never outlives the test. While it runs, each CalendarEventImpl
		// call must return an empty list.
		EmptyServer empty = new EmptyServer();
		try {
			CalendarEventImpl events = new CalendarEventImpl();
			assertTrue(events.getCalendarEvents("1", "2026-01-05", "2026-01-11", "2026-01-05", "MIA", "").isEmpty());
			assertTrue(events.getAllUpcomingActivities("1", "MIA").isEmpty());
			assertTrue(events.getEventAcceptedListByEventID("201", "1", "2").isEmpty());
		} finally {
			empty.stop();
		}
	}

	@Test
	public void weekOfALocaleWhoseWeeksStartOnMondayIsFetchedToo() throws Exception {
		Locale given = Locale.getDefault();
		// Reruns the week-bounds test under the UK locale and restores the default in finally, so
		// later tests are unaffected.
		Locale.setDefault(Locale.UK);
		try {
			weekBoundsAreMondayToSunday();
		} finally {
			Locale.setDefault(given);
		}
	}

	@Test
	public void anEventStartingInsideAnEarlierOneIsDrawnBesideIt() throws Exception {
		int other = LocalDate.now().getDayOfWeek() == DayOfWeek.MONDAY ? 1 : 0;
		LocalDate day = LocalDate.now().with(DayOfWeek.MONDAY).plusDays(other);
		// 905 runs 10:00 to 12:00 and 906 runs 09:00 to 11:00 on the same day. Because they
		// overlap, the one starting inside the earlier event must be drawn with a different left
		// margin.
		addEvent(905, day + "T10:00:00", day + "T12:00:00");
		addEvent(906, day + "T09:00:00", day + "T11:00:00");
		signIn("anna", "ls");
		CalendarActivity calendar = openCalendar();
		waitFor(() -> !boxes(calendar).isEmpty());
		calendar.findViewById(DAYS[other]).performClick();
		List<Integer> margins = new ArrayList<>();
		waitFor(() -> {
			// margins is refilled on each poll, so only the latest draw is counted.
			margins.clear();
			for (View v : boxViews(calendar)) {
				if (((Event) v.getTag()).getName().equals("Museum visit")) {
					margins.add(((RelativeLayout.LayoutParams) v.getLayoutParams()).leftMargin);
				}
			}
			return margins.size() == 2;
		});
		assertNotEquals(margins.get(0), margins.get(1));
	}

	@Test
	public void tappingTheShownDayTwiceQuicklyDrawsItOnce() throws Exception {
		// AsyncTask background work now runs inline, so each tap's load finishes immediately.
		// After the main looper is idled, the day must show its four boxes once, not twice.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		int today = LocalDate.now().getDayOfWeek().getValue() - 1;
		signIn("anna", "ls");
		CalendarActivity calendar = openCalendar();
		shadowOf(Looper.getMainLooper()).idle();
		calendar.findViewById(DAYS[today]).performClick();
		calendar.findViewById(DAYS[today]).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, boxes(calendar).size());
	}

	@Test
	public void leavingWhileADayLoadsDoesNotCrash() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		signIn("anna", "ls");
		ActivityController<CalendarActivity> calendar = Robolectric.buildActivity(CalendarActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// The destroy comes before the looper delivers the tapped day's result; the test passes if
		// that late delivery throws nothing.
		calendar.get().findViewById(DAYS[LocalDate.now().getDayOfWeek().getValue() - 1]).performClick();
		calendar.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aFailedActivitiesRefreshIsToldToTheUserAndTheList() throws Exception {
		signIn("anna", "ls");
		// Points the server setting at port 1 on loopback, so the refresh fails. The user must see
		// the network-error toast, and the upcoming-activities URI must still be notified so the
		// list stops waiting.
		System.setProperty("myef.server", "http://127.0.0.1:1");
		runService(new Intent(app, GetAllActivitiesService.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.other_network_error), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().stream().anyMatch(n -> n.uri.equals(MyEFProvider.UPCOMING_ACTIVITIES_URI)));
	}

	@Test
	public void anActivityWithNoPriceShowsAsFree() throws Exception {
		signIn("anna", "ls");
		runService(new Intent(app, GetAllActivitiesService.class));
		ContentValues noPrice = new ContentValues();
		// Sets the stored price of activity 201 to null; both the list row and the details screen
		// must then show "Free".
		noPrice.putNull("price");
		app.getContentResolver().update(MyEFProvider.UPCOMING_ACTIVITIES_URI, noPrice, "_id=?", new String[] { "201" });
		ListView list = Robolectric.buildActivity(AllActivitiesList.class).setup().get().findViewById(R.id.activity_list);
		waitFor(() -> rows(list).contains("Sunset boat party"));
		View boat = list.getAdapter().getView(rows(list).indexOf("Sunset boat party"), null, list);
		assertEquals("Free", text(boat.findViewById(R.id.activity_fee)));
		Activity details = Robolectric.buildActivity(ActivityDetails.class, new Intent(app, ActivityDetails.class).putExtra("activityId", "201")).setup().get();
		assertEquals("Free", text(details.findViewById(R.id.event_fees)));
	}

	@Test
	public void anEventAfterAClassShowsItsMapMeetingPointPlaceAndFee() throws Exception {
		UserProfileUtils.setUserType(app, "ls");
		ActivityController<CalenderEventDetailsActivity> details = Robolectric.buildActivity(CalenderEventDetailsActivity.class,
				new Intent(app, CalenderEventDetailsActivity.class).putExtra("Event", event(1))).setup();
		// The screen is opened for a type 1 event and then handed a type 3 event through
		// newIntent. It must redraw for the new event: map, meeting place, location and fee shown,
		// and teacher info hidden.
		details.newIntent(new Intent(app, CalenderEventDetailsActivity.class).putExtra("Event", event(3)));
		for (int id : new int[] { R.id.map, R.id.meeting_place, R.id.location_layout, R.id.event_fees }) {
			assertEquals(View.VISIBLE, details.get().findViewById(id).getVisibility());
		}
		assertEquals(View.GONE, details.get().findViewById(R.id.teacher_info).getVisibility());
	}

	static Event event(int type) {
		// A minimal event with fixed times and one joiner; only the type differs between callers.
		Event e = new Event();
		e.setCalendarEventType_Id(type);
		e.setName("Lesson");
		e.setStartDateOfEvent("2026-01-05T09:00:00");
		e.setEndDateAndTime("2026-01-05T10:00:00");
		e.setJoinedCount("1");
		return e;
	}

	@Test
	public void untickingAnAddOnClosesTheCursorItReads() throws Exception {
		signIn("anna", "ls");
		runService(new Intent(app, GetAllActivitiesService.class));
		// Registers Recording under the app's provider authority, so the picker's queries pass
		// through it.
		Robolectric.buildContentProvider(Recording.class).create("com.ef.myef.provider.MyEFProvider");
		Activity picker = Robolectric.buildActivity(AddOnSelectActivity.class, new Intent(app, AddOnSelectActivity.class)
				.putExtra("AddOn_ActivityId", "201").putExtra("canJoinActivity", true)).setup().get();
		ListView list = picker.findViewById(R.id.addOnListViewReal);
		waitFor(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		// The first tap ticks the add-on and the second unticks it. Every cursor opened while
		// unticking must be closed; the static list is never cleared, so only entries after before
		// are checked.
		int before = Recording.cursors.size();
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		assertTrue(Recording.cursors.size() > before);
		assertTrue(Recording.cursors.subList(before, Recording.cursors.size()).stream().allMatch(Cursor::isClosed));
	}

	/** The app's provider, keeping each cursor it hands out. */
	public static class Recording extends MyEFProvider {
		/**
		 * Static, so it is shared by every instance and keeps cursors from earlier tests too.
		 */
		static final List<Cursor> cursors = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			Cursor c = super.query(uri, projection, selection, selectionArgs, sortOrder);
			cursors.add(c);
			return c;
		}
	}

}
