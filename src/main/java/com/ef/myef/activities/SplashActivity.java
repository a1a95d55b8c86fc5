package com.ef.myef.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ef.myef.R;
import com.ef.myef.constants.DeviceDetails;
import com.ef.myef.tasks.LoginWordUpTask;

/**
 * First screen. Logs in by device id; LoginWordUpTask then finishes this screen and opens the home
 * or login screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		new LoginWordUpTask(this).execute(DeviceDetails.getDeviceId(this));
	}
}
