/*
 * Shows the login form and turns a button press, or Enter/Done on the password field, into one
 * login attempt. login() checks that both fields are filled and authenticateUser() checks the
 * network; only then is a LoginTask started with the tracker and this activity as its
 * TaskCallback. done() is that callback's hook and closes the screen. Analytics receives a click
 * event per attempt, plus activity start and stop reports from onStart and onStop.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.interfaces.TaskCallback;
import com.ef.myef.tasks.LoginTask;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Activity to display Login Screen
 * 
 */
public class LoginActivity extends Activity implements TaskCallback {

	private EditText userNameText, passwordText;
	/**
	 * Taken in onCreate from the application's APP_TRACKER and passed on to the analytics helper
	 * and to each LoginTask.
	 */
	private Tracker tracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		tracker = ((MyEFApp) this.getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);

		userNameText = (EditText) findViewById(R.id.username_login);
		passwordText = (EditText) findViewById(R.id.password);
		// Sets the default typeface on the password field while the transformation method below
		// keeps its characters masked.
		passwordText.setTypeface(Typeface.DEFAULT);
		passwordText.setTransformationMethod(new PasswordTransformationMethod());

		Button loginButton = (Button) findViewById(R.id.loginBbutton);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on a hardware Enter key-down or on the keyboard's Done action; checking
				// only ACTION_DOWN keeps the key's up event from starting a second login.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					login();
				}
				// Returning false lets the system's own handling of the action run as well.
				return false;
			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * This function validate user inputs and calls async task
	 */
	private void login() {

		// The user name is trimmed but the password is not, so a password of only spaces still
		// passes the check below.
		String userName = userNameText.getText().toString().trim();
		String password = passwordText.getText().toString();
		// The event is logged before validation, so attempts with empty fields are counted too.
		MyEfUtil.onClickEventAnalytics(tracker, "Log in", "Login button pressed");
		if (userName.length() > 0 && password.length() > 0) {
			authenticateUser(userName, password);

		} else {
			MyEfUtil.showToastAboveCenter(LoginActivity.this, getResources().getString(R.string.user_passowrd_empty), Toast.LENGTH_LONG);
		}

	}

	/**
	 * Starts the login task if a network connection is available
	 */
	private void authenticateUser(String userName, String password) {
		if (InternetUtil.isAvailable(getApplicationContext())) {
			// A new task is built for each attempt because an AsyncTask instance can be executed
			// only once.
			LoginTask loginTask = new LoginTask(tracker,this);
			loginTask.execute(userName, password);
		} else {
			MyEfUtil.showToastAboveCenter(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Action listener function for "Can't access my account" link
	 * 
	 * @param view
	 */
	public void callAccessHelp(View view) {
		MyEfUtil.onClickEventAnalytics(tracker, "Can't access my account", "Can't access my account link pressed");
		Intent intent = new Intent(LoginActivity.this, AccessHelpActivity.class);
		startActivity(intent);

	}

	@Override
	public void done() {
		finish();
		
	}
}
