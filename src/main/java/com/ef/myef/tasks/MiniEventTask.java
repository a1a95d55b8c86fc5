/*
 * Checks off the UI thread whether the user is eligible for the satisfaction survey, and opens
 * StudentSatisfactionActivity when they are. The booking number comes from preferences, or, when
 * none is stored, from the user profile service using the stored user id and name. Any exception
 * gives false.
 */
package com.ef.myef.tasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.ef.myef.activities.LauncherActivity;
import com.ef.myef.activities.StudentSatisfactionActivity;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.dal.implementation.MiniEvalEligibilityImplJson;
import com.ef.myef.dal.implementation.UserProfileImplJson;
import com.ef.myef.dal.interfaces.UserProfileInterface;
import com.ef.myef.model.MiniEvalEligibility;
import com.ef.myef.model.UserProfile;
import com.ef.myef.util.UserProfileUtils;

public class MiniEventTask extends AsyncTask<String, Void, Boolean> {
	private Activity activityContext = null;

	public MiniEventTask(Activity activityContext) {
		this.activityContext = activityContext;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		
		MiniEvalEligibilityImplJson eligibilityImplJson = new MiniEvalEligibilityImplJson();
		 MiniEvalEligibility eliObj=null;
		 UserProfileInterface userProfileInterface = new UserProfileImplJson();
		 try{
			 String bookingNumber = UserProfileUtils.getBookingNumberFromPrefs(activityContext);
				if(bookingNumber == null){
					String userId = String.valueOf(UserProfileUtils.getUserIdFrmPrefs(activityContext));
					String userName = UserProfileUtils.getUserNameFrmPrefs(activityContext);
					UserProfile userProfileObj = userProfileInterface.getUserProfile(userId, userName);
					if(userProfileObj!=null){
					// A null profile leaves eliObj null, so the task returns false.
					eliObj = eligibilityImplJson.getMiniEvalEligibilityRest(userProfileObj.getUserBookingInfo().getBookingNumber());
					}
				}else{
					eliObj = eligibilityImplJson.getMiniEvalEligibilityRest(bookingNumber);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		// Returns false when no eligibility could be fetched, otherwise the service's own result.
		return eliObj != null ? eliObj.getResult() : Boolean.valueOf(false);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			MyEFApp app = (MyEFApp)activityContext.getApplication();
			// The activity is registered with the app only if none is held yet, and the cast
			// requires it to be a LauncherActivity.
			if(app.getLauncherActivity() == null){
				app.setLauncherActivity((LauncherActivity)activityContext); 
			}
			Intent intent = new Intent(activityContext,
					StudentSatisfactionActivity.class);
			activityContext.startActivity(intent);
		}
	}
}
