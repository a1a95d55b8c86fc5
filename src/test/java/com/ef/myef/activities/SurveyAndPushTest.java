/*
 * Checks the student survey and push messages with the preferences of a signed-in user 1, set
 * before each test. The survey is reached the way the home screen reaches it, by running
 * MiniEventTask against a created LauncherActivity. Each answer reaches the Backend rule's server
 * in its satisfactions list, which answers() flattens for comparison. Posting happens in the
 * background, so tests wait on that list rather than asserting at once.
 */
package com.ef.myef.activities;

import static com.ef.myef.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import com.ef.myef.Backend;
import com.ef.myef.R;
import com.ef.myef.services.PushNotificationService;
import com.ef.myef.tasks.MiniEventTask;
import com.ef.myef.util.UserProfileUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SurveyAndPushTest {

	@Rule
	public Backend backend = new Backend();

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		UserProfileUtils.setUserIdtoPrefs(app, 1);
		UserProfileUtils.setUserType(app, "ls");
		UserProfileUtils.setBookingNumberToPrefs(app, "MIA100001");
		UserProfileUtils.setPosidenDestCodetoPrefs(app, "MIA");
	}


	/** The survey the home screen's MiniEventTask opens, or null when the booking is not eligible. */
	Intent surveyFromHome() throws InterruptedException {
		LauncherActivity home = Robolectric.buildActivity(LauncherActivity.class).create().get();
		// Drains every activity the launcher started while being created, so the next one read is
		// the one MiniEventTask starts.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		MiniEventTask task = new MiniEventTask(home);
		task.execute();
		// waitFor holds the test until the task reports FINISHED.
		waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		return shadowOf(app).getNextStartedActivity();
	}

	List<String> answers() {
		List<String> found = new ArrayList<>();
		for (JsonElement e : backend.server.list("satisfactions")) {
			// Flattens a record to booking/destination/code, for example MIA100001/MIA/5.
			found.add(e.getAsJsonObject().get("BookingNumber").getAsString() + "/" + e.getAsJsonObject().get("DestinationCode").getAsString()
					+ "/" + e.getAsJsonObject().get("Code").getAsString());
		}
		return found;
	}

	@Test
	public void aScoredAnswerThanksAndEndsTheSurvey() throws Exception {
		Intent survey = surveyFromHome();
		assertEquals(StudentSatisfactionActivity.class.getName(), survey.getComponent().getClassName());
		StudentSatisfactionActivity screen = Robolectric.buildActivity(StudentSatisfactionActivity.class, survey).setup().get();
		// The very-satisfied icon answers 5, as the wait below shows.
		screen.findViewById(R.id.verySatisfiedIcon).performClick();
		assertTrue(screen.isFinishing());
		Intent thanks = shadowOf(app).getNextStartedActivity();
		ThanksYouActivity thanksScreen = Robolectric.buildActivity(ThanksYouActivity.class, thanks).setup().get();
		thanksScreen.findViewById(R.id.close_thankyou_activity).performClick();
		assertTrue(thanksScreen.isFinishing());
		// Exactly one record, with the code 5, must reach the server.
		waitFor(() -> answers().equals(List.of("MIA100001/MIA/5")));

		// Once answered, the same booking gets no survey from the home screen.
		assertNull(surveyFromHome());
	}

	@Test
	public void closingPostsZeroWithoutThanks() throws Exception {
		// Built without an intent, the survey still posts with the booking and destination from
		// the preferences set in signIn.
		StudentSatisfactionActivity screen = Robolectric.buildActivity(StudentSatisfactionActivity.class).setup().get();
		screen.findViewById(R.id.close_activity).performClick();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		waitFor(() -> answers().equals(List.of("MIA100001/MIA/0")));
	}

	@Test
	public void registersForPushAndShowsAMessage() throws Exception {
		MyEFPushNotificationActivity screen = Robolectric.buildActivity(MyEFPushNotificationActivity.class).setup().get();
		// Waiting for a toast lets the registration round trip end before the server's record is
		// read.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		String token = ((TextView) screen.findViewById(R.id.registrationkey)).getText().toString();
		JsonObject subscription = backend.server.list("pushSubscriptions").get(0).getAsJsonObject();
		// The token shown on screen must be the DeviceToken the app subscribed with.
		assertEquals(token, subscription.getAsJsonObject("Parameters").get("DeviceToken").getAsString());
		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains("\"Subscribed\""));

		// A push message is delivered by starting the service with its data as extras, "from"
		// naming the sender.
		Robolectric.buildService(PushNotificationService.class, new Intent(app, PushNotificationService.class).putExtra("from", "sender"))
				.create().startCommand(0, 1);
		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1337);
		assertEquals("Tes", notice.extras.getString(Notification.EXTRA_TITLE));
	}
}
