/*
 * Robolectric tests for inviting friends: picking phone contacts, emailing invitations, listing
 * sent invitations, the reward text, contact search cursors and parcelling invitations. Before
 * each test, signIn stores a user's id, gender, price, currency and email text in prefs and seeds
 * the phone contacts, which the tests expect to yield four rows. Helpers drive the flow between
 * screens: next checks and builds the screen started last, tick taps a list row, and invited reads
 * back what the server stored. waitFor polls until background loads or sends have shown their
 * effect.
 */
package com.ef.myef.activities;

import static com.ef.myef.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ef.myef.Backend;
import com.ef.myef.Phone;
import com.ef.myef.R;
import com.ef.myef.model.BringFriendInvitation;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BringFriendActivityTest {

	/**
	 * The rule gives each test its server, whose "invitations" list the tests both seed and read
	 * back.
	 */
	@Rule
	public Backend backend = new Backend();

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		// User 1 is the id the seeded invitation in showsTheInvitedFriends carries, and the email
		// text set below is asserted as the prefilled message.
		UserProfileUtils.setUserIdtoPrefs(app, 1);
		UserProfileUtils.setGenderCodeToPrefs(app, "F");
		UserProfileUtils.setPriceToPrefs(app, "50");
		UserProfileUtils.setCurrencyCodeToPrefs(app, "USD");
		UserProfileUtils.setEmailTextToPrefs(app, "Come to Miami!");
		Phone.seedPhoneContacts(app);
	}


	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	<T extends Activity> T next(Class<T> cls) {
		// getNextStartedActivity takes the oldest recorded start off the application's queue, so
		// each call consumes one start. The assert fails if another screen was launched, and setup
		// takes the new activity through create, start and resume.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	List<String> invited() {
		List<String> found = new ArrayList<>();
		for (JsonElement e : backend.server.list("invitations")) {
			// An empty LastName leaves two spaces before "<", which is why the email test expects
			// a double space for a friend with no last name.
			found.add(e.getAsJsonObject().get("FirstName").getAsString() + " " + e.getAsJsonObject().get("LastName").getAsString()
					+ " <" + e.getAsJsonObject().get("EmailID").getAsString() + ">");
		}
		return found;
	}

	static void tick(ListView list, int position) {
		// getView with a null convertView inflates a fresh row that is not attached to the list.
		// performItemClick then passes that row and the adapter's id, so the screen's item-click
		// listener runs as for a tap.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	@Test
	public void invitesFriendsFromThePhoneContacts() throws Exception {
		BringFriendActivity bringFriend = Robolectric.buildActivity(BringFriendActivity.class).setup().get();
		bringFriend.findViewById(R.id.pickFriends).performClick();
		PickFriendsTypesActivity types = next(PickFriendsTypesActivity.class);
		types.findViewById(R.id.phone_contact_icon).performClick();
		// Robolectric records permission requests instead of showing a dialog. Granting them on
		// the application and calling onRequestPermissionsResult by hand replays the user's
		// approval, after which the screen starts the contact list.
		ShadowActivity.PermissionsRequest asked = shadowOf(types).getLastRequestedPermission();
		shadowOf(app).grantPermissions(asked.requestedPermissions);
		types.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] { PackageManager.PERMISSION_GRANTED });
		ContactListActivity contacts = next(ContactListActivity.class);
		ListView list = (ListView) contacts.findViewById(R.id.contact_list_view);
		// Contacts load asynchronously; four rows means the seeded contacts are all in.
		waitFor(() -> list.getAdapter().getCount() == 4);

		// Rows 0 and 2 are ticked, so the count reads 2 and exactly those two contacts must reach
		// the server.
		tick(list, 0);
		tick(list, 2);
		assertEquals("2", text(contacts, R.id.textViewSelectedContactCount));
		contacts.findViewById(R.id.inviteBbuttonLarge).performClick();
		waitFor(() -> "Invitation sent successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, invited().size());
		assertTrue(invited().contains("Lena Fischer <lena.fischer@example.com>"));
		assertTrue(invited().contains("Sofia Lindqvist <sofia.l@example.org>"));
		// After the send, the contact list must go back to the bring-a-friend screen.
		next(BringFriendActivity.class);
	}

	@Test
	public void noMoreThanTwentyContactsAndAtLeastOne() throws Exception {
		// Adds 17 contacts, numbered 5 through 21, to the four seeded ones, giving 21 rows: one
		// more than the 20 allowed.
		for (int i = 5; i <= 21; i++) {
			ContentValues values = new ContentValues();
			values.put("display_name", "Friend " + i);
			values.put(Email.ADDRESS, "friend" + i + "@example.com");
			app.getContentResolver().insert(Email.CONTENT_URI, values);
		}
		ContactListActivity screen = Robolectric.buildActivity(ContactListActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.contact_list_view);
		waitFor(() -> list.getAdapter().getCount() == 21);
		// Inviting with nothing ticked only shows a toast.
		screen.findViewById(R.id.inviteBbuttonLarge).performClick();
		assertEquals("Please select friends", ShadowToast.getTextOfLatestToast());

		View last = null;
		// Ticking rows 0 to 20 accepts the first twenty. The 21st is refused with a toast and its
		// checkbox stays unticked, which is why the last row's view is kept.
		for (int i = 0; i < 21; i++) {
			last = list.getAdapter().getView(i, null, list);
			list.performItemClick(last, i, list.getAdapter().getItemId(i));
		}
		assertEquals("You cannot select more than 20 contacts", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) last.findViewById(R.id.checkBoxContactName)).isChecked());
		assertEquals("20", text(screen, R.id.textViewSelectedContactCount));
		// With 20 selected and 17 summarised, three names are written before the summary.
		assertTrue(text(screen, R.id.textViewSelectedContactNames).endsWith(" & 17 more..."));
	}

	@Test
	public void invitesAFriendByEmailSendingEachOnlyOnce() throws Exception {
		// Starts the picker directly, with the genderCode extra it reads.
		Intent pick = new Intent(app, PickFriendsTypesActivity.class).putExtra("genderCode", "F");
		Robolectric.buildActivity(PickFriendsTypesActivity.class, pick).setup().get().findViewById(R.id.email_imgIcon).performClick();
		EmailFriendsActivity email = next(EmailFriendsActivity.class);
		// The message field is prefilled from the email text stored in signIn.
		assertEquals("Come to Miami!", text(email, R.id.message_edittext));

		String[][] friends = { { "Lena", "Fischer", "lena.fischer@example.com" }, { "Marco", "", "marco.bianchi@example.com" } };
		for (String[] friend : friends) {
			((TextView) email.findViewById(R.id.first_name)).setText(friend[0]);
			((TextView) email.findViewById(R.id.friends_last_name)).setText(friend[1]);
			((TextView) email.findViewById(R.id.mail_to)).setText(friend[2]);
			// On success the screen clears the address field. Waiting for that clearing separates
			// the two sends, so each friend is posted once.
			email.findViewById(R.id.invite_email_friends).performClick();
			waitFor(() -> text(email, R.id.mail_to).isEmpty());
			assertEquals("Invitation sent successfully", ShadowToast.getTextOfLatestToast());
		}
		// List equality checks count and order: exactly two invitations in send order, with no
		// repeats.
		assertEquals(List.of("Lena Fischer <lena.fischer@example.com>", "Marco  <marco.bianchi@example.com>"), invited());
	}

	@Test
	public void emailNeedsAFirstNameAndAValidAddress() throws Exception {
		EmailFriendsActivity email = Robolectric.buildActivity(EmailFriendsActivity.class).setup().get();
		TextView firstName = (TextView) email.findViewById(R.id.first_name);
		TextView mailTo = (TextView) email.findViewById(R.id.mail_to);
		View invite = email.findViewById(R.id.invite_email_friends);

		// With both fields empty, the errors appear inline on the fields rather than as a toast.
		invite.performClick();
		assertEquals("Please enter firstName!", firstName.getError().toString());
		assertEquals("Please enter emailID!", mailTo.getError().toString());

		firstName.setText("Lena");
		// An address with no top-level domain gets the invalid-address toast.
		mailTo.setText("lena@example");
		invite.performClick();
		assertEquals("Please enter Valid email address", ShadowToast.getTextOfLatestToast());

		// With a valid address but no first name, the problem is reported by toast instead.
		firstName.setText("");
		mailTo.setText("lena@example.com");
		invite.performClick();
		assertEquals("Please enter first Name", ShadowToast.getTextOfLatestToast());
		// The sleep and the main-looper idle give any background send time to finish, so the empty
		// check below would catch a send that slipped through.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(invited().isEmpty());
	}

	@Test
	public void showsTheInvitedFriends() throws Exception {
		// Seeds one invitation for user 1, the id signIn stored, so the status screen has exactly
		// one row to show.
		JsonObject invitation = new JsonObject();
		invitation.addProperty("UserId", "1");
		invitation.addProperty("FirstName", "Tom");
		invitation.addProperty("LastName", "Becker");
		invitation.addProperty("EmailID", "tom.becker@example.net");
		backend.server.list("invitations").add(invitation);

		BringFriendActivity bringFriend = Robolectric.buildActivity(BringFriendActivity.class).setup().get();
		bringFriend.findViewById(R.id.sentInvitations).performClick();
		InvitationSatusActivity status = next(InvitationSatusActivity.class);
		ListView list = (ListView) status.findViewById(R.id.friends_invitations_list);
		// The adapter is only set once the load has finished, so a null adapter means it is still
		// loading.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Tom Becker", ((TextView) row.findViewById(R.id.friendName)).getText().toString());
		// The status column of a row shows the friend's email address.
		assertEquals("tom.becker@example.net", ((TextView) row.findViewById(R.id.friendStatus)).getText().toString());
	}

	@Test
	public void aDecimalOrMissingPriceStillOpensTheScreen() {
		// For a stored price of 49.50 the info text must end with "get 495.00 USD", so a decimal
		// price has to parse.
		UserProfileUtils.setPriceToPrefs(app, "49.50");
		BringFriendActivity bringFriend = Robolectric.buildActivity(BringFriendActivity.class).setup().get();
		bringFriend.findViewById(R.id.bringFriendInfo).performClick();
		assertTrue(text(bringFriend, R.id.text_two).endsWith(" get 495.00 USD"));
		// For a null price nothing is asserted; building the screen must simply not throw.
		UserProfileUtils.setPriceToPrefs(app, null);
		Robolectric.buildActivity(BringFriendActivity.class).setup();
	}

	@Test
	public void aSearchKeepsTheLoadedContactsAndClosesItsOwnCursor() throws Exception {
		ActivityController<ContactListActivity> screen = Robolectric.buildActivity(ContactListActivity.class).setup();
		ListView list = (ListView) screen.get().findViewById(R.id.contact_list_view);
		waitFor(() -> list.getAdapter().getCount() == 4);
		// The cursor of the full list is kept so the test can check it after a search replaces it.
		Cursor loaded = ((CursorAdapter) list.getAdapter()).getCursor();
		((TextView) screen.get().findViewById(R.id.contactSearch)).setText("Lena");
		// Typing into the search box swaps in a filtered cursor holding one row. The loaded cursor
		// must stay open, and the search cursor must be closed once the activity is destroyed.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertFalse(loaded.isClosed());
		Cursor found = ((CursorAdapter) list.getAdapter()).getCursor();
		screen.pause().stop().destroy();
		assertTrue(found.isClosed());
	}

	@Test
	public void invitationsInAnIntentCarryNoFileDescriptors() {
		ArrayList<BringFriendInvitation> invitations = new ArrayList<>();
		// Sixteen invitations are parcelled into one intent. hasFileDescriptors walks the extras,
		// so this checks that no invitation writes a file descriptor into the parcel.
		for (int i = 0; i < 16; i++) {
			invitations.add(new BringFriendInvitation("friend" + i + "@example.com", "", "Friend", ""));
		}
		assertFalse(new Intent().putParcelableArrayListExtra("invitations", invitations).hasFileDescriptors());
	}
}
