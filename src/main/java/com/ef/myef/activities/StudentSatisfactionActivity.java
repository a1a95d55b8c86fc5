/*
 * Shows a five-level satisfaction survey over a blurred background and reports the user's choice.
 * Each rating icon logs an analytics event and starts a MiniEventCacelTask carrying a code from
 * "5" (very satisfied) down to "1" (very unsatisfied). It then opens ThanksYouActivity and
 * finishes. The close button sends "0" and finishes without the thank-you screen. The task posts
 * the code on a background thread with the booking number and destination code read from
 * preferences, so the post keeps running after this activity has finished. The back key cannot
 * dismiss the survey.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.dal.implementation.MiniEvalEligibilityImplJson;
import com.ef.myef.model.PostOfStudentSatisfaction;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class StudentSatisfactionActivity extends Activity
{

	private Button closeActivity;
	/**
	 * Application-wide analytics tracker fetched in onCreate; every click handler logs its event
	 * through it.
	 */
	private Tracker tracker = null;
	private ImageView verySatisfied;
	private ImageView satisfied;
	private ImageView someWhatSatisfied;
	private ImageView someWhatUnSatisfiedIcon;
	private ImageView veryUnSatisfiedIcon;
	private LinearLayout linerLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_satification_survey);
		tracker = ((MyEFApp) getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);
		MyEfUtil.onClickEventAnalytics(tracker, "Minival open",
                "Minival activity opened");
		
		linerLayout =  (LinearLayout) findViewById(R.id.student_satisfication);
		// The background is the bitmap MyEfUtil.blurredBitmap returns for the capture made by
		// MyEfUtil.getBitmapOfView; it is built once here and not refreshed afterwards.
		Drawable d = new BitmapDrawable(getResources(), MyEfUtil.blurredBitmap(this, MyEfUtil.getBitmapOfView(this)));
		linerLayout.setBackgroundDrawable(d);
		
		verySatisfied = (ImageView) findViewById(R.id.verySatisfiedIcon);
		satisfied = (ImageView) findViewById(R.id.satisfiedIcon);
		someWhatSatisfied = (ImageView) findViewById(R.id.someWhat_satisfiedIcon);
		someWhatUnSatisfiedIcon = (ImageView) findViewById(R.id.someWhat_unSatisfiedIcon);
		veryUnSatisfiedIcon = (ImageView) findViewById(R.id.very_unSatisfiedIcon);
		closeActivity = (Button) findViewById(R.id.close_activity);
		linerLayout = (LinearLayout) findViewById(R.id.student_satisfication);

		closeActivity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Minival close",
						"Minival activity closed");
				// Closing still reports a result, with code "0" marking a dismissal without a
				// rating. The task is started before finish() and keeps its own reference to this
				// activity for reading preferences.
				MiniEventCacelTask miniEventCacelTask = new  MiniEventCacelTask(StudentSatisfactionActivity.this, "0");
				miniEventCacelTask.execute();
				StudentSatisfactionActivity.this.finish();
			}
		});
		
		verySatisfied.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Minival verySatisfied",
						"Minival verySatisfied button pressed");
				// Codes run from "5" here down to "1" for the very-unsatisfied icon. The thank-you
				// screen is started before finish() so that it replaces this one.
				MiniEventCacelTask miniEventCacelTask = new  MiniEventCacelTask(StudentSatisfactionActivity.this, "5");
				miniEventCacelTask.execute();
				startThankYouActivity();
				StudentSatisfactionActivity.this.finish();
			}
		});
		
		satisfied.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Minival satisfied",
				"Minival satisfied button pressed");
				MiniEventCacelTask miniEventCacelTask = new  MiniEventCacelTask(StudentSatisfactionActivity.this, "4");
				miniEventCacelTask.execute();
				startThankYouActivity();
				StudentSatisfactionActivity.this.finish();
				
			}
		});
		
		someWhatSatisfied.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Minival someWhatSatisfied",
						"Minival someWhatSatisfied button pressed");
				MiniEventCacelTask miniEventCacelTask = new  MiniEventCacelTask(StudentSatisfactionActivity.this, "3");
				miniEventCacelTask.execute();
				startThankYouActivity();
				StudentSatisfactionActivity.this.finish();
				
			}
		});
		
		someWhatUnSatisfiedIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Minival someWhatUnSatisfied",
						"Minival someWhatUnSatisfied button pressed");
				MiniEventCacelTask miniEventCacelTask = new  MiniEventCacelTask(StudentSatisfactionActivity.this, "2");
				miniEventCacelTask.execute();
				startThankYouActivity();
				StudentSatisfactionActivity.this.finish();
				
			}
		});
		
		veryUnSatisfiedIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Minival veryUnSatisfied",
						"Minival veryUnSatisfied button pressed");
				MiniEventCacelTask miniEventCacelTask = new  MiniEventCacelTask(StudentSatisfactionActivity.this, "1");
				miniEventCacelTask.execute();
				startThankYouActivity();
				StudentSatisfactionActivity.this.finish();
				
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
     * Opens the thank-you screen; each rating handler calls it, but the close button does not.
     */
    private void startThankYouActivity(){
    	Intent intent = new Intent(this, ThanksYouActivity.class);
		startActivity(intent);
    }
    /**
     * Posts one satisfaction code per instance. AsyncTask allows execute() only once, so each
     * click builds a new task.
     */
    public class MiniEventCacelTask extends AsyncTask<String, Void, Boolean>{
    	private Activity context;
    	/**
    	 * Data-access object created per task; its postStudentSatisfaction call does the network
    	 * work.
    	 */
    	MiniEvalEligibilityImplJson evalEligibilityImplJson = new MiniEvalEligibilityImplJson();
    	private String satisfactioncode;

    	public MiniEventCacelTask(Activity context, String satisfactioncode) {
    		this.context = context;
    		this.satisfactioncode = satisfactioncode;
    	}

    	@Override
    	protected Boolean doInBackground(String... params)
    	{
    		PostOfStudentSatisfaction postStaus = null;
    		try
    		{
    			// Booking number and destination code are read from preferences on the worker
    			// thread through the stored activity; the last two arguments are the same for
    			// every post.
    			postStaus = evalEligibilityImplJson.postStudentSatisfaction(UserProfileUtils.getBookingNumberFromPrefs(context),
    					UserProfileUtils.getPosidenDestinationCodeFromPrefs(context), satisfactioncode, "0", "10");

    		} catch (Exception e)
    		{
    			e.printStackTrace();
    		}

    		// Any exception or a null response yields false, so a failure never reaches the caller
    		// as an exception; true comes only from the response's getResult().
    		return (postStaus != null) ? postStaus.getResult() : false;
    	}

    	@Override
    	protected void onPostExecute(Boolean result) 
    	{
    		if (result) {
    		}
    	}
    }



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming KEYCODE_BACK keeps the survey open until the user rates or taps close; other
		// keys get the default handling.
		if(event.KEYCODE_BACK == keyCode){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
