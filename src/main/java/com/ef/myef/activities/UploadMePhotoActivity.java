/*
 * Shows the user's 'Me' photos from the content provider as a grid and opens the detail screen for
 * a tapped photo. getMePhotos turns every row of the user photo table into a UserPhoto. onCreate
 * uses that list to build the adapter, and onStart reloads the list and swaps it into that adapter
 * each time the activity becomes visible. onStart and onStop report the visible period to Google
 * Analytics.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.ef.myef.R;
import com.ef.myef.adapter.UploadMeImageAdapter;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.provider.MyEFProvider;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class to display the list of ‘Me photos’ in the gallery as thumbnail images.
 * User can select any one photo from the list and can see the bigger version of the image and can perform actions on it.
 *
 */

public class UploadMePhotoActivity extends Activity {
	private UploadMeImageAdapter uploadMeImageAdapter;
	
	private Tracker tracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_me_layout);
		tracker = ((MyEFApp) getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);
		GridView gridview = (GridView) findViewById(R.id.uploadMeGridView);
		List<UserPhoto> userPhotos = getMePhotos();
		// With no rows the adapter stays null and the grid shows nothing; onStart then skips the
		// swap, so this instance never shows photos added later.
		if (userPhotos != null && userPhotos.size() > 0) {
			uploadMeImageAdapter = new UploadMeImageAdapter(this,
					getMePhotos(), true);
		}
		gridview.setAdapter(uploadMeImageAdapter);

	}

	public void onMeSelected(View view) {
		
		// The clicked view must carry an Integer tag under key R.string.position; a missing tag
		// fails when unboxed.
		int position = (Integer) view
				.getTag(R.string.position);
		Intent intent = new Intent(this, UploadMeDetailsActivity.class);
		intent.putExtra("POSITION", position);
		startActivity(intent);

	}

	private List<UserPhoto> getMePhotos() {
		List<UserPhoto> userMePhotos = new ArrayList<UserPhoto>();
		UserPhoto userPhoto;
		// Null projection, selection and sort order, so every column of every row comes back in
		// the provider's default order.
		Cursor userPhotoCursor = getContentResolver().query(
				MyEFProvider.USER_PHOTO_URI, null, null, null, null);

		while (userPhotoCursor.moveToNext()) {
			userPhoto = new UserPhoto();
			// The type is read as a string and parsed, so a non-numeric value throws
			// NumberFormatException.
			userPhoto.setMeUserPhotoTypeId(Integer.parseInt(userPhotoCursor.getString(userPhotoCursor.getColumnIndex("meUserPhotoType"))));
			userPhoto.setProfileimageGUID(userPhotoCursor.getString(userPhotoCursor.getColumnIndex("profileImageGuid")));
			userMePhotos.add(userPhoto);
		}
		userPhotoCursor.close();

		return userMePhotos;

	}

	@Override
	protected void onStart() {
		super.onStart();		
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		// Reloads on each start so edits made on the detail screen show when the user returns.
		List<UserPhoto> userPhotos = getMePhotos();

		if (userPhotos != null && uploadMeImageAdapter != null) {
			uploadMeImageAdapter.swapData(userPhotos);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
