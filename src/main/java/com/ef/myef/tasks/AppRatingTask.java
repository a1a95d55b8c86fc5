/*
 * Asks the rating service, on a background thread, whether the stored user should be prompted to
 * rate the app. When the answer is 1, it shows a rating dialog on the UI thread that cannot be
 * cancelled. The eligibility result is kept in a field, so doInBackground returns null when the
 * request fails.
 */
package com.ef.myef.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.ef.myef.dal.implementation.AppRatingEligibilityImp;
import com.ef.myef.dialog.AppRatingDialog;
import com.ef.myef.model.AppRatingEligiblity;
import com.ef.myef.util.UserProfileUtils;

public class AppRatingTask extends AsyncTask<String, Void, Integer> {

	private Activity activityContext = null;
	private AppRatingEligiblity appRatingEligiblity = null;

	public AppRatingTask(Activity activityContext) {
		this.activityContext = activityContext;
	}

	@Override
	protected Integer doInBackground(String... params) {

		AppRatingEligibilityImp appRating = new AppRatingEligibilityImp();
		String userId = String.valueOf(UserProfileUtils
				.getUserIdFrmPrefs(activityContext));
		String version = "3.13";

		try {
			appRatingEligiblity = appRating.getAppRating(userId, version,
					"AND");
			Log.i("AppRatingTask", "appRatingEligiblity==========>"
					+ appRatingEligiblity.getStatusFlag());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null return means the request threw or gave nothing, and onPostExecute then shows no
		// dialog.
		return appRatingEligiblity != null ? Integer
				.parseInt(appRatingEligiblity.getStatusFlag()) : null;
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result != null && result == 1) {
			AppRatingDialog appRatingDialog = null;
			Log.i("AppRatingTask", "Status==========>" + result);
			appRatingDialog = new AppRatingDialog(activityContext);
			appRatingDialog.setCancelable(false);
			// Showing a dialog on an activity that is finishing can fail because its window is
			// going away, so the dialog is only shown on a live activity.
			if (!activityContext.isFinishing()){
				if(!appRatingDialog.isShowing())
				appRatingDialog.show();
			}
			
		}
	}
}
