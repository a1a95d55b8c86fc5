/*
 * Shows schoolmates' Me photos in a pager and lets the user like a photo or send a friend request.
 * onCreate starts loader 1 on ME_PHOTO_USER_URI and asks FetchMePhotoUserService for a refresh,
 * and each finished load swaps its cursor into ImagePagerAdapter. Both click handlers start the
 * same service with myEfreceiver attached; the like also sends GUID, ME_Type_ID and
 * updatePhotoLikeStatus. Answers arrive in onReceiveResult through the Handler made in onCreate,
 * so they are handled on the main thread.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.adapter.ImagePagerAdapter;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.FetchMePhotoUserService;
import com.ef.myef.util.MyEfUtil;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Pager of schoolmates with their Me photo. FetchMePhotoUserService fills ME_PHOTO_USER_URI, which
 * the loader shows; a like (code 2) and a friend request (code 1) come back through
 * onReceiveResult.
 */
public class ConnectActivity extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, MyEfResultReceiver.Receiver {

	private ViewPager viewPager;
	private ImagePagerAdapter adapter;
	private MyEfResultReceiver myEfreceiver;
	/**
	 * Comes from the application, so it is the same Tracker for every screen that asks for
	 * APP_TRACKER.
	 */
	private Tracker tracker = null;
	// The first load shows what is stored; a later one follows the service's refresh.
	private int loadCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.connect);
		tracker = ((MyEFApp) getApplication()).getTracker(MyEFApp.TrackerName.APP_TRACKER);
		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);
		viewPager = (ViewPager) findViewById(R.id.connect_view_pager);
		adapter = new ImagePagerAdapter(this, null);
		viewPager.setAdapter(adapter);
		// initLoader reuses an existing loader with id 1, for example after a rotation, instead of
		// querying again.
		getLoaderManager().initLoader(1, null, this);
		// No extras: the service refreshes the list of schoolmates.
		startService(new Intent(this, FetchMePhotoUserService.class));
	}

	/**
	 * android:onClick of connect_photo_like_imageView. The adapter tags only a photo that can
	 * still be liked.
	 */
	public void onLikePhotoClicked(View view) {
		// The adapter sets these view tags. A null or empty guid means the photo cannot be liked,
		// so nothing is sent.
		String guid = (String) view.getTag(R.string.guid);
		if (guid == null || guid.length() == 0) {
			return;
		}
		MyEfUtil.onClickEventAnalytics(tracker, "Connect", "Like photo pressed");
		Intent intent = new Intent(this, FetchMePhotoUserService.class);
		// The user id and Me type tags are read as Integer and put as int extras.
		intent.putExtra("Friend_ID", (Integer) view.getTag(R.string.user_id));
		intent.putExtra("GUID", guid);
		intent.putExtra("ME_Type_ID", (Integer) view.getTag(R.string.me_type_id));
		intent.putExtra("updatePhotoLikeStatus", true);
		intent.putExtra("RECEIVER", myEfreceiver);
		startService(intent);
	}

	/**
	 * android:onClick of the friend request button: asks the schoolmate on the current page.
	 */
	public void onSendFriendRequestClicked(View view) {
		// With no rows there is no current page, so there is no schoolmate to ask.
		if (adapter.getCount() == 0) {
			return;
		}
		MyEfUtil.onClickEventAnalytics(tracker, "Connect", "Send friend request pressed");
		Intent intent = new Intent(this, FetchMePhotoUserService.class);
		// The pager's current page index is also the adapter row, so the request goes to the
		// person shown on screen.
		intent.putExtra("Friend_ID", adapter.getItem(viewPager.getCurrentItem()).getUserId());
		intent.putExtra("RECEIVER", myEfreceiver);
		startService(intent);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// STATUS is checked before the result code. For example, code 2 with STATUS 0 shows the
		// network error, not "Photo liked".
		if (resultData.getInt("STATUS") != 1) {
			MyEfUtil.showToastAboveCenter(this, getResources().getString(R.string.other_network_error), Toast.LENGTH_SHORT);
		} else if (resultCode == 1) {
			MyEfUtil.showToastAboveCenter(this, "Friend request sent to " + resultData.getString("NAME"), Toast.LENGTH_SHORT);
		} else if (resultCode == 2) {
			MyEfUtil.showToastAboveCenter(this, "Photo liked", Toast.LENGTH_SHORT);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A null projection, selection and sort order return every column of every stored row, in
		// the provider's order.
		return new CursorLoader(this, MyEFProvider.ME_PHOTO_USER_URI, null, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
		// A reset or failed load can pass a null cursor, which counts as zero rows.
		int count = cursor != null ? cursor.getCount() : 0;
		// ++loadCount runs on every load because it sits left of the ||. For a first load with 0
		// rows, loadCount becomes 1 and the spinner stays while the refresh runs. On the second
		// load with 0 rows, the spinner hides and the empty text shows. A first load with 5 rows
		// hides the spinner at once.
		if (++loadCount > 1 || count > 0) {
			findViewById(R.id.connect_progressBar).setVisibility(View.GONE);
			findViewById(R.id.connect_empty_textView).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's cursor so the loader can close it.
		adapter.swapCursor(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// reportActivityStart and reportActivityStop are paired with onStart and onStop so
		// analytics records the time this screen is visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
