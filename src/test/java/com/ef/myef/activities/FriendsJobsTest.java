/*
 * Exercises the school book, profile, photo, connect, chat and notification screens end to end
 * under Robolectric, against the server held by the Backend rule. Screens start IntentServices,
 * and runServices takes each started intent, runs it on the test thread and idles the main looper
 * until none remain, so results reach the views before assertions. Tests sign in first, then open
 * screens through open or build; their controllers are kept in opened and shut down after each
 * test. The later tests call the data-access classes directly to pin the friendship, request and
 * chat rules the screens rely on. They also replay screens out of order: rotated, stopped, or
 * answered before their history loads.
 */
package com.ef.myef.activities;

import static com.ef.myef.Phone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ef.myef.Backend;
import com.ef.myef.R;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.ProfileDataLoadService;
import com.ef.myef.util.UserProfileUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

	/**
	 * Tests read backend.server to check the rows that the app's requests changed.
	 */
	@Rule
	public Backend backend = new Backend();

	final Application app = RuntimeEnvironment.getApplication();

	/** What sign-in leaves behind: the user id in the preferences and the profile and booking rows. */
	void signIn(int userId) {
		// External storage is marked mounted before anything loads.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UserProfileUtils.setUserIdtoPrefs(app, userId);
		// The user name is copied from the server's user record, so the preferences match what the
		// server holds.
		UserProfileUtils.setUserNameToPrefs(app, backend.server.user(userId).get("UserName").getAsString());
		// The load runs synchronously through handleIntent, so sign-in is complete when signIn
		// returns.
		Intent load = new Intent(app, ProfileDataLoadService.class).putExtra("serviceType", 2)
				.putExtra("RECEIVER", new MyEfResultReceiver(new Handler()));
		Robolectric.buildIntentService(ProfileDataLoadService.class, load).create().handleIntent();
	}

	/** Runs the services the app started, until none is left. */
	void runServices() {
		Intent service;
		// Idling first lets work posted to the main looper start its services before the queue is
		// polled. Idling after each run picks up services that one started, so the loop stops only
		// when a pass starts nothing.
		idle();
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			run(service);
			idle();
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	void run(Intent service) {
		try {
			// The service class is looked up from the intent's component; the raw cast is needed
			// because forName returns Class<?>. A missing class fails the test.
			Robolectric.buildIntentService((Class) Class.forName(service.getComponent().getClassName()), service).create().handleIntent();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}


	/**
	 * Every controller made by open or build, in opening order.
	 */
	final List<ActivityController<?>> opened = new ArrayList<>();

	/** Stops the activities, which ends the chat's polling. */
	@After
	public void close() {
		// Each goes through pause, stop and destroy in that order, as the activity lifecycle
		// requires.
		opened.forEach(c -> c.pause().stop().destroy());
	}

	<T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		// The services the new screen started are run before returning, so its data is loaded.
		runServices();
		return c.get();
	}

	/** The texts of each row of a list or grid. */
	static List<String> rows(AdapterView<?> list) {
		// Each row is the adapter's view for that position, built afresh and flattened by texts; a
		// school book cell showing 2 and Lena reads "2 Lena" once the trailing space is trimmed.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			StringBuilder row = new StringBuilder();
			texts(list.getAdapter().getView(i, null, list), row);
			rows.add(row.toString().trim());
		}
		return rows;
	}

	static void texts(View v, StringBuilder out) {
		// Only visible, non-empty TextViews are added, each followed by a space; a Button is a
		// TextView, so labels such as Accept and Decline appear too.
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append(' ');
		}
		// Children are visited depth first whatever the parent's visibility, so a visible child of
		// a hidden group is still collected.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Signs in and opens the school book, which fills the online-friends table from the server. */
	SchoolBookFriendsActivity schoolBook(int userId) {
		signIn(userId);
		return open(SchoolBookFriendsActivity.class, new Intent(app, SchoolBookFriendsActivity.class));
	}

	Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void schoolBookShowsFriendsFirstThenSchoolmatesAndSearchesByFirstName() {
		SchoolBookFriendsActivity book = schoolBook(1);
		AdapterView<?> grid = book.findViewById(R.id.friendsgridview);
		// Friends come first (Lena), then schoolmates (Ben).
		assertEquals("[2 Lena, 3 Ben]", rows(grid).toString());
		((TextView) book.findViewById(R.id.searchfriends)).setText("BE");
		idle();
		assertEquals("[3 Ben]", rows(grid).toString());
		book.findViewById(R.id.home).performClick();
		assertTrue(book.isFinishing());
	}

	@Test
	public void profileShowsTheStudentAndSendsAFriendRequest() throws Exception {
		schoolBook(1);
		ProfileDetailsActivity profile = open(ProfileDetailsActivity.class,
				new Intent(app, ProfileDetailsActivity.class).putExtra("userid", 2).putExtra("friendshipstatus", 0));
		waitFor(() -> ((AdapterView<?>) profile.findViewById(R.id.profileMePhotosGridView)).getCount() == 3);
		assertEquals("Ben Okafor", ((TextView) profile.findViewById(R.id.profileUserName)).getText().toString());
		assertEquals("Germany", ((TextView) profile.findViewById(R.id.countryName)).getText().toString());
		// The start date shows as three days before today, in ISO form.
		assertEquals(java.time.LocalDate.now().minusDays(3).toString(), ((TextView) profile.findViewById(R.id.startDate)).getText().toString());

		profile.findViewById(R.id.friendAddButton).performClick();
		runServices();
		// After the request's services run, the sent label shows and the server holds exactly one
		// request for user 2 invited by user 1.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.friendrequestsent).getVisibility());
		assertEquals(profile.getString(R.string.friend_request_sent), ((TextView) profile.findViewById(R.id.friendrequestsent)).getText().toString());
		assertEquals(1, backend.server.where("requests", "ForUser", 2).stream().filter(r -> r.get("InvitedBy").getAsInt() == 1).count());
		// Reopening without the friendshipstatus extra still shows the request as sent, so that
		// state comes from loaded data, not from the intent.
		ProfileDetailsActivity again = open(ProfileDetailsActivity.class, new Intent(app, ProfileDetailsActivity.class).putExtra("userid", 2));
		assertEquals(again.getString(R.string.friend_request_sent), ((TextView) again.findViewById(R.id.friendrequestsent)).getText().toString());
	}

	@Test
	public void photoPagesShowTypeAndLikesAndKeepALike() throws Exception {
		schoolBook(1);
		open(ProfileDetailsActivity.class, new Intent(app, ProfileDetailsActivity.class).putExtra("userid", 2));
		ProfilePhotoDetails pages = open(ProfilePhotoDetails.class, new Intent(app, ProfilePhotoDetails.class)
				.putExtra("frienduserid", 2).putExtra("showimagefromselectedview", 1).putExtra("friendfirstname", "Ben"));
		android.support.v4.view.ViewPager pager = pages.findViewById(R.id.meImageSwitcher);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// The pager opens on the index given by showimagefromselectedview.
		assertEquals(1, pager.getCurrentItem());

		// Liking the shown photo raises its server LikeCount to 1; once the page shows 1 like, a
		// second like must leave the count at 1.
		pages.onPhotoLiked(pager.findViewById(R.id.like));
		runServices();
		assertEquals(1, backend.server.first("photos", "UserPhotoId", 22).get("LikeCount").getAsInt());
		// The wait also ends if the screen is finishing.
		waitFor(() -> pages.isFinishing() || pagerText(pager).contains("1 " + pages.getString(R.string.like)));
		pages.onPhotoLiked(pager.findViewById(R.id.like));
		runServices();
		assertEquals(1, backend.server.first("photos", "UserPhotoId", 22).get("LikeCount").getAsInt());
	}

	/**
	 * Visible texts of the pager's child views, used to wait for page content.
	 */
	static String pagerText(ViewGroup pager) {
		StringBuilder out = new StringBuilder();
		texts(pager, out);
		return out.toString();
	}

	@Test
	public void connectPagesSchoolmatesMePhotosToLikeAndBefriend() throws Exception {
		signIn(1);
		ConnectActivity connect = open(ConnectActivity.class, new Intent(app, ConnectActivity.class));
		android.support.v4.view.ViewPager pager = connect.findViewById(R.id.connect_view_pager);
		// Services are run inside the wait because the pager fills only after later loads; it ends
		// with a single page for Ben Okafor.
		waitFor(() -> { runServices(); return pager.getAdapter().getCount() == 1 && pagerText(pager).contains("Ben Okafor"); });

		connect.onLikePhotoClicked(pager.findViewById(R.id.connect_photo_like_imageView));
		runServices();
		assertEquals(1, backend.server.first("photos", "UserPhotoId", 23).get("LikeCount").getAsInt());
		// The friend request records 1 on the sender's side and 2 on the receiver's.
		connect.onSendFriendRequestClicked(null);
		runServices();
		assertEquals(1, status(1, 2));
		assertEquals(2, status(2, 1));
	}

	@Test
	public void onlineFriendsOpenTheChatRoomOfThePair() throws Exception {
		schoolBook(1);
		ChatOnlineFriendsActivity online = open(ChatOnlineFriendsActivity.class, new Intent(app, ChatOnlineFriendsActivity.class));
		AdapterView<?> list = online.findViewById(R.id.online_friends_list);
		waitFor(() -> list.getCount() == 1);
		assertEquals("[Lena]", rows(list).toString());
		View row = list.getAdapter().getView(0, null, list);
		// Once services run, the click leads to the chat screen in the online friends flow with
		// friend 6.
		list.performItemClick(row, 0, list.getAdapter().getItemId(0));
		runServices();
		Intent chat = nextActivity();
		assertEquals(OnlineFriendsChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("online_friends_flow", chat.getStringExtra("flow"));
		assertEquals(6, chat.getIntExtra("FRIEND_ID", 0));
	}

	@Test
	public void chatObtainsItsThreadSendsAndReceivesByPolling() throws Exception {
		schoolBook(1);
		OnlineFriendsChatActivity chat = open(OnlineFriendsChatActivity.class, new Intent(app, OnlineFriendsChatActivity.class)
				.putExtra("flow", "friends_flow").putExtra("FRIEND_ID", 6));
		AdapterView<?> list = chat.findViewById(R.id.list);
		// The header name comes from the friend id, and the thread's three messages load.
		assertEquals("Lena Costa", ((TextView) chat.findViewById(R.id.username)).getText().toString());
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		((TextView) chat.findViewById(R.id.textmsg)).setText("On my way");
		// Sending stores the text as message 4 on the server and adds it to the list without
		// waiting for a poll.
		chat.findViewById(R.id.sendbutton).performClick();
		runServices();
		assertEquals("On my way", backend.server.first("messages", "Message_Id", 4).get("Body").getAsString());
		assertEquals(4, list.getAdapter().getCount());

		// A message from friend 6 posted straight to the server reaches the list only through the
		// screen's polling, as the fifth row.
		post("/chat/sendmessage/", "{\"InsertBy_Id\":6,\"Thread_Id\":1,\"Body\":\"Bring sun cream\"}");
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertTrue(rows(list).get(4).contains("Bring sun cream"));
	}

	@Test
	public void chatLoadsEarlierMessages() throws Exception {
		signIn(1);
		// 25 more messages on thread 1 make 28 in all.
		for (int i = 0; i < 25; i++) {
			post("/chat/sendmessage/", "{\"InsertBy_Id\":6,\"Thread_Id\":1,\"Body\":\"m" + i + "\"}");
		}
		OnlineFriendsChatActivity chat = open(OnlineFriendsChatActivity.class, new Intent(app, OnlineFriendsChatActivity.class)
				.putExtra("flow", "notification_flow").putExtra("FRIEND_ID", 6).putExtra("THREAD_ID", 1)
				.putExtra("FIRST_NAME", "Lena").putExtra("LAST_NAME", ""));
		android.widget.ListView list = chat.findViewById(R.id.list);
		// The ListView count includes its header: 21 is the latest 20 messages plus the header.
		// After the header click, 29 is all 28 plus the header, and because row 0 is the header,
		// row 1 is the oldest message.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 21);
		list.findViewById(R.id.header_view).performClick();
		waitFor(() -> list.getAdapter().getCount() == 29);
		assertTrue(rows(list).get(1).contains("Hi Anna!"));
	}

	@Test
	public void notificationsAcceptAFriendRequestAndKeepAcceptOnRecycledRows() throws Exception {
		schoolBook(2);
		// This load runs before the notifications screen opens, so its rows are there when the
		// screen queries.
		Intent load = new Intent(app, ProfileDataLoadService.class).putExtra("serviceType", 1)
				.putExtra("RECEIVER", new MyEfResultReceiver(new Handler()));
		run(load);
		Notifications notes = open(Notifications.class, new Intent(app, Notifications.class));
		AdapterView<?> list = notes.findViewById(R.id.section_list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// One section header and one request row, whose Accept and Decline buttons are collected
		// as text.
		assertEquals("[Friend requests, Lena Accept Decline]", rows(list).toString());

		View row = list.getAdapter().getView(1, null, (ViewGroup) list);
		row.findViewById(R.id.acceptButton).performClick();
		// Accepting sets status 3 for both users on the server and marks the school book as
		// needing a sync.
		waitFor(() -> status(2, 6) == 3 && com.ef.myef.helper.ProfileDataLoadHelper.isDataSyncNeeded(app, com.ef.myef.helper.ProfileDataLoadHelper.SyncData.SCHOOLBOOK));
		assertEquals(3, status(6, 2));
		// Rebinding the recycled row keeps its Accept button visible.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, row, (ViewGroup) list).findViewById(R.id.acceptButton).getVisibility());
		// the school book reloads from the server and shows Lena among the friends
		SchoolBookFriendsActivity book = open(SchoolBookFriendsActivity.class, new Intent(app, SchoolBookFriendsActivity.class));
		assertEquals("[2 Lena, 2 Anna Maria]", rows((AdapterView<?>) book.findViewById(R.id.friendsgridview)).toString());
	}

	@Test
	public void notificationsJoinAnEventAndReplyToAChat() throws Exception {
		signIn(1);
		run(new Intent(app, ProfileDataLoadService.class).putExtra("serviceType", 1).putExtra("RECEIVER", new MyEfResultReceiver(new Handler())));
		Notifications notes = open(Notifications.class, new Intent(app, Notifications.class));
		AdapterView<?> list = notes.findViewById(R.id.section_list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		List<String> rows = rows(list);
		assertEquals("Chat notifications", rows.get(0));
		assertEquals("Lena Great, I'll save you a spot.  Reply", rows.get(1));
		assertEquals("Events", rows.get(2));
		assertTrue(rows.toString(), rows.get(3).startsWith("Lena Friends Sunset kayak tour"));

		// The event row's accept sets request 2 to status 3 on the server; the chat row's same
		// button, labelled Reply, opens thread 1 with friend 6 in the notification flow.
		list.getAdapter().getView(3, null, (ViewGroup) list).findViewById(R.id.acceptButton).performClick();
		waitFor(() -> backend.server.first("requests", "RequestId", 2).get("InvitationStatus").getAsInt() == 3);
		list.getAdapter().getView(1, null, (ViewGroup) list).findViewById(R.id.acceptButton).performClick();
		Intent chat = nextActivity();
		assertEquals("notification_flow", chat.getStringExtra("flow"));
		assertEquals(1, chat.getIntExtra("THREAD_ID", 0));
		assertEquals(6, chat.getIntExtra("FRIEND_ID", 0));
	}

	// ---- the rules the jobs rest on ----

	/** The friendship status of friend as user sees it on the server. */
	int status(int user, int friend) {
		// The status comes from the first friendship row from user toward friend, and is 0 with no
		// row. The values seen below are 1 for the sender of a pending request, 2 for its
		// receiver, 3 once accepted and 4 once rejected.
		return backend.server.where("friendships", "UserId", user).stream().filter(f -> f.get("FriendId").getAsInt() == friend)
				.mapToInt(f -> f.get("Status").getAsInt()).findFirst().orElse(0);
	}

	void post(String path, String json) throws Exception {
		// Posts JSON straight to the server, as the friend's own app would; a response code other
		// than 200 fails the test.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.server.url() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
	}

	static List<Integer> ids(List<com.ef.myef.model.ChatSendMessageReq> messages) {
		List<Integer> ids = new ArrayList<>();
		messages.forEach(m -> ids.add(m.getMessage_Id()));
		return ids;
	}

	@Test
	public void friendshipStatesFollowRequestAndAnswer() throws Exception {
		com.ef.myef.dal.implementation.FriendshipImplJson friendships = new com.ef.myef.dal.implementation.FriendshipImplJson();
		com.ef.myef.dal.implementation.RequestServiceImpl requests = new com.ef.myef.dal.implementation.RequestServiceImpl();
		assertEquals(0, status(1, 2));
		// A second request for the same pair fails with flag 0 and changes nothing.
		assertEquals(1, friendships.sendFriendRequest(1, 2, "AND").getStatusFlag());
		assertEquals(0, friendships.sendFriendRequest(1, 2, "AND").getStatusFlag());
		assertEquals(1, status(1, 2));
		assertEquals(2, status(2, 1));

		// User 2 finds the type 1 request from user 1 and rejects it as the invited user.
		com.ef.myef.model.Request request = requests.getRequests("2").stream().filter(r -> r.getUserId() == 1).findFirst().get();
		assertEquals(1, request.getRequestTypeId());
		request.setUserId(2);
		request.setInvitationStatus(com.ef.myef.constants.InvitationStatus.RequestTypes_Rejected);
		// The update returns the request id as its object id and sets 4 on both sides; a repeat
		// update fails with flag 0, and the request is no longer listed.
		assertEquals(String.valueOf(request.getRequestId()), requests.updateInvitationRequests(request, "AND").getObjectId());
		assertEquals(4, status(1, 2));
		assertEquals(4, status(2, 1));
		assertEquals(0, requests.updateInvitationRequests(request, "AND").getStatusFlag());
		assertTrue(requests.getRequests("2").stream().noneMatch(r -> r.getUserId() == 1));

		// A new request in the other direction is accepted by user 1, giving 3 on both sides, and
		// user 1's friendships then list user 2 at index 1.
		assertEquals(1, friendships.sendFriendRequest(2, 1, "AND").getStatusFlag());
		request = requests.getRequests("1").stream().filter(r -> r.getRequestTypeId() == 1).findFirst().get();
		request.setUserId(1);
		request.setInvitationStatus(com.ef.myef.constants.InvitationStatus.RequestTypes_Accepted);
		assertEquals(1, requests.updateInvitationRequests(request, "AND").getStatusFlag());
		assertEquals(3, status(1, 2));
		assertEquals(3, status(2, 1));
		assertEquals("2", friendships.getUserFriendships("1", "20", "1900-01-01").get(1).getFriend_id());
	}

	@Test
	public void messagesComeAfterTheGivenIdInOrderAndOlderPagesBeforeIt() throws Exception {
		com.ef.myef.dal.implementation.ChatServiceImpl chat = new com.ef.myef.dal.implementation.ChatServiceImpl();
		for (int i = 0; i < 22; i++) {
			// Thread 1 already holds messages 1 to 3, so the 22 sends get ids 4 to 25, alternating
			// between users 1 and 6.
			assertEquals(String.valueOf(4 + i), chat.sendMessage(i % 2 == 0 ? 1 : 6, 1, "m" + i).getObjectId());
		}
		// recieveMessage returns messages after the given id: after 23 gives 24 and 25, -1 gives
		// all 25, and after 25 gives none.
		assertEquals("[24, 25]", ids(chat.recieveMessage(1, 23, 1).getChatMessages()).toString());
		assertEquals(25, chat.recieveMessage(1, -1, 1).getChatMessages().size());
		assertEquals(0, chat.recieveMessage(1, 25, 1).getChatMessages().size());
		// loadOlderMessage with -1 gives the latest 20, ids 6 to 25 in ascending order, and before
		// 6 gives 1 to 5.
		List<Integer> latest = ids(chat.loadOlderMessage(1, -1, 1).getChatMessages());
		assertEquals(20, latest.size());
		assertEquals(6, (int) latest.get(0));
		assertEquals(25, (int) latest.get(19));
		assertEquals("[1, 2, 3, 4, 5]", ids(chat.loadOlderMessage(1, 6, 1).getChatMessages()).toString());
		// User 2 is not in thread 1, so it receives nothing and cannot send there.
		assertEquals(0, chat.recieveMessage(1, -1, 2).getChatMessages().size());
		assertEquals(0, chat.sendMessage(2, 1, "not mine").getStatusFlag());
	}

	@Test
	public void aPairKeepsOneThreadAndOnlyFriendsGetOne() throws Exception {
		com.ef.myef.dal.implementation.ChatServiceImpl chat = new com.ef.myef.dal.implementation.ChatServiceImpl();
		// Users 1 and 6 share thread 1 whichever side asks; users 1 and 2 start with no
		// friendship, so no room is made for them.
		assertEquals("1", chat.createChatRoom(1, 6).getObjectId());
		assertEquals("1", chat.createChatRoom(6, 1).getObjectId());
		assertEquals("Thread", chat.createChatRoom(1, 6).getObjectType());
		assertEquals(0, chat.createChatRoom(1, 2).getStatusFlag());
		// User 1 sees 6 online, while 6 sees no one.
		assertEquals("[6]", java.util.Arrays.toString(chat.getAllOnlineFriends(1)));
		assertEquals(0, chat.getAllOnlineFriends(6).length);
	}

	// ---- screens that are rotated, left or answered out of order ----

	<T extends Activity> ActivityController<T> build(Class<T> cls, Intent intent) {
		// Unlike open, this runs no services, so the test decides when each one runs.
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		opened.add(c);
		return c;
	}

	@Test
	public void loaderScreensKeepTheirRowsAfterARotation() throws Exception {
		schoolBook(1);
		run(new Intent(app, ProfileDataLoadService.class).putExtra("serviceType", 1).putExtra("RECEIVER", new MyEfResultReceiver(new Handler())));
		ActivityController<Notifications> notes = build(Notifications.class, new Intent(app, Notifications.class));
		waitFor(() -> ((AdapterView<?>) notes.get().findViewById(R.id.section_list_view)).getCount() == 4);
		// Each screen is recreated, as on a rotation, after its rows have loaded, and the same
		// count must come back.
		notes.recreate();
		waitFor(() -> ((AdapterView<?>) notes.get().findViewById(R.id.section_list_view)).getCount() == 4);

		ActivityController<ProfileDetailsActivity> profile = build(ProfileDetailsActivity.class, new Intent(app, ProfileDetailsActivity.class).putExtra("userid", 2));
		runServices();
		waitFor(() -> ((AdapterView<?>) profile.get().findViewById(R.id.profileMePhotosGridView)).getCount() == 3);
		profile.recreate();
		runServices();
		waitFor(() -> ((AdapterView<?>) profile.get().findViewById(R.id.profileMePhotosGridView)).getCount() == 3);

		ActivityController<ProfilePhotoDetails> pages = build(ProfilePhotoDetails.class, new Intent(app, ProfilePhotoDetails.class).putExtra("frienduserid", 2));
		waitFor(() -> ((android.support.v4.view.ViewPager) pages.get().findViewById(R.id.meImageSwitcher)).getAdapter().getCount() == 3);
		pages.recreate();
		waitFor(() -> ((android.support.v4.view.ViewPager) pages.get().findViewById(R.id.meImageSwitcher)).getAdapter().getCount() == 3);
	}

	@Test
	public void aLikeMarksTheLikedPhotoThoughThePagerMovedOn() throws Exception {
		schoolBook(1);
		open(ProfileDetailsActivity.class, new Intent(app, ProfileDetailsActivity.class).putExtra("userid", 2));
		ProfilePhotoDetails pages = open(ProfilePhotoDetails.class, new Intent(app, ProfilePhotoDetails.class)
				.putExtra("frienduserid", 2).putExtra("showimagefromselectedview", 1));
		android.support.v4.view.ViewPager pager = pages.findViewById(R.id.meImageSwitcher);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3 && pager.getCurrentItem() == 1);
		// The like is made on page 1, and the pager moves to page 2 before the like's services
		// run.
		pages.onPhotoLiked(pager.findViewById(R.id.like));
		pager.setCurrentItem(2);
		runServices();
		StringBuilder likes = new StringBuilder();
		try (android.database.Cursor c = app.getContentResolver().query(com.ef.myef.provider.MyEFProvider.FRIENDS_PROFILE_PHOTO_URI,
				new String[] { "MeUserPhotoTypeId", "Islike", "LikeCount" }, null, null, "MeUserPhotoTypeId")) {
			while (c.moveToNext()) {
				// Rows print as type:Islike/LikeCount ordered by type; only type 3 is marked
				// liked, so the like stayed with the photo shown when it was made.
				likes.append(c.getInt(0)).append(':').append(c.getInt(1)).append('/').append(c.getInt(2)).append(' ');
			}
		}
		assertEquals("1:0/1 3:1/1 7:0/0", likes.toString().trim());
	}

	/**
	 * The intent a chat notification opens: thread 1 with friend 6, Lena.
	 */
	static Intent chatOfThread1() {
		return new Intent(RuntimeEnvironment.getApplication(), OnlineFriendsChatActivity.class).putExtra("flow", "notification_flow")
				.putExtra("FRIEND_ID", 6).putExtra("THREAD_ID", 1).putExtra("FIRST_NAME", "Lena").putExtra("LAST_NAME", "");
	}

	@Test
	public void chatTakesASendBeforeItsHistoryAndAHistoryWithoutMessages() throws Exception {
		signIn(1);
		OnlineFriendsChatActivity chat = build(OnlineFriendsChatActivity.class, chatOfThread1()).get();
		// The chat's history load is taken from the started services before it runs.
		Intent history = shadowOf(app).getNextStartedService();
		((TextView) chat.findViewById(R.id.textmsg)).setText("On my way");
		chat.findViewById(R.id.sendbutton).performClick();
		// The send's services run first and the history afterwards; the list then holds the three
		// old messages plus the sent one.
		runServices();
		run(history);
		idle();
		assertEquals(4, ((AdapterView<?>) chat.findViewById(R.id.list)).getCount());

		OnlineFriendsChatActivity empty = build(OnlineFriendsChatActivity.class, chatOfThread1()).get();
		// Clearing the started services drops this screen's own history load. Result code 8 then
		// hands it a thread 1 history with no messages, and a later send must still appear.
		shadowOf(app).clearStartedServices();
		Bundle none = new Bundle();
		none.putParcelable("OLDER_MESSAGE_RESP", new com.google.gson.Gson().fromJson("{\"Thread_Id\":1}", com.ef.myef.model.ChatLoadOlderMessageResp.class));
		empty.onReceiveResult(8, none);
		((TextView) empty.findViewById(R.id.textmsg)).setText("Hello?");
		empty.findViewById(R.id.sendbutton).performClick();
		runServices();
		waitFor(() -> rows((AdapterView<?>) empty.findViewById(R.id.list)).toString().contains("Hello?"));
	}

	@Test
	public void chatPollsOnlyWhileShown() throws Exception {
		signIn(1);
		ActivityController<OnlineFriendsChatActivity> c = build(OnlineFriendsChatActivity.class, chatOfThread1());
		// The screen is paused and stopped before any service runs, and its history still loads
		// three messages.
		c.pause().stop();
		runServices();
		AdapterView<?> list = c.get().findViewById(R.id.list);
		assertEquals(3, list.getCount());
		post("/chat/sendmessage/", "{\"InsertBy_Id\":6,\"Thread_Id\":1,\"Body\":\"Bring sun cream\"}");
		// While the screen is stopped, a new server message is not shown after 2.5 seconds and an
		// idle; after restart and resume it arrives.
		Thread.sleep(2500);
		idle();
		assertEquals(3, list.getCount());
		c.restart().resume();
		waitFor(() -> list.getCount() == 4);
	}

	@Test
	public void adaptersMadeBySubclassesBuildTheirRows() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		android.database.MatrixCursor notes = new android.database.MatrixCursor(new String[] { "_id", "userName", "description" });
		notes.addRow(new Object[] { 6, "Lena", "Sunset kayak tour" });
		// Each adapter is made as an empty anonymous subclass, and its getView must still build a
		// row from the cursor or list.
		View row = new com.ef.myef.adapter.NotificationCursorAdapter(app, notes, false) {}.getView(0, null, new android.widget.ListView(app));
		assertEquals("Lena", ((TextView) row.findViewById(R.id.heading)).getText().toString());

		android.database.MatrixCursor book = new android.database.MatrixCursor(new String[] { "_id", "firstName", "profileImageGuid", "mePhotoCount" });
		book.addRow(new Object[] { 2, "Ben", "a1b2c3d4-0002-4000-8000-000000000002", "3" });
		View cell = new com.ef.myef.adapter.SchoolBookCursorAdapter(app, book, false) {}.getView(0, null, new android.widget.GridView(app));
		assertEquals("Ben", ((TextView) cell.findViewById(R.id.item_school_student_name)).getText().toString());

		com.ef.myef.model.UserPhoto photo = new com.ef.myef.model.UserPhoto();
		photo.setMeUserPhotoTypeId(3);
		photo.setProfileimageGUID("f0e1d2c3-0002-4000-8000-000000000022");
		View me = new com.ef.myef.adapter.FriendProfileMeImageAdapter(app, java.util.Arrays.asList(photo)) {}.getView(0, null, new android.widget.GridView(app));
		// The me photo cell shows the name SchoolBookHelper gives type 3.
		assertEquals(com.ef.myef.util.SchoolBookHelper.mePhotoName(app, 3), ((TextView) me.findViewById(R.id.me_name_textView)).getText().toString());
	}

	@Test
	public void aConnectLikeOfAStudentWithoutAStoredRowIsReportedAsLiked() {
		signIn(1);
		int[] status = { -1 };
		// The service is run directly for user 2's type 7 photo with updatePhotoLikeStatus set. It
		// reports STATUS 1, and the server count for photo 23 becomes 1.
		run(new Intent(app, com.ef.myef.services.FetchMePhotoUserService.class).putExtra("Friend_ID", 2)
				.putExtra("GUID", "f0e1d2c3-0002-4000-8000-000000000023").putExtra("ME_Type_ID", 7).putExtra("updatePhotoLikeStatus", true)
				.putExtra("RECEIVER", new android.os.ResultReceiver(null) {
					@Override
					protected void onReceiveResult(int code, Bundle data) {
						status[0] = data.getInt("STATUS");
					}
				}));
		assertEquals(1, status[0]);
		assertEquals(1, backend.server.first("photos", "UserPhotoId", 23).get("LikeCount").getAsInt());
	}

	@Test
	public void aFriendsLocationKeepsItsDecimals() {
		// Gson fills Latitude and Longitude with their decimals, compared within 1e-9.
		com.ef.myef.model.Friendships f = new com.google.gson.Gson().fromJson("{\"Latitude\":25.7617,\"Longitude\":-80.1918}", com.ef.myef.model.Friendships.class);
		assertEquals(25.7617, f.Latitude, 1e-9);
		assertEquals(-80.1918, f.Longitude, 1e-9);
	}

	@Test
	public void aFailedRowOfOnlineFriendsStoresNoneAndIsLogged() throws Exception {
		ContentValues friend = new ContentValues();
		friend.put("_id", "2");
		// The second row is empty; bulkInsert returns 0, so the valid first row counts as not
		// stored either, and one error reaches the server's errors list.
		assertEquals(0, app.getContentResolver().bulkInsert(MyEFProvider.ONLINE_FRIENDS_URI, new ContentValues[] { friend, new ContentValues() }));
		assertEquals(1, backend.server.list("errors").size());
	}
}

