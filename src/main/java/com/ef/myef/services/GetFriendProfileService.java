/*
 * Loads the profile of the user id given in "FriendsUserId" and marks which of that friend's
 * photos the signed-in user has liked. It then replaces the stored friend photos and hands the
 * profile to the application object. The caller learns the outcome through the "RECEIVER"
 * ResultReceiver: code 2 with an empty bundle on success, or code 3 with an int "status" on
 * failure.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.ef.myef.application.MyEFApp;
import com.ef.myef.dal.implementation.FriendshipImplJson;
import com.ef.myef.dal.implementation.UserProfileImplJson;
import com.ef.myef.dal.interfaces.FriendshipInterface;
import com.ef.myef.dal.interfaces.UserProfileInterface;
import com.ef.myef.model.FriendPhotoLikeStatus;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.model.UserProfile;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.UserProfileUtils;

import java.util.List;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class GetFriendProfileService extends IntentService {

	/**
	 * Set for each intent. IntentService handles intents one at a time on a single worker thread,
	 * so these fields are not shared between concurrent requests.
	 */
	private ResultReceiver receiver;
	private int status;

	public GetFriendProfileService() {

		super("GetFriendProfileService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		getFriendProfile(intent);
	}

	/**
	 * Get friend's profile.
	 * 
	 * @param intent
	 */
	void getFriendProfile(Intent intent) {

		receiver = intent.getParcelableExtra("RECEIVER");
		// Defaults to 0 when the extra is missing, and is sent to the services as a string.
		int friendsUserId = intent.getIntExtra("FriendsUserId", 0);

		String userIdString = String.valueOf(friendsUserId);
		UserProfileInterface userProfileInterface = new UserProfileImplJson();

		FriendshipInterface friendsInterface = new FriendshipImplJson();

		Bundle respData = new Bundle();

		try {

			
				UserProfile friendProfile = userProfileInterface.getUserProfile(userIdString, "");

				List<FriendPhotoLikeStatus> photoLikeStatus = friendsInterface.GetUserMePhotoLikeStatus(String.valueOf(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext())), userIdString);

				// Each photo is compared with each like status by GUID; 3 photos and 2 statuses
				// mean 6 comparisons. On a match the photo's like flag is copied. If several
				// statuses match, the last one wins. Photos with no match keep their flag.
				for (int i = 0; i < friendProfile.getUserPhotoList().size(); i++) {
					for (int j = 0; j < photoLikeStatus.size(); j++) {

						if (photoLikeStatus.get(j).getProfileImageGuid().equals(friendProfile.getUserPhotoList().get(i).getProfileimageGUID()))

							friendProfile.getUserPhotoList().get(i).setIslike(photoLikeStatus.get(j).getIsLike());
					}
				}
				// Stored before the profile is published and the receiver is told, so the photo
				// rows are in place when the caller reacts.
				updatePhotoDataInDB(friendProfile.getUserPhotoList());

				MyEFApp myEFApp = (MyEFApp) getApplication();
				myEFApp.setFriendProfile(friendProfile);

				receiver.send(2, Bundle.EMPTY);

	

		} catch (Exception e) {
			// HTTP errors report their own status code, so a 404 response gives status 404. Any
			// other exception gives 123.
			if (e instanceof HttpServerErrorException) {
				status = ((HttpServerErrorException) e).getStatusCode().value();
			}

			else if (e instanceof HttpClientErrorException) {
				status = ((HttpClientErrorException) e).getStatusCode().value();
			}

			else {
				status = 123;
			}
			respData.putInt("status", status); 
			receiver.send(3, respData);
		}
	}

	/*
	 * Replace the stored photo data of the friend's profile.
	 */
	private void updatePhotoDataInDB(List<UserPhoto> list) {
		ContentValues[] friendsPhotoContentValues = MyEFContentValues.getFriendProfilePhotoContactValues(list);
		getContentResolver().delete(MyEFProvider.FRIENDS_PROFILE_PHOTO_URI, null, null);
		if (friendsPhotoContentValues != null && friendsPhotoContentValues.length > 0)
			getContentResolver().bulkInsert(MyEFProvider.FRIENDS_PROFILE_PHOTO_URI, friendsPhotoContentValues);

	}

}
