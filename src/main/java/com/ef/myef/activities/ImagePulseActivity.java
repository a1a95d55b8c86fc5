/*
 * Shows the chosen pulse image cropped, then posts a title and description through PulseService
 * and waits for the service's answer. The result receiver built in onCreate travels to the service
 * inside the intent. It calls onReceiveResult through a handler created on the main thread; that
 * method hides the progress bar and finishes the activity on success.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.PulseService;
import com.ef.myef.util.ImageUtils;

import java.io.IOException;

public class ImagePulseActivity extends Activity implements MyEfResultReceiver.Receiver {

	private ProgressBar progressView;

	private MyEfResultReceiver myEfreceiver;

	private EditText title;

	private EditText desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pulse_img);

		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);

		ImageView imageView = (ImageView) findViewById(R.id.pulse_image);
		progressView = (ProgressBar) findViewById(R.id.img_pulse_progressBar);

		if (progressView.getVisibility() == View.VISIBLE) {
			progressView.setVisibility(View.GONE);
		}

		try {

			// The image comes from the Uri held by the application object. If reading it throws
			// IOException, the image view stays empty.
			Bitmap originalbitmap = ImageUtils.getOrientedBitmap(
					ImagePulseActivity.this,
					((MyEFApp) getApplicationContext()).getPulseImageUri(), 8);

			Bitmap croppedBitmap = ImageUtils
					.getCroppedBitmap(originalbitmap);
			
			imageView.setImageBitmap(croppedBitmap);
		} catch (IOException e) {
		}

		title = (EditText) findViewById(R.id.pulse_img_title);
		desc = (EditText) findViewById(R.id.pulse_img_des);

	}

	// Bind this to the post button
	public void postPulseImage(View view) {

		String titleText = title.getText().toString();
		String desText = desc.getText().toString();
		Intent intent = new Intent(this, PulseService.class);

		// Both the title and the description must be non-empty.
		if (!(titleText.length() == 0) & !(desText.length() == 0)) {

			// A description of 80 characters is accepted and one of 81 is rejected. The title has
			// no length limit here.
			if (desText.length() <= 80) {
				intent.putExtra("type", 2);
				intent.putExtra("caption", titleText);
				intent.putExtra("description", desText);
				intent.putExtra("receiver", myEfreceiver);
				startService(intent);
				// The progress bar is shown only after the service starts, and onReceiveResult
				// hides it again.
				progressView.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(getApplicationContext(),
						"Desc should be less than 80 characters!",
						Toast.LENGTH_SHORT).show();
			}
		} else {

			Toast.makeText(getApplicationContext(), "Title or desc empty",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		switch (resultCode) {
		// Code 1 is success: the activity reports RESULT_OK to its caller and finishes.
		case 1:
			Toast.makeText(getApplicationContext(),
					"Image Loaded successfully!!!", Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK);
			finish();
			break;
		// Code 0 shows the network error and falls through to default. The progress bar is hidden
		// below for every code.
		case 0:
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.other_network_error),
					Toast.LENGTH_SHORT).show();
		default:
			break;
		}

		progressView.setVisibility(View.GONE);
	}
}
