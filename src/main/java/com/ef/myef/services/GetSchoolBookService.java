/*
 * Builds the school book list: the friends list and the schoolmates list, each sorted, merged into
 * one list of holders with friends first. Each friend is flagged online when the chat service
 * lists their id. The merged list is written to ONLINE_FRIENDS_URI and returned through the
 * ResultReceiver with code 1; any failure sends code 4 with an int "status". The sync time is
 * saved before the online lookup, so it is recorded even if that call or the merge fails.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.ef.myef.R;
import com.ef.myef.comparator.FriendshipComparator;
import com.ef.myef.comparator.SchoolStudentComparator;
import com.ef.myef.dal.implementation.ChatServiceImpl;
import com.ef.myef.dal.interfaces.ChatInterface;
import com.ef.myef.helper.ProfileDataLoadHelper;
import com.ef.myef.model.Friendship;
import com.ef.myef.model.SchoolStudents;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.FriendshipAndSchoolStudentsDataholder;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.SchoolBookHelper;
import com.ef.myef.util.UserProfileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

public class GetSchoolBookService extends IntentService {
	/**
	 * Set only in the catch block, from the HTTP status code or 123.
	 */
	private int status;

	public GetSchoolBookService() {
		super("GetSchoolBookService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");

		Bundle data = new Bundle();
		try {
			List<Friendship> friends = SchoolBookHelper.getFriendsList(this);
			// The lists returned by the helper are sorted in place, and that order carries into
			// the merged list.
			Collections.sort(friends, new FriendshipComparator());
			List<SchoolStudents> schoolStudent = SchoolBookHelper.getSchoolBookList(this);
			Collections.sort(schoolStudent, new SchoolStudentComparator());

			ProfileDataLoadHelper.setDataSyncTimeToPrefs(this, ProfileDataLoadHelper.SyncData.SCHOOLBOOK, MyEfUtil.getCurrentTime(2));
			
			
			ChatInterface ci=new ChatServiceImpl();
			int userId=UserProfileUtils.getUserIdFrmPrefs(this);
			int[] onlineFriends= ci.getAllOnlineFriends(userId);
			// Sized to the friend count so that threadId[j] is valid for every friend index in the
			// merge. No entry is assigned here, so each holds the int default.
			int[] threadIds=new int[friends.size()] ;
			// The cast holds because the merge always builds an ArrayList.
			data.putParcelableArrayList("FriendshipAndSchoolStudentsDataholder",
					(ArrayList<? extends Parcelable>) mergeSchoolBookStudentWithFriends(friends, schoolStudent,onlineFriends,threadIds));
			receiver.send(1, data);

		} catch (Exception e) {
			if (e instanceof HttpServerErrorException) {
				status = ((HttpServerErrorException) e).getStatusCode().value();
			}

			else if (e instanceof HttpClientErrorException) {
				status = ((HttpClientErrorException) e).getStatusCode().value();

			} else {
				status = 123;

			}
			// A 500 response gives status 500, a 404 gives 404, and any other exception gives 123.
			data.putInt("status", status);
			receiver.send(4, data);

		}

	}

	/**
	 * Friends come first, each with friendship status 3 and a section label that appends the
	 * friend count, so 5 friends give the label followed by " (5)". Schoolmates follow with their
	 * own status, the school_book_all label, and offline status. The merged list is stored before
	 * it is returned.
	 */
	private List<FriendshipAndSchoolStudentsDataholder> mergeSchoolBookStudentWithFriends(List<Friendship> friends, List<SchoolStudents> schoolStudent, int[] onlineFriends,
			int[] threadId) {
		List<FriendshipAndSchoolStudentsDataholder> potentialFriends = new ArrayList<FriendshipAndSchoolStudentsDataholder>();
		int j;

		for (j = 0; j < friends.size(); j++) {
			FriendshipAndSchoolStudentsDataholder holder = new FriendshipAndSchoolStudentsDataholder();
			Friendship fs = friends.get(j);
			holder.setFriend_id(fs.getFriend_id());
			holder.setFirstName(fs.getFirstName());
			holder.setLastName(fs.getLastName());
			holder.setProfileImageGuid(fs.getProfileImageGuid());
			holder.setUpdateDate(fs.getUpdateDate());
			holder.setMePhotoCount(fs.getMePhotoCount());
			holder.setFriendshipStatus(3);
			holder.setFriend(getResources().getString(R.string.school_book_my_friends) + " (" + friends.size() + ")");
			// The friend id is held as a string. A non-numeric id throws NumberFormatException,
			// which onHandleIntent reports as code 4 with status 123.
			int friendsId=Integer.parseInt( fs.getFriend_id());
			// Each non-matching id sets the flag to false until a match sets it to true and stops
			// the loop; with ids {7, 12}, friend 12 goes false, then true. With an empty array the
			// setter is never called.
			for(int i=0;i<onlineFriends.length;i++){
				if(onlineFriends[i]==friendsId){
			holder.setFriendOnlineStatus(true);
			break;}else{
				holder.setFriendOnlineStatus(false);
				}
			}
			holder.setThreadId(threadId[j]);
			potentialFriends.add(holder);

		}

		for (j = 0; j < schoolStudent.size(); j++) {
			FriendshipAndSchoolStudentsDataholder holder = new FriendshipAndSchoolStudentsDataholder();
			SchoolStudents fs = schoolStudent.get(j);
			holder.setFriend_id(Integer.toString(fs.getFriend_id()));
			holder.setFirstName(fs.getFirstName());
			holder.setLastName(fs.getLastName());
			holder.setProfileImageGuid(fs.getProfileImageGuid());
			holder.setUpdateDate(fs.getUpdateDate());
			holder.setMePhotoCount(Integer.toString(fs.getMePhotoCount()));
			holder.setFriendshipStatus(fs.getFriendshipStatus());
			holder.setFriend(getResources().getString(R.string.school_book_all));
			holder.setFriendOnlineStatus(false);
			potentialFriends.add(holder);
		}

		// Writing inside the merge keeps the stored rows and the returned list identical.
		insertOnlineFriendsInDB(potentialFriends);

		return potentialFriends;

	}

	/**
	 * Clears all rows before inserting, so the table mirrors only the latest merged list. An empty
	 * list leaves it empty.
	 */
	private void insertOnlineFriendsInDB(List<FriendshipAndSchoolStudentsDataholder> friendsAndOnlineStatus) {

		ContentValues[] onlineFriendsContentValues = MyEFContentValues.getOnlineFriendsValues(friendsAndOnlineStatus);
		// Delete existing rows.
		getContentResolver().delete(MyEFProvider.ONLINE_FRIENDS_URI, null, null);
		// insert new rows.
		if (onlineFriendsContentValues != null && onlineFriendsContentValues.length > 0)
			getContentResolver().bulkInsert(MyEFProvider.ONLINE_FRIENDS_URI, onlineFriendsContentValues);

	}
}
