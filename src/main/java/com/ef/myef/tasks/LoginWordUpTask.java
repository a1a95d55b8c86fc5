/*
 * Logs the device back in from a single parameter while the splash screen is up, then leaves the
 * splash for the right screen. doInBackground stores the same profile fields and login row as
 * LoginTask, waits three seconds after a successful store, and may save the device background
 * image. onPostExecute hides the splash progress bar, finishes the splash activity, and opens a
 * launcher activity on result 1 or the login screen otherwise.
 */
package com.ef.myef.tasks;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;

import com.ef.myef.R;
import com.ef.myef.activities.LTLauncherActivity;
import com.ef.myef.activities.LauncherActivity;
import com.ef.myef.activities.LoginActivity;
import com.ef.myef.activities.SplashActivity;
import com.ef.myef.dal.implementation.LoginResultImplJson;
import com.ef.myef.dal.interfaces.LoginInterface;
import com.ef.myef.model.LoginResult;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class LoginWordUpTask extends AsyncTask<String, Void, Integer> {
	private Activity context;
	/**
	 * Same user type to group table as in LoginTask: 1, 7 and 33 are ls, 8 and 9 are lt, and 24 is
	 * ltl.
	 */
	private SparseArray<String> userType = new SparseArray<String>();

	public LoginWordUpTask(Activity context) {
		this.context = context;
		userType.append(1, "ls");
		userType.append(7, "ls");
		userType.append(33, "ls");
		userType.append(8, "lt");
		userType.append(9, "lt");
		userType.append(24, "ltl");
	}

	@Override
	protected Integer doInBackground(String... params) {
		ContentResolver contentResolver = this.context.getContentResolver();
		LoginInterface loginInterface = new LoginResultImplJson();
		LoginResult loginResult = new LoginResult();
		try {

			// Only params[0] is sent; no password is hashed or passed in this login.
			loginResult = loginInterface.getDeviceLogin(params[0]);

			if (loginResult.getResult() == 1
					&& userType.get(loginResult.getUserType())
							.equalsIgnoreCase("ls")) {
				UserProfileUtils.setUserIdtoPrefs(context,
						loginResult.getUser_id());
				UserProfileUtils.setFirstNameToPrefs(context,
						loginResult.getFirstName());
				UserProfileUtils.setUserNameToPrefs(context,
						loginResult.getUserName());
				UserProfileUtils.setDestCodetoPrefs(context,
						loginResult.getDestinationCode());
				UserProfileUtils.setDestinationLatitudeToPrefs(context,
						loginResult.getDestinationLatitude());
				UserProfileUtils.setDestinationLongitudeToPrefs(context,
						loginResult.getDestinationLongitude());
				UserProfileUtils.setUserType(context,
						"ls");
				contentResolver.insert(MyEFProvider.LOGIN_RESULT_URI,
						MyEFContentValues.getLoginResultContactValues(loginResult));
				// The three-second pause holds back onPostExecute, so the splash screen stays
				// visible at least that long after a successful login.
				TimeUnit.SECONDS.sleep(3);
			} else if (loginResult.getResult() == 1
					&& userType.get(loginResult.getUserType())
							.equalsIgnoreCase("lt")) {
				UserProfileUtils.setUserIdtoPrefs(context,
						loginResult.getUser_id());
				UserProfileUtils.setFirstNameToPrefs(context,
						loginResult.getFirstName());
				UserProfileUtils.setUserNameToPrefs(context,
						loginResult.getUserName());
				UserProfileUtils.setDestCodetoPrefs(context,
						loginResult.getDestinationCode());
				UserProfileUtils.setUserType(context,
						"lt");
				contentResolver.insert(MyEFProvider.LOGIN_RESULT_URI,
						MyEFContentValues.getLoginResultContactValues(loginResult));
				TimeUnit.SECONDS.sleep(3);
			} else if (loginResult.getResult() == 1
					&& userType
							.get(loginResult.getUserType())
							.equalsIgnoreCase(
									"ltl")) {
				UserProfileUtils.setUserIdtoPrefs(context,
						loginResult.getUser_id());
				UserProfileUtils.setFirstNameToPrefs(context,
						loginResult.getFirstName());
				UserProfileUtils.setUserNameToPrefs(context,
						loginResult.getUserName());
				UserProfileUtils.setDestCodetoPrefs(context,
						loginResult.getDestinationCode());
				UserProfileUtils.setUserType(context,
						"ltl");
				contentResolver.insert(
						MyEFProvider.LOGIN_RESULT_URI,
						MyEFContentValues
								.getLoginResultContactValues(loginResult));

				TimeUnit.SECONDS.sleep(3);
			}
		} catch (Exception e) {
			// Returning 0 sends onPostExecute to its default branch, which opens the login screen.
			return 0;
		}
		// The condition groups as ls, or lt/ltl with region flag 0. An ls user always gets the
		// image saved, while a type 8 user with flag 1 does not. An IOException from the save is
		// swallowed and the login result still stands.
		if (loginResult.getResult() == 1
				&& (userType.get(loginResult.getUserType()).equalsIgnoreCase(
						"ls")
						|| (userType
								.get(loginResult.getUserType())
								.equalsIgnoreCase(
										"lt") || userType
								.get(loginResult.getUserType())
								.equalsIgnoreCase(
										"ltl"))
								&& (loginResult.getIsLTUserRegionBased() == 0))) {
			try {
				MyEfUtil.saveDestinationImageGenric(loginResult
						.getDeviceBackgroundImage());
			} catch (IOException e) {
			}
		}
		if (loginResult.getResult() == 1
				&& (userType
						.get(loginResult.getUserType())
						.equalsIgnoreCase(
								"lt") || userType
						.get(loginResult.getUserType())
						.equalsIgnoreCase(
								"ltl"))
				&& (loginResult.getIsLTUserRegionBased() == 0)) {
			// Same rule as in LoginTask: the flag is stored only for lt and ltl users whose flag
			// is 0.
			UserProfileUtils.setIsLTUserRegionBasedToPrefs(context,
					loginResult.getIsLTUserRegionBased());
		}
		return loginResult.getResult();

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// The context must be the SplashActivity holding splash_progressBar. It is finished before
		// the next activity starts, so Back does not return to the splash.
		context.findViewById(R.id.splash_progressBar)
				.setVisibility(View.GONE);
		((SplashActivity) context).finish();
		switch (result) {
		case 1:
			Intent intent;
			// The group code comes from the preferences set in doInBackground: ls opens
			// LauncherActivity and anything else opens LTLauncherActivity.
			if (UserProfileUtils.getUserType(context).equalsIgnoreCase(
					"ls")) {
				intent = new Intent(context, LauncherActivity.class);
			} else {
				intent = new Intent(context, LTLauncherActivity.class);

			}
			context.startActivity(intent);
			break;

		default:
			// Every result other than 1, including 0 from an exception and failure codes from the
			// server, lands on the login screen.
			Intent loginIntent = new Intent(context, LoginActivity.class);
			context.startActivity(loginIntent);
			break;
		}
	}
}
