/*
 * Lets a user who cannot sign in submit an email address so that a background service handles the
 * account-access request and reports back. A result receiver created in onCreate is passed to
 * AccountNoAccessService inside the intent; the service's answer arrives in onReceiveResult, which
 * shows a toast and hides the progress bar shown on submit. Screen start and stop are reported to
 * Google Analytics, and the button press is tracked before validation.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.AccountNoAccessService;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AccessHelpActivity extends Activity implements MyEfResultReceiver.Receiver {
    private EditText emailEditText;
    private ProgressBar progressView;
    private MyEfResultReceiver myEfreceiver;
    private Tracker tracker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.access_help_layout);
        tracker = ((MyEFApp) getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);
        // The Handler is built on the main thread, so results from the service are delivered on
        // the UI thread where views can be touched.
        myEfreceiver = new MyEfResultReceiver(
            new Handler());
        myEfreceiver.setReceiver(this);
        emailEditText = (EditText) findViewById(R.id.help_email);
        progressView = (ProgressBar) findViewById(R.id.email_progressBar);
        // Keeps the spinner hidden until a request is actually sent.
        if (progressView.getVisibility() == View.VISIBLE) {
            progressView.setVisibility(View.GONE);
        }

    }

    /**
     * Click handler, so it must stay public with a single View parameter; it runs in order: track
     * the press, validate the email, check connectivity, then start the service.
     */
    public void helpAccessAccount(View view) {
        MyEfUtil.onClickEventAnalytics(tracker, "Submit", "Submit email button pressed");
        // For example "user@example" may be rejected by the pattern, giving the long valid-email
        // toast and starting no service.
        if (emailEditText.getText() != null && isEmailValid(emailEditText.getText().toString())) {
            if (InternetUtil.isAvailable(this)) {
                Intent emailIntent = new Intent(this, AccountNoAccessService.class);
                // The service reads these two extras by key, so renaming either key breaks the
                // reply path or the lookup.
                emailIntent.putExtra("RECEIVER", myEfreceiver);
                emailIntent.putExtra("emailId", emailEditText.getText().toString());
                startService(emailIntent);
                progressView.setVisibility(View.VISIBLE);
            } else {
                MyEfUtil.onClickEventAnalytics(tracker, "Submit", getResources().getString(R.string.no_network));
                MyEfUtil.showToastAboveCenter(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT);
            }
        } else {
            MyEfUtil.showToastAboveCenter(AccessHelpActivity.this, getResources().getString(R.string.valid_email), Toast.LENGTH_LONG);
        }
    }

    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 0 means the address is not registered and 1 means the password was sent; any other
        // code shows nothing but still hides the spinner.
        switch (resultCode) {
        case 0:
            MyEfUtil.showToastAboveCenter(this, getResources().getString(R.string.email_not_registered), Toast.LENGTH_LONG);
            break;
        case 1:
            MyEfUtil.showToastAboveCenter(this, getResources().getString(R.string.password_sent), Toast.LENGTH_LONG);
            break;
        default:
            break;
        }
        progressView.setVisibility(View.GONE);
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

}
