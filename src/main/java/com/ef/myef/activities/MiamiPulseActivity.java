/*
 * Shows the pulse page for the signed-in user in a WebView, with an add button that opens a
 * PulseDialog for posting a new pulse. The page address is built from the user id saved in
 * preferences. The WebView client hides the add button and shows a progress indicator while a page
 * loads, and shows the button again only when the loaded URL contains DestinationPulse.
 * onActivityResult routes camera (1) and gallery (4) results to ImagePulseActivity; when that
 * returns (2), the dialog is closed and the page reloads. The back key steps back through the
 * WebView's history before leaving the activity.
 */
package com.ef.myef.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.dialog.PulseDialog;
import com.ef.myef.util.Base64Utils;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * 
 * Activity to display and show Pulse Messages in WebView
 * 
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class MiamiPulseActivity extends Activity {

	private WebView webView;
	private ImageView imageView;
	// Kept in a field so the page can be reloaded after an image pulse has been posted.
	private String final_url;
	private PulseDialog dialog;
	private Tracker tracker = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pulse_layout);

		tracker = ((MyEFApp) this.getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);

		webView = (WebView) findViewById(R.id.webview);
		imageView = (ImageView) findViewById(R.id.pulseButton);
		// Hidden until the first page finishes loading.
		imageView.setVisibility(View.GONE);

		int user_id = UserProfileUtils.getUserIdFrmPrefs(MiamiPulseActivity.this);

		// The user id is passed as text to Base64Utils.getEncodedUserId with 99, and the result is
		// appended to the page address as the user parameter.
		final_url = Base64Utils.getEncodedUserId(String.valueOf(user_id), 99);

		final_url = JSONServiceStringUtility.local("https://pulse-portal.example/Layouts/Destination/DestinationPulse.aspx?ipad=3&ipaduserid=") + final_url;

		webView.loadUrl(final_url);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setDisplayZoomControls(false);

		// A scale of 1 together with wide viewport and overview mode makes the page open zoomed
		// out to fit the screen width; pinch zoom stays on while the on-screen zoom buttons are
		// hidden.
		webView.setInitialScale(1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyEfUtil.onClickEventAnalytics(tracker, "Add pulse", "Add pulse pressed");
				// Stored in a field so that the handling of request code 2 can dismiss it.
				dialog = new PulseDialog(MiamiPulseActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.setContentView(R.layout.pulse_msg_pic);
				dialog.show();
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

	/*
	 * Back key navigates back in the WebView history when possible
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes the back key only while the WebView has history; otherwise the default handling
		// runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			Uri selectedImage;
			Intent imageIntent;
			switch (requestCode) {
			case 1: // camera
				imageIntent = new Intent(this, ImagePulseActivity.class);
				startActivityForResult(imageIntent, 2);
				break;

			case 4: // gallery

				// The chosen image's Uri is stored in the application object, where
				// ImagePulseActivity can pick it up; the camera case stores nothing.
				selectedImage = data.getData();
				MyEFApp myEFApp = (MyEFApp) getApplicationContext();
				myEFApp.setPulseImageUri(selectedImage);
				Intent pulseimageIntent = new Intent(this, ImagePulseActivity.class);
				startActivityForResult(pulseimageIntent, 2);
				break;

			case 2: // image pulse posted
				// a screen made anew meanwhile (e.g. on rotation) has no dialog open
				if (dialog != null) {
					dialog.dismiss();
				}
				webView.loadUrl(final_url);
				break;

			default:
				break;
			}
		}
	}

	/*
	 * Private class to control webview like dismiss progress when web url is
	 * finished loading
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps link navigation inside this WebView rather than handing it to
			// another app.
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			imageView.setVisibility(View.GONE);
			findViewById(R.id.pulse_progressBar).setVisibility(View.VISIBLE);
			findViewById(R.id.loading_pulse).setVisibility(View.VISIBLE);

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			findViewById(R.id.pulse_progressBar).setVisibility(View.GONE);
			findViewById(R.id.loading_pulse).setVisibility(View.GONE);
			// Only the pulse page itself offers the add button; other pages reached by links keep
			// it hidden.
			if (url.contains("DestinationPulse")) {
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}
}
