/*
 * Drives the app through a Phone helper that boots, signs in and runs act commands naming views by
 * their id string ("click id", "type id text", "back", "wait"). It then checks the top activity,
 * view text and visibility, the last toast, and the lists the Backend rule's server keeps, such as
 * devices, acks, ratings and passwordMails. JUnit makes a new instance per test, so each test gets
 * a fresh Phone and Backend. Tests that change server data do so before the phone signs in or
 * boots.
 */
package com.ef.myef.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ef.myef.Backend;
import com.ef.myef.CopyingContextImpl;
import com.ef.myef.EmptyServer;
import com.ef.myef.Phone;
import com.ef.myef.PhoneGeocoder;
import com.ef.myef.R;
import com.ef.myef.dal.implementation.AppRatingEligibilityImp;
import com.ef.myef.dal.implementation.LoginResultImplJson;
import com.ef.myef.dal.implementation.UrgentNoticeImp;
import com.ef.myef.receiver.BootReceiver;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Sign-in, the home screens, logout, urgent notices, the rating dialog and the boot receiver, through the phone. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { CopyingContextImpl.class, PhoneGeocoder.class })
public class StartJobsTest {

	@Rule
	public Backend backend = new Backend();

	private final Phone phone = new Phone();

	// Casts the view the phone finds under the id name to TextView, so an id naming any other kind
	// of view fails with a ClassCastException.
	private String text(String id) throws Exception {
		return ((TextView) phone.find(id)).getText().toString();
	}

	// Resolves a string resource through the application, so toast checks compare against the
	// app's own text rather than a copied literal.
	private String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void studentSignsInToTheHomeScreenWithTheServersData() throws Exception {
		phone.signIn("anna", "anna123");
		assertTrue(phone.top() instanceof LauncherActivity);
		assertEquals("Anna's", text("userName"));
		assertEquals("Miami", text("destination"));
		assertEquals("28°", text("temperature"));
		assertEquals("clear sky", text("weather_des"));
		assertEquals(View.VISIBLE, phone.find("bring_friend_menu").getVisibility());
		assertEquals(View.VISIBLE, phone.find("contacts_above_18").getVisibility());
		// Only the start of the urgent notice's title is fixed, so any text after it may change.
		assertTrue(text("urgent_notice_title").startsWith("Hurricane drill"));
	}

	@Test
	public void leadersSignInToTheLeaderHomeScreen() throws Exception {
		phone.signIn("carla", "carla123");
		assertTrue(phone.top() instanceof LTLauncherActivity);
		assertEquals("London", text("destination"));
		assertEquals(View.VISIBLE, phone.find("student_id").getVisibility());
	}

	@Test
	public void groupLeadersHomeHasNoStudentIdOrPulse() throws Exception {
		phone.signIn("dan", "dan123");
		assertTrue(phone.top() instanceof LTLauncherActivity);
		// findViewById giving null means a group leader's layout lacks these views entirely,
		// unlike a hidden view, which would still be found.
		assertNull(phone.top().findViewById(R.id.student_id));
		assertNull(phone.top().findViewById(R.id.miami_pulse));
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordsUnknownAndInactiveUsers() throws Exception {
		phone.boot();
		assertTrue(phone.top() instanceof LoginActivity);
		phone.act("click loginBbutton");
		assertEquals(string(R.string.user_passowrd_empty), phone.lastToast);
		phone.act("type username_login anna");
		phone.act("type password wrong");
		phone.act("click loginBbutton");
		assertEquals(string(R.string.login_failure), phone.lastToast);
		phone.act("type username_login nobody");
		phone.act("click loginBbutton");
		assertEquals(string(R.string.login_failure), phone.lastToast);
		// eva's password is right, yet the account is refused with its own message rather than
		// login_failure.
		phone.act("type username_login eva");
		phone.act("type password eva123");
		phone.act("click loginBbutton");
		assertEquals(string(R.string.invalid_account), phone.lastToast);
		assertTrue(phone.top() instanceof LoginActivity);
		// None of the refused attempts bound a device: no devices row exists for user ids 1 or 5.
		assertTrue(backend.server.where("devices", "User_id", 1).isEmpty());
		assertTrue(backend.server.where("devices", "User_id", 5).isEmpty());
	}

	@Test
	public void accessHelpChecksTheAddressAndSendsThePassword() throws Exception {
		phone.boot();
		phone.act("click cant_access");
		assertTrue(phone.top() instanceof AccessHelpActivity);
		phone.act("type help_email not-an-address");
		phone.act("click help_submit");
		assertEquals(string(R.string.valid_email), phone.lastToast);
		phone.act("type help_email nobody@example.com");
		phone.act("click help_submit");
		assertEquals(string(R.string.email_not_registered), phone.lastToast);
		phone.act("type help_email ben@example.com");
		phone.act("click help_submit");
		assertEquals(string(R.string.password_sent), phone.lastToast);
		// get(0) holding ben's address shows that the two refused submissions recorded no mail
		// ahead of it.
		assertEquals("ben@example.com", backend.server.list("passwordMails").get(0).getAsString());
	}

	@Test
	public void aBoundDeviceStartsAtHomeAndLogoutUnbindsIt() throws Exception {
		phone.signIn("carla", "carla123");
		// Signing in binds this device to user 3 with exactly one devices row.
		assertEquals(1, backend.server.where("devices", "User_id", 3).size());
		phone.boot();
		assertTrue(phone.top() instanceof LTLauncherActivity);
		phone.act("click logout");
		// button1 is the id AlertDialog gives its positive button, here confirming the logout.
		phone.act("click button1");
		phone.act("wait");
		assertTrue(phone.top() instanceof LoginActivity);
		assertTrue(backend.server.where("devices", "User_id", 3).isEmpty());
		// getInt returning the default -1 means the stored UserId was removed or reset to -1.
		assertEquals(-1, RuntimeEnvironment.getApplication().getSharedPreferences("myEFPrefs", Context.MODE_PRIVATE).getInt("UserId", -1));
	}

	@Test
	public void anAcknowledgedUrgentNoticeDoesNotComeBack() throws Exception {
		phone.signIn("anna", "anna123");
		phone.act("click acknowledge");
		JsonObject ack = backend.server.list("acks").get(0).getAsJsonObject();
		assertEquals(1, ack.get("NoticeBoard_Id").getAsInt());
		// Asked directly through the data layer for user "1", the server no longer returns that
		// notice.
		assertTrue(new UrgentNoticeImp().getUrgentNotice("1").isEmpty());
	}

	@Test
	public void theRatingDialogAsksOnceAndPostsTheAnswer() throws Exception {
		// Seeds an acknowledgement of notice 1 by user 2 before ben signs in, so his home starts
		// with that notice already answered.
		JsonObject ack = new JsonObject();
		ack.addProperty("UserId", 2);
		ack.addProperty("NoticeBoard_Id", 1);
		backend.server.list("acks").add(ack);
		phone.signIn("ben", "ben123");
		assertNotNull(phone.find("remind_me"));
		phone.act("click remind_me");
		JsonObject rating = backend.server.list("ratings").get(0).getAsJsonObject();
		assertEquals("2", rating.get("RatingIndexid").getAsString());
		assertNull(phone.dialog());
	}

	@Test
	public void eachHomeMenuItemOpensItsScreen() throws Exception {
		// Stores both an acknowledgement and a rating for user 2 ahead of sign-in, the two answers
		// the tests above collect.
		JsonObject ack = new JsonObject();
		ack.addProperty("UserId", 2);
		ack.addProperty("NoticeBoard_Id", 1);
		backend.server.list("acks").add(ack);
		JsonObject rating = new JsonObject();
		rating.addProperty("UserId", "2");
		rating.addProperty("RatingIndexid", "3");
		rating.addProperty("Appversion", "3.13");
		rating.addProperty("Date", "2000-01-01");
		backend.server.list("ratings").add(rating);
		phone.signIn("ben", "ben123");
		// Pairs each home view id with the simple class name of the activity its click should
		// open; ben's menu has contacts_below_18 where anna's shows contacts_above_18.
		String[][] items = { { "this_week", "CalendarActivity" }, { "connect", "ConnectActivity" }, { "activities", "AllActivitiesList" },
				{ "friends", "SchoolBookFriendsActivity" }, { "miami_pulse", "MiamiPulseActivity" }, { "student_id", "StudentIdActivity" },
				{ "contacts_below_18", "ContactActivity" } };
		for (String[] item : items) {
			phone.act("click " + item[0]);
			assertEquals(item[1], phone.top().getClass().getSimpleName());
			// Going back must return to LauncherActivity each time, or the next click would look
			// for its view on the wrong screen.
			phone.act("back");
			assertEquals("LauncherActivity", phone.top().getClass().getSimpleName());
		}
	}

	@Test
	public void bootCancelsTheClassReminderAlarm() throws Exception {
		phone.signIn("anna", "anna123");
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
		new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	public void thePasswordTravelsInTheRequestBodyNotItsAddress() throws Exception {
		// EmptyServer records the path of each request it gets in asked.
		EmptyServer empty = new EmptyServer();
		new LoginResultImplJson().getLogin("anna", "a1b2c3", "device", "AND", "3.13");
		empty.stop();
		// The username is in the first request's path and the password is nowhere in it.
		assertTrue(empty.asked.get(0).startsWith("/logins/credential/anna/"));
		assertFalse(empty.asked.get(0).contains("a1b2c3"));
	}

	@Test
	public void emptyNoticeAndInvitationAnswersReadAsEmptyLists() throws Exception {
		EmptyServer empty = new EmptyServer();
		// Each data-layer call must turn an empty answer into an empty list rather than failing.
		assertTrue(new UrgentNoticeImp().getUrgentNotice("1").isEmpty());
		assertTrue(new UrgentNoticeImp().getAllNoticesForUserId(1, "2020-01-01").isEmpty());
		assertTrue(new AppRatingEligibilityImp().getInvitedFriendList("1").isEmpty());
		empty.stop();
	}

	@Test
	public void aBoundDeviceOfAnUnknownUserTypeOpensTheLoginScreen() throws Exception {
		phone.signIn("carla", "carla123");
		// Changes user 3's UserType on the server after the device is bound, so the next boot
		// meets a type with no matching home screen.
		backend.server.user(3).addProperty("UserType", 99);
		phone.boot();
		assertTrue(phone.top() instanceof LoginActivity);
	}

	@Test
	public void aNoticeOfFullStopsAloneShowsOnTheHomeScreen() throws Exception {
		// Notice 2's Description becomes only full stops before sign-in; the home screen must
		// still open.
		backend.server.first("notices", "NoticeBoard_Id", 2).addProperty("Description", "...");
		phone.signIn("anna", "anna123");
		assertTrue(phone.top() instanceof LauncherActivity);
	}

	@Test
	public void accessHelpStopsItsSpinnerWhenTheServerCannotBeReached() throws Exception {
		phone.boot();
		phone.act("click cant_access");
		// Points the app at port 1 on the loopback address after the help screen is open, so the
		// submit's request cannot reach a server.
		System.setProperty("myef.server", "http://127.0.0.1:1");
		phone.act("type help_email ben@example.com");
		phone.act("click help_submit");
		assertEquals(View.GONE, phone.find("email_progressBar").getVisibility());
	}
}
