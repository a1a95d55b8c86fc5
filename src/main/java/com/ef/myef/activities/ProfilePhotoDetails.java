/*
 * Shows a friend's photos in a swipeable pager and lets the user like the photo in view. onCreate
 * reads the friend's id, names, chat thread and starting photo position from the intent extras and
 * starts a cursor loader on the local friends profile photo table. onLoadFinished rebuilds the
 * in-memory photo list and the pager adapter from each cursor it receives. A like is sent to
 * FetchMePhotoUserService with a result receiver, and onReceiveResult then either writes the like
 * into the table and the list or re-enables the like control. The list, the pager and
 * likedPosition are shared by these steps, so a like relies on a load having filled the list.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.adapter.FriendsMeImagePagerAdapter;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.FetchMePhotoUserService;
import com.ef.myef.util.InternetUtil;

import java.util.ArrayList;

public class ProfilePhotoDetails extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, MyEfResultReceiver.Receiver {

	private ViewPager imageSwitcher;
	private FriendsMeImagePagerAdapter meImageAdapter;

	private ArrayList<UserPhoto> friendMePhotoList;

	/**
	 * Loader id; onCreateLoader and onLoadFinished act only on this id and ignore any other.
	 */
	private final int GET_FRIEND_PHOTO_DETAILS = 0;
	private TextView friendNameText;

	/**
	 * Sent with each like request and passed to the chat screen as FRIEND_ID.
	 */
	private int friendsUserId;
	/**
	 * Decides in onCreate whether the chat icon is shown and wired.
	 */
	private boolean isFriend;

	/**
	 * The tapped view is kept so onReceiveResult can re-enable the like control inside it when the
	 * request fails.
	 */
	private View currentLikedButton;
	/* Pager position of the photo whose like is pending. */
	private int likedPosition;

	private MyEfResultReceiver myEfreceiver;
	/**
	 * Pager index to open on; after each load it is added to the pager's current item.
	 */
	private int selectedMeItemLocation;
	private String firstName, lastName;
	private ImageView chatIcon;
	private int threadId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friend_me_photo_details);

		// A Handler built here is bound to the main thread's looper, so service results reach
		// onReceiveResult on the UI thread.
		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);

		Bundle data = getIntent().getExtras();

		friendMePhotoList = new ArrayList<UserPhoto>();
		// The loader's rows arrive later in onLoadFinished; until then the photo list is empty.
		getLoaderManager().initLoader(GET_FRIEND_PHOTO_DETAILS, null, this);

		friendsUserId = data.getInt("frienduserid");
		isFriend = data.getBoolean("isfriend");
		selectedMeItemLocation = data.getInt("showimagefromselectedview");
		firstName = data.getString("friendfirstname");
		lastName = data.getString("friendlastname");
		threadId = data.getInt("THREAD_ID");

		friendNameText = (TextView) findViewById(R.id.userName);
		friendNameText.setText(firstName);
		// For non-friends the icon is left as the layout has it and chatIcon stays null.
		if (isFriend) {
			chatIcon = (ImageView) findViewById(R.id.chaticon);
			chatIcon.setVisibility(View.VISIBLE);
			chatIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The chat screen gets the friend's id, both names and the thread id taken
					// from the extras.
					Intent intentChat = new Intent(getApplicationContext(),
							OnlineFriendsChatActivity.class);
					intentChat.putExtra("flow", "friends_flow");
					intentChat.putExtra("FRIEND_ID", friendsUserId);
					intentChat.putExtra("FIRST_NAME", firstName);
					intentChat.putExtra("LAST_NAME", lastName);
					intentChat.putExtra("THREAD_ID", threadId);
					startActivity(intentChat);
				}
			});
		}
		// ME Images container
		imageSwitcher = (ViewPager) findViewById(R.id.meImageSwitcher);
	}

	/**
	 * The like control stays disabled from the request until a failed result re-enables it, so
	 * repeated taps cannot send the same like again while one is pending. The view and the position
	 * are kept because the result arrives later and needs them. The photo is picked by the pager's
	 * current position.
	 */
	public void onPhotoLiked(View view) {

		// Offline, no request is sent and the pending-like fields keep their earlier values.
		if (InternetUtil.isAvailable(this)) {
			currentLikedButton = view;
			likedPosition = imageSwitcher.getCurrentItem();
			UserPhoto up = friendMePhotoList
					.get(imageSwitcher.getCurrentItem());

			Intent intent = new Intent(this, FetchMePhotoUserService.class);
			// Disabled before the service starts; only a failed result turns it back on.
			currentLikedButton.findViewById(R.id.like).setEnabled(false);

			intent.putExtra("RECEIVER", myEfreceiver);
			intent.putExtra("Friend_ID", friendsUserId);
			intent.putExtra("GUID", up.getProfileimageGUID());
			intent.putExtra("ME_Type_ID", up.getMeUserPhotoTypeId());
			intent.putExtra("updatePhotoLikeStatus", false);
			startService(intent);

		} else {
			// The control is left enabled so the user can tap again once the network is back.
			view.findViewById(R.id.like).setEnabled(true);
			Toast.makeText(this, getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// Only result code 2 is handled, and only STATUS 1 counts as success; any other code is
		// ignored.
		switch (resultCode) {
		case 2: {

			int success = resultData.getInt("STATUS");
			if (success == 1) {
				updateLikeStatusInLocalDB();
				Toast.makeText(this, "Photo liked successfully",
						Toast.LENGTH_SHORT).show();
			} else {
				// Uses the view stored at request time, which may no longer be the page on screen.
				currentLikedButton.findViewById(R.id.like).setEnabled(true);
				Toast.makeText(this,
						getString(R.string.other_network_error),
						Toast.LENGTH_SHORT).show();
			}

			break;
		}

		default:
			break;
		}
	}

	/**
	 * Marks the photo that was liked as liked, both in the table and in memory, even if the user
	 * has paged on since. Both counts come from the in-memory value, so a count of 4 becomes 5 in
	 * each.
	 */
	private void updateLikeStatusInLocalDB() {

		// likedPosition is the page captured when the like was sent, not the current page.
		UserPhoto up = friendMePhotoList
				.get(likedPosition);

		ContentValues contentValue = new ContentValues();
		contentValue.put("Islike", "1");
		contentValue.put("LikeCount",
				up.getLikeCount() + 1);

		// Rows are matched on MeUserPhotoTypeId; the in-memory photo is changed only when exactly
		// one row was updated, so zero or several matches leave the list and the pager as they
		// were.
		int updatedRows = getContentResolver().update(
				MyEFProvider.FRIENDS_PROFILE_PHOTO_URI,
				contentValue, "MeUserPhotoTypeId =?",
				new String[] { String.valueOf(up.getMeUserPhotoTypeId()) });
		if (updatedRows == 1) {
			friendMePhotoList.get(likedPosition)
					.setIslike(1);
			friendMePhotoList
					.get(likedPosition)
					.setLikeCount(
							friendMePhotoList.get(
									likedPosition)
									.getLikeCount() + 1);

			// Notifying this uri lets the cursor loader reload, which runs onLoadFinished again
			// and rebuilds the list from the table.
			getContentResolver().notifyChange(MyEFProvider.FRIENDS_PROFILE_PHOTO_URI,
					null);
			meImageAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// An unknown id returns null.
		CursorLoader cursorLoader = null;
		switch (id) {

		case GET_FRIEND_PHOTO_DETAILS:
			cursorLoader = new CursorLoader(getApplicationContext(),
					MyEFProvider.FRIENDS_PROFILE_PHOTO_URI,
					null, null, null, null);
			break;

		default:
			break;
		}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorloader, Cursor cursor) {
		switch (cursorloader.getId()) {

		case GET_FRIEND_PHOTO_DETAILS:
			// A null cursor leaves the list and the pager unchanged.
			if (cursor != null) {
				// Cleared first so a reload replaces the photos and does not append duplicates.
				friendMePhotoList.clear();
				// Each lookup throws IllegalArgumentException if the column is missing, so every
				// column must exist in the table.
				int userPhotoId = cursor
						.getColumnIndexOrThrow("_id");
				int meUserPhotoTypeId = cursor
						.getColumnIndexOrThrow("MeUserPhotoTypeId");
				int profileimageGUID = cursor
						.getColumnIndexOrThrow("ProfileimageGUID");
				int likeCount = cursor
						.getColumnIndexOrThrow("LikeCount");
				int userPhotoCategory = cursor
						.getColumnIndexOrThrow("UserPhotoCategory");
				int islike = cursor
						.getColumnIndexOrThrow("Islike");

				// The loader owns the cursor and may deliver it again, e.g. after a rotation, so it
				// is read from its start and not closed here.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) {
					UserPhoto up = new UserPhoto();

					up.setUserPhotoId(cursor.getInt(userPhotoId));
					up.setMeUserPhotoTypeId(cursor.getInt(meUserPhotoTypeId));
					up.setProfileimageGUID(cursor
							.getString(profileimageGUID));
					up.setLikeCount(cursor.getInt(likeCount));
					up.setUserPhotoCategory(cursor
							.getString(userPhotoCategory));
					up.setIslike(cursor.getInt(islike));

					friendMePhotoList.add(up);
				}
				
				
				 // A fresh adapter is built on every load over the same list object.
				 meImageAdapter = new FriendsMeImagePagerAdapter(this, friendMePhotoList);
				imageSwitcher.setAdapter(meImageAdapter);
				
				// With a start position of 3 and a current item of 0 the pager opens at 3; with a
				// current item of 2 it moves to 5. ViewPager clamps an index past the end to the
				// last page.
				int imageSwitcherCurrentPosition  = imageSwitcher.getCurrentItem()	;
				imageSwitcher.setCurrentItem(selectedMeItemLocation+imageSwitcherCurrentPosition);
		
				

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Nothing to release: the list holds copied values, not the cursor.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		// do nothing

	}
}
