/*
 * Dialog offering the ways to start a pulse: a message, a photo from the camera or a photo from
 * the gallery, plus a cancel icon. Every option first logs a click event to the application's
 * tracker. The message, camera and gallery options then launch an activity through the host
 * Activity's startActivityForResult with request codes 2, 1 and 4, so their results arrive in that
 * Activity's onActivityResult, not in this dialog. The photo option only toggles the camera and
 * gallery row. For the camera, a MediaStore entry is created before launch and its Uri is parked
 * on the application object.
 */
package com.ef.myef.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ef.myef.R;
import com.ef.myef.activities.MessagePulseActivity;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.util.MyEfUtil;
import com.google.android.gms.analytics.Tracker;

public class PulseDialog extends Dialog {

	private RelativeLayout add_message_pulse, add_image_pulse, add_camera_pulse, add_galary_pulse;
	private Activity context;
	private LinearLayout cam_gal_layout;
	private ImageView pulse_imgIcon, cancel_pulse_icon;
	private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
	private Tracker tracker = null;
	
	public PulseDialog(Activity context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		add_message_pulse = (RelativeLayout)findViewById(R.id.add_message_pulse);
		add_image_pulse = (RelativeLayout)findViewById(R.id.add_image_pulse);
		cancel_pulse_icon = (ImageView)findViewById(R.id.cancel_pulse_icon);
		cam_gal_layout = (LinearLayout)findViewById(R.id.photoLaout);
		// INVISIBLE rather than GONE keeps the row's space reserved, so toggling it later does not
		// shift the rest of the layout.
		cam_gal_layout.setVisibility(View.INVISIBLE);
		add_camera_pulse = (RelativeLayout)findViewById(R.id.add_camera_pulse);
		add_galary_pulse = (RelativeLayout)findViewById(R.id.add_galary_pulse);
		pulse_imgIcon = (ImageView)findViewById(R.id.pulse_imgIcon);
	
		// Fetched once and shared by all the click listeners below.
		tracker = ((MyEFApp)context.getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);
		
		add_message_pulse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Add message pulse", "Add message pulse pressed");
				Intent intent = new Intent(context, MessagePulseActivity.class);
				context.startActivityForResult(intent, 2);
			}
		});
		
		add_image_pulse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Add photo pulse", "Add photo pulse pressed");
				// Flips the row between VISIBLE and INVISIBLE. The icon's selected state then
				// mirrors the new visibility, so the icon is highlighted only while the row shows.
				cam_gal_layout.setVisibility(cam_gal_layout.getVisibility() == View.VISIBLE?View.INVISIBLE:View.VISIBLE);
				if (cam_gal_layout.getVisibility() == View.VISIBLE) {
					pulse_imgIcon.setSelected(true);
				} else {
					pulse_imgIcon.setSelected(false);
				}
			}
		});
		
		cancel_pulse_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Cancel pulse button", "Cancel pulse button pressed");
				dismiss();
			}
		});
		
		add_camera_pulse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Take pulse photo", "Take photo pulse button pressed");
				String fileName = "new-photo.jpg";
			    ContentValues values = new ContentValues();
			    values.put(MediaStore.Images.Media.TITLE, fileName);
			    // Inserting a row titled new-photo.jpg yields the content Uri that the camera app
			    // writes the full image to through EXTRA_OUTPUT.
			    Uri imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); 
			    MyEFApp myEFApp = (MyEFApp)context.getApplicationContext();
			    
			    // Kept on the application because the result for request code 1 is handled in the
			    // host Activity, which has to find the image at this Uri.
			    myEFApp.setPulseImageUri(imageUri);
			    context.startActivityForResult(cameraIntent, 1);
			}
		});
		
		add_galary_pulse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Upload pulse photo", "Upload photo pulse button pressed");
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

				context.startActivityForResult(intent, 4);
				
			}
		});
	}
	
	
}
