/*
 * Shows the user's student ID card. onCreate loads the profile photo and a barcode for the user
 * id, both taken from preferences. onResume fills the text fields from the local profile and
 * booking tables, so they are refreshed each time the screen returns. getDate reformats stored
 * timestamps for display and falls back to the raw string when parsing fails.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.constants.BitmapShape;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StudentIdActivity extends Activity {

	private TextView firstName, lastName, dob, sutdenId, courseEndDate,
			activityCredits;
	private ImageView student_pic, barcodeView;
	private Tracker tracker=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.student_id_layout);
		/*   Get tracker. */
		tracker = ((MyEFApp) getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);
		/* Find the view id's */
		student_pic = (ImageView) findViewById(R.id.student_pic);
		barcodeView = (ImageView) findViewById(R.id.barcode);
		firstName = (TextView) findViewById(R.id.firstName);
		lastName = (TextView) findViewById(R.id.lastName);
		dob = (TextView) findViewById(R.id.dob);
		sutdenId = (TextView) findViewById(R.id.student_book_number);
		courseEndDate = (TextView) findViewById(R.id.endDateCourse);
		activityCredits = (TextView) findViewById(R.id.activityCredits);

		ProgressBar pg = (ProgressBar) findViewById(R.id.progressBar);

		String profileGuid = UserProfileUtils
				.getProfileGuidFrmPrefs(StudentIdActivity.this);
		String userId = String.valueOf(UserProfileUtils
				.getUserIdFrmPrefs(StudentIdActivity.this));

		// The profile photo is drawn as a circle at a size of 100 with a progress bar; the barcode
		// is loaded from the user id string.
		PhotoLoader photoLoader = new PhotoLoader(getApplicationContext());
		photoLoader.displayPhoto(profileGuid, MediaSizes.MediaSizes_Schoolbook,
				student_pic, BitmapShape.CIRCULAR, 100, pg);
		photoLoader.displayPhoto(barcodeView, userId);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Only the listed columns are fetched from each table.
		String[] profile_projections = { "firstName",
				"lastName", "dateOfBirth",
				"currencyCode" };

		String[] booking_projections = { "studentId",
				"departureDate" };

		Cursor cursor = getContentResolver().query(
				MyEFProvider.USER_PROFILE_CONTENT_URI, profile_projections,
				null, null, null);
		// If the table holds several rows, the fields end up with the values of the last row.
		while (cursor != null && cursor.moveToNext()) {

			firstName.setText(cursor.getString(cursor
					.getColumnIndex("firstName")));
			lastName.setText(cursor.getString(cursor
					.getColumnIndex("lastName")));
			dob.setText(getDate(cursor.getString(cursor
					.getColumnIndex("dateOfBirth"))));
		}
		if (cursor != null) {
			cursor.close();
		}

		cursor = getContentResolver().query(
				MyEFProvider.USER_BOOKING_INFO_URI, booking_projections,
				null, null, null);
		// Credits are set once per booking row, so with no booking row they keep the layout's
		// text.
		while (cursor.moveToNext()) {
			sutdenId.setText(cursor.getString(cursor
					.getColumnIndex("studentId")));
			String date = (cursor.getString(cursor
					.getColumnIndex("departureDate")));
			courseEndDate.setText(getDate(date));
			activityCredits.setText(UserProfileUtils
					.getCreditsFromPrefs(getApplicationContext()));
		}

		cursor.close();
	}

	/**
	 * The input is parsed as year-month-day, a literal T, then hour and minute; any text after the
	 * minutes is ignored. The result is the day without padding, the full month name and the year,
	 * with a leading space. Text that does not match is returned unchanged.
	 */
	private String getDate(String dateTocheck) {
		DateFormat formatter;
		Date date = null;
		try {
			formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm",
					Locale.getDefault());

			date = formatter.parse(dateTocheck);
			// This formatter uses the default locale, so month names follow the device language.
			formatter = new SimpleDateFormat(" d MMMM yyyy");
			String myDate = formatter.format(date);
			return myDate;
		} catch (ParseException e) {

			return dateTocheck;

		}
	}
	/**
	 * Analytics reporting starts and stops with the visible lifetime of the screen.
	 */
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
}
