/*
 * Fetches the list of friends the stored user has invited and shows it in a ListView. onCreate
 * starts InvitedFriendTask, which calls AppRatingEligibilityImp off the main thread. The task then
 * hands the list to onPostExecute, which attaches a FriendInitationAdapter.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.ef.myef.R;
import com.ef.myef.adapter.FriendInitationAdapter;
import com.ef.myef.dal.implementation.AppRatingEligibilityImp;
import com.ef.myef.model.InviteFriend;
import com.ef.myef.util.UserProfileUtils;

import java.util.List;

public class InvitationSatusActivity extends Activity {

	private List<InviteFriend> inviteFriendsList = null;
	private ListView listView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friends_invitations);
		listView = (ListView) findViewById(R.id.friends_invitations_list);
		InvitedFriendTask invitedFriendTask = new InvitedFriendTask(
				InvitationSatusActivity.this);
		invitedFriendTask.execute();

	}

	public class InvitedFriendTask extends
			AsyncTask<Void, Void, List<InviteFriend>> {
		private List<InviteFriend> inviteFriends = null;
		private Activity activity = null;

		public InvitedFriendTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		protected List<InviteFriend> doInBackground(Void... params) {
			AppRatingEligibilityImp appRatingEligibilityImp = new AppRatingEligibilityImp();
			// The user id read from preferences is converted to a string before it is sent.
			String userId = String.valueOf(UserProfileUtils.getUserIdFrmPrefs(InvitationSatusActivity.this));
			try {
				inviteFriends = appRatingEligibilityImp
						.getInvitedFriendList(userId);
			} catch (Exception e) {
				// Any exception is printed and leaves inviteFriends null, which onPostExecute
				// treats like an empty result.
				e.printStackTrace();
			}
			return inviteFriends;
		}

		@Override
		protected void onPostExecute(List<InviteFriend> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the list without an adapter, so no rows appear.
			if (result != null && result.size() > 0) {
				FriendInitationAdapter friendInitationAdapter = new FriendInitationAdapter(
						InvitationSatusActivity.this, 0, result);
				listView.setAdapter(friendInitationAdapter);

			}
		}

	}

}
