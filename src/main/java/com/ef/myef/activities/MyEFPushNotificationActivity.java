/*
 * Registers the device with Google Cloud Messaging as soon as the activity is created and shows
 * the returned token in a text view. On success with a non-empty token, it builds a JSON
 * subscription body around the token and posts it with HttpPostTask; the server's reply is shown
 * as a toast. Failure is passed on to the handler's default and a missing connection is ignored.
 */
package com.ef.myef.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.interfaces.AsyncHttpPostResponse;
import com.ef.myef.tasks.HttpPostTask;
import com.ef.myef.util.GCMClientManager;
import com.ef.myef.utils.JSONServiceStringUtility;

/**
 * Activity that registers with Google Cloud Messaging, shows the device token
 * and submits it to the message push system.
 * 
 */
public class MyEFPushNotificationActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gcm_registration);

		txt = (TextView) findViewById(R.id.registrationkey);
		// txt must be set before this call because the success callback writes the token into it.
		registerWithGcmAndGetTokenAsync();
	}

	private void registerWithGcmAndGetTokenAsync() {
		
		GCMClientManager gcmClientManager = new GCMClientManager(this, "YOUR_GCM_SENDER_ID");
		gcmClientManager.registerIfNeeded(new GCMClientManager.RegistrationCompletedHandler() {
			@Override
			public void onSuccess(String registrationId, boolean isNewRegistration) {

				registrationToken = registrationId;
				if (!registrationToken.equals("")) {
					txt.setText(registrationToken);

					// Every field of the body is fixed except DeviceToken, whose value is inserted
					// between quotes as it is.
					String posData = "{" + "        \"EntityID\":\"507583\"," + "        \"EntityType\":\"MyEF\"," + "        \"Parameters\" : " + "            {" + "            \"Application\" : \"MyEF\","
							+ "            \"DeviceInfo\" : \"Android Test\"," + "            \"DeviceToken\" : \"" + registrationToken + "\"," + "            \"Platform\" : \"GoogleCloudMessaging\"" + "        }   }";

					HttpPostTask asyncTask = new HttpPostTask(new AsyncHttpPostResponse() {
						@Override
						public void processFinish(Object output) {
							String jsonRespone = "";
							try {
								// The cast is inside the try, so output that is not a String is
								// caught and logged rather than crashing the callback.
								jsonRespone = (String) output;
								Toast.makeText(MyEFPushNotificationActivity.this.getApplicationContext(), jsonRespone, Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void processNoConnection(String error) {

						}
					}, MyEFPushNotificationActivity.this.getApplicationContext());
					asyncTask.execute(JSONServiceStringUtility.local("http://203.0.113.11/MessagePush/api/SNSHandler/Subscribe"), posData);
				}
			}

			@Override
			public void onFailure(String ex) {
				super.onFailure(ex);
			}
		});

	}

	/**
	 * The view that displays the token, assigned in onCreate.
	 */
	private TextView txt;

	/**
	 * Holds the last token received from registration.
	 */
	private String registrationToken;
}
