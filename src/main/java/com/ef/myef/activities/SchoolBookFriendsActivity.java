/*
 * Shows the school book as a grid of students with section headers, filtered by a search box,
 * where tapping a cell opens that student's profile and the chat icon opens the online friends
 * screen. onCreate picks one of two data paths. When the network is up and the sync helper says
 * the school book needs syncing, it starts GetSchoolBookService and waits for onReceiveResult.
 * Otherwise it reads the rows straight from the local online-friends table. Both paths end in
 * updateUi, which builds a new adapter and only then enables search and chat. Analytics reporting
 * brackets the visible lifetime in onStart and onStop.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.ef.myef.R;
import com.ef.myef.adapter.StickyGridHeadersSimpleArrayAdapter;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.helper.ProfileDataLoadHelper;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.GetSchoolBookService;
import com.ef.myef.util.FriendshipAndSchoolStudentsDataholder;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class SchoolBookFriendsActivity extends Activity
		implements MyEfResultReceiver.Receiver {

	private GridView friendsGridView;
	private EditText searchfriends;
	/**
	 * Starts empty; the service path replaces it with the list from the result bundle.
	 */
	private ArrayList<FriendshipAndSchoolStudentsDataholder> studentdata = new ArrayList<FriendshipAndSchoolStudentsDataholder>();
	private MyEfResultReceiver myEfreceiver;
	private ImageView openChatDrawer;
	/**
	 * Null until updateUi runs; the search watcher checks for this.
	 */
	StickyGridHeadersSimpleArrayAdapter schoolBookAdapter;
	private ImageView goBackToHome;
	private Tracker tracker=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.school_book_layout);
		/*   Get tracker. */
		tracker = ((MyEFApp) getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);
		/*  Receiver for the school book service. */

		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);

		/* Find the view ID's. */

		goBackToHome = (ImageView) findViewById(R.id.home);
		goBackToHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		friendsGridView = (GridView) findViewById(R.id.friendsgridview);
		searchfriends = (EditText) findViewById(R.id.searchfriends);
		openChatDrawer = (ImageView) findViewById(R.id.chaticon);
		// Kept disabled until updateUi has shown data.
		openChatDrawer.setEnabled(false);

		/*
		 * user click the icon to load the Chat online friends.
		 */
		openChatDrawer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The analytics event is sent before the chat screen is opened.
				MyEfUtil.onClickEventAnalytics(tracker, "ChatWithOnlineFriends", "Chat with online friends clicked");

				Intent intent = new Intent(getApplicationContext(),
						ChatOnlineFriendsActivity.class);
				startActivity(intent);
			}
		});

		/* Click the friends grid,navigate to that friend profile details. */
		friendsGridView.setTextFilterEnabled(true);
		friendsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getApplicationContext(),
						ProfileDetailsActivity.class);
				// Both extras are read from tags stored on the tapped cell's view.
				intent.putExtra("userid", (Integer) view.getTag(R.string.friendsid));
				intent.putExtra("friendshipstatus", (Integer) view.getTag(R.string.friendshipstatus));
				startActivity(intent);
			}
		});

		/*
		 * Serach friend by changing text in Edit text.
		 */

		searchfriends.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Text typed before any data is shown is not filtered, and it is not reapplied
				// when the adapter is built later.
				if(schoolBookAdapter !=null){
					schoolBookAdapter.getFilter().filter(s);						
				}
			
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The service path needs both a network connection and the helper's verdict that a sync is
		// due; in every other case the local table is used, including when offline.
		if (InternetUtil.isAvailable(this)
				&& ProfileDataLoadHelper
						.isDataSyncNeeded(
								SchoolBookFriendsActivity.this,
								ProfileDataLoadHelper.SyncData.SCHOOLBOOK)) {

			// The progress bar stays visible until onReceiveResult hides it.
			findViewById(R.id.schoolBookProgressBar).setVisibility(
					View.VISIBLE);

			Intent service = new Intent(this, GetSchoolBookService.class);
			service.putExtra("RECEIVER", myEfreceiver);
			startService(service);
		} else {
			// Using content resolver to get friends data.
			ContentResolver contentResolver = getContentResolver();
			// Each row is copied into a holder; the cursor is closed once all rows are read.
			Cursor cursor = contentResolver.query(
					MyEFProvider.ONLINE_FRIENDS_URI, null, null, null,
					null);
			while (cursor.moveToNext()) {
				FriendshipAndSchoolStudentsDataholder holder = new FriendshipAndSchoolStudentsDataholder();

				holder.setFirstName(cursor.getString(cursor
						.getColumnIndex("firstName")));
				holder.setLastName(cursor.getString(cursor
						.getColumnIndex("lastName")));
				holder.setFriend(cursor.getString(cursor
						.getColumnIndex("isFriend")));
				holder.setProfileImageGuid(cursor.getString(cursor
						.getColumnIndex("profileImageGuid")));
				holder.setUpdateDate(cursor.getString(cursor
						.getColumnIndex("updateDate")));
				holder.setMePhotoCount(cursor.getString(cursor
						.getColumnIndex("mePhotoCount")));
				holder.setFriend_id(cursor.getString(cursor
						.getColumnIndex("_id")));
				int friendStatus = cursor.getInt(cursor
						.getColumnIndex("friendOnlineStatus"));
				// Only the value 1 counts as online; 0 or any other number is stored as offline.
				holder.setFriendOnlineStatus((friendStatus == 1));
				holder.setThreadId(cursor.getInt(cursor
						.getColumnIndex("threadId")));
				holder.setFriendshipStatus(cursor.getInt(cursor
						.getColumnIndex("friendshipStatus")));

				studentdata.add(holder);
			}
			cursor.close();
			// The list built from local rows is shown at once, so the progress bar is hidden right
			// after.
			updateUi(studentdata);

			findViewById(R.id.schoolBookProgressBar).setVisibility(
					View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 with RESULT_OK redraws the grid; the data itself is not reloaded.
		if (requestCode == 1) {

			if (resultCode == RESULT_OK) {

				schoolBookAdapter.notifyDataSetChanged();
			}
		}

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
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Hidden for every result code, so a failed sync also ends the spinner.
		findViewById(R.id.schoolBookProgressBar).setVisibility(View.GONE);
		switch (resultCode) {
		// Code 1 carries the list under the FriendshipAndSchoolStudentsDataholder key; other codes
		// leave the grid as it was.
		case 1: {

			studentdata = resultData
					.getParcelableArrayList("FriendshipAndSchoolStudentsDataholder");
			updateUi(studentdata);

			break;
		}

		default:
			break;
		}

	}

	/**
	 * Shows the given school book data in the grid.
	 */
	private void updateUi(
			List<FriendshipAndSchoolStudentsDataholder> schoolBookDataList) {

		
		// A new adapter replaces any earlier one, so each call shows only the list passed in.
		schoolBookAdapter = new StickyGridHeadersSimpleArrayAdapter<FriendshipAndSchoolStudentsDataholder>(
				getApplicationContext(), schoolBookDataList,
				R.layout.header, R.layout.schoolbook_grid_item);
		friendsGridView.setAdapter(schoolBookAdapter);
		// Search and chat become usable only once a list has been shown.
		searchfriends.setEnabled(true);
		openChatDrawer.setEnabled(true);

	}
}
