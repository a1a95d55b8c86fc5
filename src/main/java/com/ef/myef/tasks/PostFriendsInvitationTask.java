/*
 * Sends friend invitations to the server on a background thread and reports the outcome on the UI
 * thread. The constructor chosen sets the mode: code 1 takes parallel name and email lists and
 * builds invitations from them, and code 2 takes ready-made invitations. doInBackground reads the
 * user id from preferences and posts the list. onPostExecute then reads the stored status and,
 * when its flag is 1, shows a success toast and either opens BringFriendActivity (code 1) or
 * clears the form fields (code 2).
 */
package com.ef.myef.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.activities.BringFriendActivity;
import com.ef.myef.dal.implementation.AppRatingEligibilityImp;
import com.ef.myef.model.BringFriendInvitation;
import com.ef.myef.model.PostRatingStatus;
import com.ef.myef.util.UserProfileUtils;

import java.util.ArrayList;
import java.util.List;

public class PostFriendsInvitationTask extends AsyncTask<String, Void, PostRatingStatus> {
	private Activity activity = null;
	private List<String> nameList = null;
	private List<String> emailList = null;
	private PostRatingStatus postRatingStatus = null;
	private List<BringFriendInvitation> bringInvitationList = null;
	private int code = 0;
	private AppRatingEligibilityImp appRatingEligibilityImp = new AppRatingEligibilityImp();
	/**
	 * Holds the invitations built from nameList and emailList in mode 1; doInBackground fills it,
	 * so each task instance builds it only once.
	 */
	private List<BringFriendInvitation> bringFriendInvitationsList=new ArrayList<BringFriendInvitation>();

	/**
	 * Mode 2 constructor: nameList and emailList stay null, so code must be 2 here, because code 1
	 * would iterate the null nameList.
	 */
	public PostFriendsInvitationTask(Activity activity, List<BringFriendInvitation> bringInvitationList, int code) {
		this.bringInvitationList = bringInvitationList;
		this.activity = activity;
		this.code = code;
	}

	/**
	 * Mode 1 constructor: bringInvitationList stays null, so code must be 1 with these lists.
	 */
	public PostFriendsInvitationTask(Activity activity, List<String> nameList, List<String> emailList, int code) {
		this.activity = activity;
		this.nameList = nameList;
		this.emailList = emailList;
		this.code = code;
	}

	/**
	 * Returns the server status, or null when code is neither 1 nor 2 or when the post throws.
	 */
	@Override
	protected PostRatingStatus doInBackground(String... params) {
		String userId = String.valueOf(UserProfileUtils.getUserIdFrmPrefs(activity));
		if (code == 1) {
			for (int i = 0; i < nameList.size(); i++) {
				// Splits each name on single spaces and uses at most the first two words. For
				// example, "Ann Lee" gives first "Ann" and last "Lee", and "Ann" gives last name
				// "". Entry i is paired with emailList.get(i), so emailList must be at least as
				// long as nameList.
				String[] name = nameList.get(i).split(" ");
				int length = name.length;
				String firstName = name[0];
				String lastName = null;
				if (length == 1) {
					lastName = "";
				} else {
					lastName = name[1];
				}
				BringFriendInvitation bringFriendInvitation = new BringFriendInvitation(emailList.get(i), "", firstName,
						lastName);
				bringFriendInvitationsList.add(bringFriendInvitation);
			}
			// A failed post is only logged, so postRatingStatus stays null and onPostExecute shows
			// nothing.
			try {
				postRatingStatus = appRatingEligibilityImp.PostFriensInvitations(userId, bringFriendInvitationsList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (code == 2){
			try {
				postRatingStatus = appRatingEligibilityImp.PostFriensInvitations(userId, bringInvitationList);
			} catch (Exception e) {
			e.printStackTrace();
			}
		}
		return postRatingStatus;
	}
	@Override
	protected  void onPostExecute(PostRatingStatus postRatingStatus){
		super.onPostExecute(postRatingStatus);
		if (this.postRatingStatus != null && code == 1) {
			// getStatusFlag must hold an integer string, because parseInt throws on anything else,
			// including null.
			if (Integer.parseInt(this.postRatingStatus.getStatusFlag()) == 1) {
				Toast.makeText(activity, "Invitation sent successfully", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(activity,BringFriendActivity.class);
				activity.startActivity(intent);
			}
		}else if(this.postRatingStatus != null && code == 2){
			// Mode 2 clears the first name, last name and mail fields, so the running activity
			// must contain those three EditText views.
			if (Integer.parseInt(this.postRatingStatus.getStatusFlag()) == 1) {
				Toast.makeText(activity, "Invitation sent successfully", Toast.LENGTH_SHORT).show();
				((EditText) activity.findViewById(R.id.first_name)).setText("");
				((EditText) activity.findViewById(R.id.friends_last_name)).setText("");
				((EditText) activity.findViewById(R.id.mail_to)).setText("");
			}	
		}else if(this.postRatingStatus != null && Integer.parseInt(this.postRatingStatus.getStatusFlag()) == 0){
			Toast.makeText(activity, "Invitation not sent", Toast.LENGTH_SHORT).show();
		}
	}
}
