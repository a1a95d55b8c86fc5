/*
 * Logs the user out with a progress dialog shown, and on status 1 wipes the local session before
 * returning to the login screen. doInBackground first drops the Uber SDK access token, then calls
 * the logout service with params[0] and params[1]. On status 1, onPostExecute clears preferences,
 * the database, stored destination images and the photo cache. Any other status shows a no-network
 * toast.
 */
package com.ef.myef.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.activities.LoginActivity;
import com.ef.myef.constants.MyEFConsts;
import com.ef.myef.dal.implementation.LoginResultImplJson;
import com.ef.myef.dal.interfaces.LoginInterface;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.PostStatus;
import com.ef.myef.util.DialogUtils;
import com.ef.myef.util.LogOutUtil;
import com.ef.myef.util.MyEfUtil;
import com.uber.sdk.android.core.auth.AccessTokenManager;

import java.io.File;

public class LogoutTask extends AsyncTask<String, Void, Integer> {

	private ProgressDialog dialog;
	private Context context;

	public LogoutTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		DialogUtils.setDialog(dialog, "Logging out..", "Please wait...");
		dialog.show();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {

		LoginInterface authentication = new LoginResultImplJson();
		PostStatus logoutStatus;
		try {
			AccessTokenManager accessTokenManager = new AccessTokenManager(
					context);
			// The token is removed before the logout call, so it is gone even when that call then
			// fails.
			accessTokenManager.removeAccessToken();
			
			logoutStatus = authentication.logout(params[0], params[1]);		
		} catch (Exception e) {
			// Exceptions map to 5, which falls to the default branch and shows the no-network
			// message.
			return 5;
		}
		return logoutStatus.getStatusFlag();
		
	}

	@Override
	protected void onPostExecute(Integer result) {
		
		switch (result) {
			case 1:
				LogOutUtil.clearSharedPreferences(context);
				LogOutUtil.clearDataDabse(context);
				// Move the stored destination images aside and delete them
				String destFileName = MyEFConsts.DEST_PATH
						+ "/dest/";
				File destImageFile = new File(destFileName);
				// File drops the trailing slash, so the directory is renamed to its path plus the
				// current millis. For example, .../dest becomes .../dest12345, and that renamed
				// directory is then deleted.
				File to = new File(destImageFile.getAbsolutePath()
						+ System.currentTimeMillis());
				destImageFile.renameTo(to);
				LogOutUtil.deleteDirectory(to);
				new PhotoLoader(context).clearCache();
				Intent loginIntent = new Intent(context, LoginActivity.class);
				// NEW_TASK is needed because context may not be an Activity; CLEAR_TASK drops the
				// screens of the logged-out session.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(loginIntent);
				MyEfUtil.showToastAboveCenter(context,
						"Successfully logged out!", Toast.LENGTH_SHORT);
				break;
	
			default:
				MyEfUtil.showToastAboveCenter(context,
						context.getString(R.string.no_network), Toast.LENGTH_SHORT);
				
				break;
		}
		dialog.dismiss();

		super.onPostExecute(result);
	}
}
