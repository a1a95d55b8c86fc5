/*
 * Lets the user bring in friends from phone contacts or by email, or close the screen. The
 * background is a blurred male or female picture, chosen from the genderCode extra. On Android M
 * and later, the contacts route first asks for READ_CONTACTS and opens ContactListActivity only
 * after the permission is granted.
 */
package com.ef.myef.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.util.MyEfUtil;

public class PickFriendsTypesActivity extends Activity {

	private RelativeLayout relativeLayout = null;
	private Bitmap bitmap = null;
	private ImageView cancelFriendSelect = null;

	private ImageView phoneContactsIcon = null;
	private ImageView emailFriendsIcon = null;
	private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pick_friends);

		relativeLayout = (RelativeLayout) findViewById(R.id.pick_friends_layout);
		cancelFriendSelect = (ImageView) findViewById(R.id.cancel_friend_select_icon);
		phoneContactsIcon = (ImageView) findViewById(R.id.phone_contact_icon);
		emailFriendsIcon = (ImageView) findViewById(R.id.email_imgIcon);

		// using the intent's gender extra to decide the background
		if(getIntent().getStringExtra("genderCode").equalsIgnoreCase("m")) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bring_a_friend_male);
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bring_a_friend_female);
		}
		
		cancelFriendSelect.setOnClickListener(pickFriendCancelListener);
		phoneContactsIcon.setOnClickListener(pickFriendListener);
		emailFriendsIcon.setOnClickListener(emailFriendsListener);

		Drawable drawable = new BitmapDrawable(getResources(),
				MyEfUtil.blurredBitmap2(this, bitmap));
		relativeLayout.setBackgroundDrawable(drawable);

	}
	View.OnClickListener pickFriendCancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	View.OnClickListener pickFriendListener = new View.OnClickListener() {
		public void onClick(View v) {
			// From Android M the contacts permission is granted at run time, so
			// ContactListActivity is opened from onRequestPermissionsResult; earlier versions
			// grant it at install time and open the list directly.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getContactPermission();
			} else {
				Intent intent = new Intent(PickFriendsTypesActivity.this,
						ContactListActivity.class);
				startActivity(intent);
			}
		}
	};

	View.OnClickListener emailFriendsListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(PickFriendsTypesActivity.this,
					EmailFriendsActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * requestPermissions exists only from API 23; its one caller runs only behind the M version
	 * check.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void getContactPermission() {
		// Request code 1 is the value that onRequestPermissionsResult matches.
		requestPermissions(PERMISSIONS_CONTACT, 1);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode)
		{
			case 1:
			{
				// grantResults can be empty when the request is interrupted, so its length is
				// checked before reading the single READ_CONTACTS result.
				if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
				{
					Intent intentContacct = new Intent(this,ContactListActivity.class);
					startActivity(intentContacct);

				}
				else
				{
					// On a denied or interrupted request, only a toast is shown and the screen
					// stays open.
					Toast.makeText(this, "Allow permission to access this functionality", Toast.LENGTH_LONG).show();
				}

			}
		}
	}
}
