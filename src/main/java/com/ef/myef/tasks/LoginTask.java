/*
 * Logs a user in off the UI thread while a progress dialog is shown. doInBackground hashes
 * params[1] with MD5 and sends it with params[0] and the device id. On success it stores the
 * profile in shared preferences and a login row in the content provider. The stored user type then
 * decides which launcher activity onPostExecute opens. Each known outcome is reported to the
 * analytics tracker, and the dialog opened in onPreExecute is dismissed at the end of
 * onPostExecute whatever the result.
 */
package com.ef.myef.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.activities.LTLauncherActivity;
import com.ef.myef.activities.LauncherActivity;
import com.ef.myef.constants.DeviceDetails;
import com.ef.myef.dal.implementation.LoginResultImplJson;
import com.ef.myef.dal.interfaces.LoginInterface;
import com.ef.myef.interfaces.TaskCallback;
import com.ef.myef.model.LoginResult;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.DialogUtils;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;
import com.ef.myef.util.MD5HashUtility;
import com.google.android.gms.analytics.Tracker;

public class LoginTask extends AsyncTask<String, Void, Integer> {
	private ProgressDialog dialog;
	private Activity context;
	/**
	 * Maps the numeric user type from the login response to a group code; a type not in this table
	 * yields null from get.
	 */
	private SparseArray<String> userType;
	private LoginResult loginResult;
	private Tracker tracker;

	public LoginTask(Tracker tracker, Activity context) {
		userType = new SparseArray<String>();
		loginResult = new LoginResult();
		this.context = context;
		this.tracker = tracker;
		// Types 1, 7 and 33 share the group ls, 8 and 9 map to lt, and 24 to ltl; LoginWordUpTask
		// builds the same table.
		userType.append(1, "ls");
		userType.append(7, "ls");
		userType.append(33, "ls");
		userType.append(8, "lt");
		userType.append(9, "lt");
		userType.append(24, "ltl");
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		DialogUtils.setDialog(dialog, "Login..", "Please wait...");
		dialog.show();
	}

	@Override
	protected Integer doInBackground(String... params) {
		ContentResolver contentResolver = this.context.getContentResolver();
		LoginInterface loginInterface = new LoginResultImplJson();
		try {
			// params[0] is sent as is, while params[1] leaves the device only as its MD5 hash; the
			// last two arguments are fixed strings.
			loginResult = loginInterface.getLogin(params[0],
					MD5HashUtility.getMD5Hash(params[1]),
					DeviceDetails.getDeviceId(context),
					"AND",
					"3.13");

			// Only the ls group also stores the destination latitude and longitude; the lt and ltl
			// branches below store the same fields without them. Each branch saves its group code
			// so onPostExecute can pick the activity.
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
				// Each successful branch also writes the whole login result as a row through the
				// app's content provider.
				contentResolver.insert(MyEFProvider.LOGIN_RESULT_URI,
						MyEFContentValues.getLoginResultContactValues(loginResult));
			} else if (loginResult.getResult() == 1
					&& userType.get(loginResult.getUserType())
							.equalsIgnoreCase("lt")) {
  		UserProfileUtils.setUserIdtoPrefs(context,
						loginResult.getUser_id());
				UserProfileUtils.setFirstNameToPrefs(context,
						loginResult.getFirstName());
				UserProfileUtils.setUserNameToPrefs(context, loginResult
						.getUserName());
				UserProfileUtils.setDestCodetoPrefs(context,
						loginResult.getDestinationCode());
				UserProfileUtils.setUserType(context,
						"lt");
				contentResolver.insert(MyEFProvider.LOGIN_RESULT_URI,
						MyEFContentValues.getLoginResultContactValues(loginResult));
			} else if (loginResult.getResult() == 1
					&& userType.get(loginResult.getUserType())
							.equalsIgnoreCase("ltl")) {
				UserProfileUtils.setUserIdtoPrefs(context, loginResult
						.getUser_id());
				UserProfileUtils.setFirstNameToPrefs(context, loginResult
						.getFirstName());
				UserProfileUtils.setUserNameToPrefs(context, loginResult
						.getUserName());
				UserProfileUtils.setDestCodetoPrefs(context, loginResult
						.getDestinationCode());
				UserProfileUtils.setUserType(context,
						"ltl");
				contentResolver.insert(
						MyEFProvider.LOGIN_RESULT_URI,
						MyEFContentValues
								.getLoginResultContactValues(loginResult));

			}
		} catch (Exception e) {
			// Any exception from the request or from storing the profile becomes 5, which
			// onPostExecute reports as a network error.
			return 5;
		}

		if (loginResult.getResult() == 1
				&& !userType.get(loginResult.getUserType())
						.equalsIgnoreCase("ls")
				&& (userType.get(loginResult.getUserType())
						.equalsIgnoreCase("lt") || userType
						.get(loginResult.getUserType())
						.equalsIgnoreCase("ltl"))) {
			if(loginResult.getIsLTUserRegionBased() == 0) {
			}
		}

		// The region flag is written only for lt and ltl users and only when it is 0. For example,
		// a type 9 user with flag 0 gets 0 stored, while one with flag 1 leaves the preference
		// unchanged.
		if (loginResult.getResult() == 1
				&& (userType.get(loginResult.getUserType())
						.equalsIgnoreCase("lt") || userType
						.get(loginResult.getUserType())
						.equalsIgnoreCase("ltl"))
				&& (loginResult.getIsLTUserRegionBased() == 0)) {
			UserProfileUtils.setIsLTUserRegionBasedToPrefs(context,
					loginResult.getIsLTUserRegionBased());
		}
		// The server's result code is passed on: 1 is success and 2, 3 and 4 are known failures.
		// Any other value reaches the default branch and shows nothing.
		return loginResult.getResult();
	}

	@Override
	protected void onPostExecute(Integer result) {
		switch (result) {
		case 1:
			MyEfUtil.onClickEventAnalytics(
					tracker,
					"Log in successful", "Log in successful");
			Intent intent;
			// The type is read back from the preferences written in doInBackground, so ls opens
			// LauncherActivity and lt or ltl open LTLauncherActivity.
			if (UserProfileUtils.getUserType(context).equalsIgnoreCase(
					"ls")) {
				intent = new Intent(context, LauncherActivity.class);
			} else {
				intent = new Intent(context, LTLauncherActivity.class);

			}

			// Clearing the task removes the login screen from the back stack; the context must
			// implement TaskCallback or the cast below throws.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			((TaskCallback) context).done();
			break;
		case 3:
			MyEfUtil.onClickEventAnalytics(
					tracker,
					"Invalid password", context
							.getResources().getString(
									R.string.login_failure));
			MyEfUtil.showToastAboveCenter(context, context.getResources()
					.getString(R.string.login_failure), Toast.LENGTH_LONG);
			break;
		// Cases 2 and 3 show the same failure toast and differ only in the analytics label.
		case 2:
			MyEfUtil.onClickEventAnalytics(
					tracker,
					"Account not found", context
							.getResources().getString(
									R.string.login_failure));
			MyEfUtil.showToastAboveCenter(context, context.getResources()
					.getString(R.string.login_failure), Toast.LENGTH_LONG);
			break;

		case 4:
			MyEfUtil.onClickEventAnalytics(
					tracker,
					"Invalid account", context
							.getResources().getString(
									R.string.invalid_account));
			MyEfUtil.showToastAboveCenter(context, context.getResources()
					.getString(R.string.invalid_account), Toast.LENGTH_LONG);
			break;
		case 5:
			MyEfUtil.onClickEventAnalytics(
					tracker,
					"Unexpected login error", context
							.getResources().getString(
									R.string.other_network_error));
			MyEfUtil.showToastAboveCenter(context, context.getResources()
					.getString(R.string.other_network_error), Toast.LENGTH_LONG);
			break;
		default:
			break;
		}
		dialog.dismiss();

	}
}
