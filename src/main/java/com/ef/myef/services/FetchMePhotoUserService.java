/*
 * Handles one of three requests on the IntentService worker thread, chosen by the intent extras:
 * liking a friend's me photo, sending a friend request, or refreshing the stored list of
 * schoolmates with me photos. The like and friend-request paths call the remote service, update
 * provider rows, and report to the ResultReceiver passed as "RECEIVER": result code 2 for likes
 * and 1 for friend requests, with STATUS 0 on any failure. The refresh path sends no result. It
 * replaces the rows under ME_PHOTO_USER_URI and calls notifyChange so observers reload.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.ef.myef.constants.FriendshipStatuses;
import com.ef.myef.dal.implementation.FriendshipImplJson;
import com.ef.myef.dal.implementation.SchoolBookImplJson;
import com.ef.myef.dal.interfaces.FriendshipInterface;
import com.ef.myef.dal.interfaces.SchoolBookInterface;
import com.ef.myef.model.MePhotoUser;
import com.ef.myef.model.PostStatus;
import com.ef.myef.model.UserBooking;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.SchoolBookHelper;
import com.ef.myef.util.UserProfileUtils;

import java.util.List;

public class FetchMePhotoUserService extends IntentService {

	private static String TAG = FetchMePhotoUserService.class.getName();

	public FetchMePhotoUserService() {
		super("FetchMePhotoUserService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Missing int extras come back as -1, which fails the friendId > 0 test below.
		int friendId = intent.getIntExtra("Friend_ID", -1);
		String imageGuid = intent.getStringExtra("GUID");
		int meTypeId = intent.getIntExtra("ME_Type_ID", -1);
		ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
		// A non-empty GUID wins even when Friend_ID is also set. Otherwise a positive friend id
		// sends a request. An intent with neither, such as one with no extras, runs the full
		// refresh.
		if (imageGuid != null && imageGuid.length() > 0) {
			// Defaults to false, so the local like count is only raised when the caller asks for
			// it.
			boolean updatePhotoLikeStatusDatabase = intent.getBooleanExtra("updatePhotoLikeStatus", false);
			likeUserPhoto(receiver, friendId, imageGuid, meTypeId, updatePhotoLikeStatusDatabase);
		} else if (friendId > 0) {
			sendFriendRequest(friendId, receiver);
		} else {
			getConnectFriendsAndInsertInDB();
		}

	}

	/**
	 * Posts the like as the signed-in user, whose id is read from preferences, and always answers
	 * with result code 2. A null PostStatus is turned into an exception so it reports STATUS 0,
	 * the same as a network failure.
	 */
	private void likeUserPhoto(ResultReceiver receiver, int friendId, String imageGuid, int meTypeId, boolean updatePhotoLikeStatusDatabase) {
		SchoolBookInterface schoolbookInterface = new SchoolBookImplJson();
		try {
			PostStatus postStatus = schoolbookInterface.likeMePhoto(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()), friendId, imageGuid, meTypeId);

			if (postStatus != null) {
				// The row is updated and notified before the receiver hears back, so the stored
				// data already shows the like when the caller reacts.
				if (updatePhotoLikeStatusDatabase)
					updatePhotoLikeStatusInDB(friendId);

				Bundle bundle = new Bundle();
				bundle.putInt("STATUS", postStatus.getStatusFlag());
				receiver.send(2, bundle);

			}

			else {
				throw new Exception("Expected PostStatus response missing from server response. ");
			}

		}

		catch (Exception e) {

			Bundle bundle = new Bundle();
			bundle.putInt("STATUS", 0);
			receiver.send(2, bundle);
		}

	}

	/**
	 * Without network the stored rows are left untouched. Observers are only notified, so they
	 * re-read what is already there.
	 */
	private void getConnectFriendsAndInsertInDB() {
		boolean isNetwork = InternetUtil.isAvailable(getApplicationContext());
		if (!isNetwork) {
			getContentResolver().notifyChange(MyEFProvider.ME_PHOTO_USER_URI, null);
		}

		else {
			SchoolBookInterface schoolbookInterface = new SchoolBookImplJson();
			List<MePhotoUser> meUserPhotoList = null;
			ContentValues[] meUserPhotoContentValues = null;
			int userId = UserProfileUtils.getUserIdFrmPrefs(getApplicationContext());
			// The booking supplies the arrival and departure dates and the destination code that
			// bound the schoolmate query.
			UserBooking userBookingInfo = SchoolBookHelper.readUserBookingInfoFromDB(this);
			try {

				meUserPhotoList = schoolbookInterface.getSchoolBookStudentsWithMePhotos(userId, userBookingInfo.getArrivalDate(),
						userBookingInfo.getDepartureDate(), SchoolBookHelper.readUserTypeFromDB(this), userBookingInfo.getDestinationCode());
				meUserPhotoContentValues = MyEFContentValues.getMePhotoUserValues(meUserPhotoList, userId);

				// Old rows are deleted only after the fetch and the conversion succeed, so a
				// failed fetch keeps the previous rows. An empty result leaves the table empty.
				getContentResolver().delete(MyEFProvider.ME_PHOTO_USER_URI, null, null);
				if (meUserPhotoContentValues != null && meUserPhotoContentValues.length > 0)
					getContentResolver().bulkInsert(MyEFProvider.ME_PHOTO_USER_URI, meUserPhotoContentValues);

				getContentResolver().notifyChange(MyEFProvider.ME_PHOTO_USER_URI, null);
			} catch (Exception e) {
				// Observers re-read the rows already stored, as without network.
				Log.e(TAG, "Fetching the schoolmates with me photos failed", e);
				getContentResolver().notifyChange(MyEFProvider.ME_PHOTO_USER_URI, null);
			}

		}
	}

	/**
	 * On success, marks the friend's online-friends row as SENT_INVITATION, then removes them from
	 * the me-photo list and returns their name. The "AND" argument is passed to the service as is.
	 */
	private void sendFriendRequest(int friendId, ResultReceiver receiver) {
		Log.i(TAG, "sending request to : " + friendId);

		FriendshipInterface friendshipInterface = new FriendshipImplJson();
		try {
			PostStatus postStatus = friendshipInterface.sendFriendRequest(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()), friendId, "AND");
			if (postStatus != null) {

				ContentResolver contentResolver = getContentResolver();
				ContentValues contentValues = new ContentValues();
				contentValues.put("friendshipStatus", FriendshipStatuses.SENT_INVITATION);
				// The id is concatenated into the selection; friendId 42 gives " _id=42".
				String where = " _id=" + friendId;

				contentResolver.update(MyEFProvider.ONLINE_FRIENDS_URI, contentValues, where, null);

				Bundle bundle = new Bundle();
				bundle.putInt("friendId", friendId);
				// The name must be read before the row goes. The helper does both in that order
				// and returns "" when no me-photo row exists for the id.
				bundle.putString("NAME", extractNameAndDeleteRowFromDB(friendId));
				bundle.putInt("STATUS", postStatus.getStatusFlag());
				receiver.send(1, bundle);

			}

			else {
				throw new Exception("Expected PostStatus response missing from server response. ");
			}

		}

		catch (Exception e) {

			Bundle bundle = new Bundle();
			bundle.putInt("STATUS", 0);
			receiver.send(1, bundle);
		}

	}

	/**
	 * Joins the two columns with a space, so first_name "A" and last_name "B" give "A B". The row
	 * is deleted and observers notified only when a row was found; otherwise "" is returned. The
	 * cursor is closed on both paths.
	 */
	private String extractNameAndDeleteRowFromDB(int friendId) {
		String[] projection = { "first_name", "last_name" };
		String fullName = "";
		Cursor cursor = getContentResolver().query(MyEFProvider.ME_PHOTO_USER_URI, projection, "_id =?", new String[] { String.valueOf(friendId) }, null);

		if (cursor.moveToFirst()) {
			fullName = cursor.getString(cursor.getColumnIndex("first_name")) + " " + cursor.getString(cursor.getColumnIndex("last_name"));

			getContentResolver().delete(MyEFProvider.ME_PHOTO_USER_URI, "_id =?", new String[] { String.valueOf(friendId) });
			getContentResolver().notifyChange(MyEFProvider.ME_PHOTO_USER_URI, null);

		}
		cursor.close();
		return fullName;
	}

	/**
	 * Reads like_count, adds one and writes it back along with is_like "1". For example, a count
	 * of 4 becomes 5. Without a stored row for the friend there is nothing to update.
	 */
	private void updatePhotoLikeStatusInDB(int friendId) {

		Cursor cursor = getContentResolver().query(MyEFProvider.ME_PHOTO_USER_URI, new String[] { "like_count" }, "_id =?",
				new String[] { String.valueOf(friendId) }, null);
		if (!cursor.moveToFirst()) {
			cursor.close();
			return;
		}
		int likeCount = cursor.getInt(cursor.getColumnIndex("like_count"));
		cursor.close();
		likeCount = likeCount + 1;
		ContentValues contentValue = new ContentValues();
		contentValue.put("is_like", "1");
		contentValue.put("like_count", likeCount);
		getContentResolver().update(MyEFProvider.ME_PHOTO_USER_URI, contentValue, "_id =?", new String[] { String.valueOf(friendId) });
		getContentResolver().notifyChange(MyEFProvider.ME_PHOTO_USER_URI, null);
	}
}
