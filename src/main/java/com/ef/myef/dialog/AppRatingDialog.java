/*
 * Title-less dialog that records a user's answer to a rating prompt through three buttons. Each
 * button starts a PostAppRatingTask with its own code: "1" for rate, "2" for remind me and "3" for
 * no thanks. Each one also sets the application's show-dialogue flag to true and dismisses the
 * dialog, and the rate button also opens this app's store listing. The Activity passed to the
 * constructor is kept because onClick needs both its application object and its startActivity.
 */
package com.ef.myef.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.tasks.PostAppRatingTask;

public class AppRatingDialog extends Dialog implements View.OnClickListener {

	private Activity activity = null;
	private Button rateApp, remindMe, noThanks;
	private PostAppRatingTask postAppRatingTask = null;
	
	public AppRatingDialog(Activity context) {
		super(context);
		activity = context;
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_rating_dialog);
		
		rateApp = (Button)findViewById(R.id.rate_app);
		remindMe = (Button)findViewById(R.id.remind_me);
		noThanks = (Button)findViewById(R.id.no_thanks);
		
		rateApp.setOnClickListener(this);
		remindMe.setOnClickListener(this);
		noThanks.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		MyEFApp myEFApp = (MyEFApp)activity.getApplication();
		
		switch (v.getId()) {
			case R.id.rate_app:
				
				postAppRatingTask = new PostAppRatingTask(activity, "1");
				postAppRatingTask.execute();
				
				String appPackageName = activity.getPackageName();
				
				try {
					// The market scheme opens the store app. If no activity can handle it,
					// ActivityNotFoundException leads to the same listing opened as a web URL
					// instead.
					activity.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName)));
			    } catch (ActivityNotFoundException anfe) {
			    	activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			    }
				myEFApp.setShowDailogue(true);
				dismiss();
			break;
			case R.id.remind_me:
				
				postAppRatingTask = new PostAppRatingTask(activity, "2");
				postAppRatingTask.execute();
				dismiss();
				myEFApp.setShowDailogue(true);
			break;
			case R.id.no_thanks:
				
				postAppRatingTask = new PostAppRatingTask(activity, "3");
				postAppRatingTask.execute();
				myEFApp.setShowDailogue(true);
				dismiss();
			break;

		}
		
	}

}
