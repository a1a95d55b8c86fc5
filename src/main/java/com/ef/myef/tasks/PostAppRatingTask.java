/*
 * Sends the rating given to the constructor, with the stored user id and the fixed version string,
 * off the UI thread.
 */
package com.ef.myef.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.ef.myef.application.MyEFApp;
import com.ef.myef.dal.implementation.AppRatingEligibilityImp;
import com.ef.myef.model.PostRatingStatus;
import com.ef.myef.util.UserProfileUtils;

/*
 * Posts the user's app rating for the current app version and flags the app
 * so that the rating dialogue is marked as shown.
 */
public class PostAppRatingTask extends AsyncTask<String, Void, PostRatingStatus> {
	private Activity activity = null;
	private String rating = null;
	AppRatingEligibilityImp appRatingEligibilityImp = new AppRatingEligibilityImp();

	public PostAppRatingTask(Activity activity,String rating) {
		this.activity = activity;
		this.rating = rating;
	}

	@Override
	protected PostRatingStatus doInBackground(String... params) {
		PostRatingStatus postRatingStatus = null;
		String userId = String.valueOf(UserProfileUtils
				.getUserIdFrmPrefs(activity));
		String appVersion = "3.13";

		try {
			postRatingStatus = appRatingEligibilityImp.postAppRating(userId,rating,appVersion,"AND");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null here means the post threw; onPostExecute does not look at the result.
		return postRatingStatus;
	}

	@Override
	protected void onPostExecute(PostRatingStatus result) {
		// The show flag is set on the application whatever the outcome, even when the post failed.
		super.onPostExecute(result);
		((MyEFApp)activity.getApplication()).setShowDailogue(true);
		// Dropping the reference stops the finished task from holding the activity.
		activity = null;
	}
}
