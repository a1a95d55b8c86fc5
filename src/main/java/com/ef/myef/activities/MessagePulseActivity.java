/*
 * Collects a subject and description for a message pulse and hands them to PulseService in an
 * Intent, together with a result receiver that points back to this activity. The service's answer
 * arrives in onReceiveResult: code 1 shows a success toast, sets RESULT_OK and closes the screen,
 * while code 0 only shows an error toast.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.PulseService;

/**
 * 
 * Activity to display Message part of Pulse
 * 
 */

public class MessagePulseActivity extends Activity implements MyEfResultReceiver.Receiver {

	private MyEfResultReceiver myEfreceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pulse_msg);

		// The receiver is built on a Handler created on the main thread and is registered with
		// this activity before it can be sent to the service.
		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);
	}

	/**
	 * Both fields must be non-empty and the description must be at most 334 characters; a
	 * 335-character text gets the size error toast and nothing is sent.
	 */
	public void postPulseMessage(View view) {
		int pulseType = 1;
		EditText subjectText = (EditText) findViewById(R.id.pulse_msg_subject);
		EditText desText = (EditText) findViewById(R.id.pulse_msg_des);

		String subject = subjectText.getText().toString();
		String description = desText.getText().toString();

		if (subject.length() > 0 && description.length() > 0) {
			if (description.length() < 335) {

				Intent pulseMessagePost = new Intent(this.getApplicationContext(), PulseService.class);
				// Type 1 marks a text message pulse; the receiver extra is how the service reports
				// its result back.
				pulseMessagePost.putExtra("type", pulseType);
				pulseMessagePost.putExtra("subject", subject);
				pulseMessagePost.putExtra("description", description);
				pulseMessagePost.putExtra("receiver", myEfreceiver);

				startService(pulseMessagePost);
			} else {
				Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.pulse_des_size_error), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.pulse_msg_empty_error), Toast.LENGTH_SHORT).show();
		}
	}

	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		// Result codes other than 1 and 0 are ignored.
		switch (resultCode) {
		case 1: // message sent
			Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.pulse_msg_success), Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK);
			finish();
			break;

		case 0: // sending failed
			Toast.makeText(this.getApplicationContext(), "Error, please try latter...........", Toast.LENGTH_SHORT).show();

			break;
		}

	}
}
