/*
 * Drives the app's home screen: it fills the launcher from cached profile and weather preferences,
 * and starts ProfileDataLoadService with a "serviceType" extra whose replies arrive through
 * MyEfResultReceiver in onReceiveResult and refresh the screen. A CursorLoader over URGENT_NOTICE
 * feeds a ViewPager whose page-indicator dots are shown or hidden by updateDots. onStart picks
 * what to sync from connectivity and whether the profile has ever synced. onResume starts a
 * one-minute Timer refresh, cancelled again in onPause, and re-arms a repeating alarm for
 * CalendarNotificationService. Menu taps are routed by view id, and on API 23+ some wait for a
 * permission result matched by request code.
 */
package com.ef.myef.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.adapter.NoticeBoardPagerAdapter;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.constants.BitmapShape;
import com.ef.myef.constants.DeviceDetails;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.helper.ProfileDataLoadHelper;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.CalendarNotificationService;
import com.ef.myef.services.NoticeBoardService;
import com.ef.myef.services.ProfileDataLoadService;
import com.ef.myef.tasks.LogoutTask;
import com.ef.myef.tasks.UrgentNoticeTask;
import com.ef.myef.util.AutoResizeTextView;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.TemperatureUtils;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lint's newer-API warnings are suppressed for the whole class; calls such as requestPermissions
 * are guarded by Build.VERSION.SDK_INT checks instead.
 */
@SuppressLint("NewApi")
public class LauncherActivity extends Activity implements
		LoaderManager.LoaderCallbacks<Cursor>, MyEfResultReceiver.Receiver {
	private static String TAG = LauncherActivity.class.getSimpleName();
	/**
	 * One Intent is reused for every ProfileDataLoadService start, so each caller overwrites the
	 * "serviceType" extra just before startService and the receiver extra set in onCreate travels
	 * with all of them.
	 */
	private Intent profileDataLoadintent;
	/**
	 * Created with a Handler built on the main thread in onCreate, so onReceiveResult runs on the
	 * UI thread and may touch views directly.
	 */
	private MyEfResultReceiver myEfreceiver;
	private LoaderManager loadermanager;
	private TextView temperature;
	private AutoResizeTextView destination;
	private TextView userName;
	private TextView notificationCountView;
	/**
	 * Indexes line up with mImagesDotIds, giving five indicator dots, one per notice page.
	 */
	private ImageView[] mImagesDot;
	private int[] mImagesDotIds = { R.id.page_indicator1, R.id.page_indicator2,
			R.id.page_indicator3, R.id.page_indicator4, R.id.page_indicator5 };
	private RelativeLayout launcherLayout;
	private ProgressBar progressBarView;
	private TextView weatherDescription;
	private ImageView profileImage;
	private ImageView weatherImage;
	private TextView day;
	private ViewPager viewPager;
	private NoticeBoardPagerAdapter adapter;
	/**
	 * Static, so it is shared by every instance of this activity; updateDots writes it and
	 * onPageScrolled reads it to know how many dots to dim.
	 */
	private static int view_pager_dots_count = 0;
	/**
	 * A cancelled Timer cannot take new tasks, so onResume builds a fresh one each time before
	 * callAsynchronousTask schedules on it.
	 */
	private Timer timer = null;
	private boolean showStudentSatifcation=false;

	/*
	 *PERMISSION_CONTACT - For reading and storing user contact information
	 * PERMISSION_LOCATION to track user current location
	 */
	private static String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS,
			Manifest.permission.WRITE_CONTACTS};
	/**
	 * Requested with code 2 before opening the calendar; onRequestPermissionsResult opens it only
	 * when both entries are granted.
	 */
	private static String[] PERMISSIONS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Requested with code 3 before opening MiamiPulseActivity.
	 */
	private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

	private MyEFApp myEFApp = null;

	/**
	 * Analytics tracker handed to MyEfUtil.onClickEventAnalytics on each menu tap.
	 */
	private Tracker tracker = null;

	/**
	 * Shown by updateLauncherUi only for students whose stored status is "PRE".
	 */
	private ImageView bringFriendMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homescreen);
		launcherLayout = (RelativeLayout) findViewById(R.id.bckgrndImage);
		bringFriendMenu = (ImageView) findViewById(R.id.bring_friend_menu);
		tracker = ((MyEFApp) getApplication())
				.getTracker(MyEFApp.TrackerName.APP_TRACKER);
		showStudentSatifcation = true;
		myEFApp = (MyEFApp) getApplication();
		myEFApp.setShowMiniValue(true);
		// registering the receiver
		profileDataLoadintent = new Intent(LauncherActivity.this,
				ProfileDataLoadService.class);
		// A Handler built without a Looper binds to the calling thread, here the main thread.
		myEfreceiver = new MyEfResultReceiver(new Handler());
		myEfreceiver.setReceiver(this);
		// Passing the receiver lets the service report result codes back to onReceiveResult.
		profileDataLoadintent.putExtra("RECEIVER", myEfreceiver);
		String url = UserProfileUtils.getDestImageUrlFromPrefs(this);
		// If the destination image for the stored URL is already cached it becomes the background
		// at once; otherwise serviceType 5 fetches it and case 5 of onReceiveResult repeats this
		// cache check and sets the background.
		if (UserProfileUtils.isDestImageAvailableGenric(this,url)) {
			this.launcherLayout.setBackgroundDrawable(UserProfileUtils.getDestBitmapFromCacheGenric(this,url));
		} else {
			profileDataLoadintent.putExtra("serviceType", 5);
			startService(profileDataLoadintent);
		}
		progressBarView = (ProgressBar) findViewById(R.id.launcher_progressBar);
		// The spinner only appears when a network refresh can happen; onReceiveResult or
		// updateLauncherUi hides it again.
		if(InternetUtil.isAvailable(this)){
		progressBarView.setVisibility(View.VISIBLE);}

		temperature = (TextView) findViewById(R.id.temperature);
		notificationCountView = (TextView) findViewById(R.id.notification_count);
		userName = (TextView) findViewById(R.id.userName);
		destination = (AutoResizeTextView) findViewById(R.id.destination);
		destination.setMinTextSize(12);
		weatherDescription = (TextView) findViewById(R.id.weather_des);
		profileImage = (ImageView) findViewById(R.id.profileImage);
		weatherImage = (ImageView) findViewById(R.id.weather_icon);
		day = (TextView) findViewById(R.id.day_of_week);
		// setting text under line
		Paint paint = new Paint();
		paint.setARGB(255, 255, 255, 0);
		paint.setFlags(android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		// The pager and its adapter are built before initLoader, so onLoadFinished finds a
		// non-null adapter to swap its cursor into.
		updateNoticeBoardViewFlipper();
		RelativeLayout launcherNotificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);
		launcherNotificationLayout
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MyEfUtil.onClickEventAnalytics(tracker,
								"Notifications",
								"Notification button pressed");
						Intent notificationIntent = new Intent(
								getApplicationContext(), Notifications.class);
						startActivity(notificationIntent);
					}
				});
		loadermanager = getLoaderManager();
		// Loader id 1 with this activity as callbacks; onCreateLoader ignores the id and always
		// builds the urgent-notice query.
		loadermanager.initLoader(1, null, this);
	}

	//Adding viewpager with indecators
	private void updateNoticeBoardViewFlipper() {
		// The array is sized from the id list but filled index by index, so both must be changed
		// together.
		mImagesDot = new ImageView[mImagesDotIds.length];
		mImagesDot[0] = (ImageView) findViewById(R.id.page_indicator1);
		mImagesDot[1] = (ImageView) findViewById(R.id.page_indicator2);
		mImagesDot[2] = (ImageView) findViewById(R.id.page_indicator3);
		mImagesDot[3] = (ImageView) findViewById(R.id.page_indicator4);
		mImagesDot[4] = (ImageView) findViewById(R.id.page_indicator5);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// The adapter starts without a cursor; onLoadFinished supplies one.
		adapter = new NoticeBoardPagerAdapter(LauncherActivity.this, null);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Every dot in use is dimmed and then the one at position is highlighted. position
				// is the leftmost visible page, so dragging from page 2 toward page 3 keeps dot 2
				// lit until page 3 settles as position.
				for (int i = 0; i < view_pager_dots_count; i++) {
					mImagesDot[i]
							.setImageResource(R.drawable.launcher_view_pager_indicator_dimmed);
				}
				mImagesDot[position]
						.setImageResource(R.drawable.launcher_view_pager_indicator_hilighted);

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

			}
		});
	}

	/**
	 * Its signature follows the View onClick-attribute convention; it dispatches on the tapped
	 * view's id, logs an analytics event and opens the matching screen.
	 */
	public void onScrollNotificationMenuItemClicked(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.bring_friend_menu:
			MyEfUtil.onClickEventAnalytics(tracker, "Bring friend activities",
					"Bring friend menu button clicked");
			showStudentSatifcation = true;
			myEFApp.setShowMiniValue(true);
			Intent intentContacct = new Intent(LauncherActivity.this,BringFriendActivity.class);
			startActivity(intentContacct);
			break;
		case R.id.this_week:
			MyEfUtil.onClickEventAnalytics(tracker, "Calendar activities",
					"Calendar menu button clicked");
			showStudentSatifcation = true;
			myEFApp.setShowMiniValue(true);
			// This method will be followed below to request the runtime permission
			// Starts Location Permission Request
			if(Build.VERSION.SDK_INT>=23) {
				requestPermissions(PERMISSIONS_LOCATION, 2);
			}else{
				try {
					Intent intentCalendar = new Intent(LauncherActivity.this, CalendarActivity.class);
					startActivity(intentCalendar);
				} catch (Exception err) {
					Log.i("Err", "" + err.getMessage());
				}
			}
			// Ends Location Permission Request
			break;
		case R.id.connect:
			MyEfUtil.onClickEventAnalytics(tracker, "Connect",
					"Connect menu button clicked");
			showStudentSatifcation = true;
			myEFApp.setShowMiniValue(true);
			intent = new Intent(LauncherActivity.this, ConnectActivity.class);
			startActivity(intent);
			break;
		case R.id.activities:
			MyEfUtil.onClickEventAnalytics(tracker, "Activities",
					"Activities menu button clicked");
			showStudentSatifcation = true;
			myEFApp.setShowMiniValue(true);
			Intent activitiesIntent = new Intent(LauncherActivity.this, AllActivitiesList.class);
			startActivity(activitiesIntent);
			break;
		case R.id.friends:
			MyEfUtil.onClickEventAnalytics(tracker, "Friend",
					"Friend menu button clicked");
			showStudentSatifcation = true;
			myEFApp.setShowMiniValue(true);
			intent = new Intent(LauncherActivity.this,
					SchoolBookFriendsActivity.class);
			startActivity(intent);
			break;
		case R.id.miami_pulse:
			MyEfUtil.onClickEventAnalytics(tracker, "Pulse",
					"Pulse menu button clicked");
			showStudentSatifcation = true;
			myEFApp.setShowMiniValue(true);
			//  This method will be followed below to request the camera option
			// Starts Camera Permission Request
			if(Build.VERSION.SDK_INT>=23){
				requestPermissions(PERMISSIONS_CAMERA,3);
			}else{
				intent = new Intent(LauncherActivity.this, MiamiPulseActivity.class);
				startActivity(intent);
			}
			// Ends Camera Permission Request

			break;
		case R.id.student_id:
			MyEfUtil.onClickEventAnalytics(tracker, "Student Info",
					"Student Info menu button clicked");
			showStudentSatifcation = true;
			// Unlike the other menu items, this one sets the application's mini value to false.
			myEFApp.setShowMiniValue(false);
			intent = new Intent(LauncherActivity.this, StudentIdActivity.class);
			startActivity(intent);
			break;
		// Both contact entries open the same screen; updateLauncherUi shows one or the other by
		// stored age.
		case R.id.contacts_above_18:
			MyEfUtil.onClickEventAnalytics(tracker, "Contacts",
					"Contacts menu button clicked");
			showStudentSatifcation = true;
			myEFApp.setShowMiniValue(true);
			intent = new Intent(LauncherActivity.this, ContactActivity.class);
			startActivity(intent);
			break;
		case R.id.contacts_below_18:
			MyEfUtil.onClickEventAnalytics(tracker, "Contacts",
					"Contacts menu button clicked");
			showStudentSatifcation = true;
			myEFApp.setShowMiniValue(true);
			intent = new Intent(LauncherActivity.this, ContactActivity.class);
			startActivity(intent);
			break;
		case R.id.logout:
			MyEfUtil.onClickEventAnalytics(tracker, "Logout",
					"Logout menu button clicked");
			logOut();
			break;
		default:
			Log.e(LauncherActivity.TAG, "Unrecognized menu item click. ");
			break;
		}
	}

	/**
	 * Delay 0 and period 60000 ms make the first refresh run immediately and then every minute.
	 * TimerTask runs on the Timer's own thread, so the work is posted to a Handler created here,
	 * on the main thread when called from onResume. timer must be a live, uncancelled Timer,
	 * otherwise schedule throws IllegalStateException.
	 */
	public void callAsynchronousTask() {
		final Handler handler = new Handler();
		TimerTask doAsynchronousTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// The shared intent is switched to serviceType 1, so its result lands
							// in case 1 of onReceiveResult and refreshes the UI; any exception
							// from the start is swallowed.
							profileDataLoadintent.putExtra("serviceType", 1);
							startService(profileDataLoadintent);
						} catch (Exception e) {
						}
					}
				});
			}
		};
		timer.schedule(doAsynchronousTask, 0, 60000);
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap, and the negative button has no
	 * listener, so Cancel only closes it.
	 */
	private void logOut() {
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("Logout")
				.setCancelable(false)
				.setMessage("Do you really want to log out?")
				.setPositiveButton("Log out",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Logging out needs the network: LogoutTask gets the stored user
								// id as a string plus the device id; offline, only a toast
								// appears.
								if (InternetUtil.isAvailable(getApplicationContext())) {
									LogoutTask logoutTask = new LogoutTask(
											LauncherActivity.this);
									logoutTask
											.execute(String
													.valueOf(UserProfileUtils
															.getUserIdFrmPrefs(getApplicationContext())),
													DeviceDetails
															.getDeviceId(getApplicationContext()));
								} else
									MyEfUtil.showToastAboveCenter(
											getApplicationContext(),
											getResources().getString(
													R.string.no_network),
											Toast.LENGTH_SHORT);
							}
						}).setNegativeButton("Cancel", null).show();
	}

	public void onUploadMeClicked(View mUploadMeButton) {
		MyEfUtil.onClickEventAnalytics(tracker, "UploadMePhoto activity",
				"Add Me photo pressed");
		Intent intent = new Intent(LauncherActivity.this,
				UploadMePhotoActivity.class);
		startActivity(intent);
	}

	public void OnNoticeBoardClicked(View view) {
		MyEfUtil.onClickEventAnalytics(tracker, "NoticeBoard activity",
				"Notice board pressed");
		Intent noticeBoardIntent = new Intent(LauncherActivity.this,
				NoticeBoardActivity.class);
		startActivity(noticeBoardIntent);
	}

	/**
	 * Three cases follow. Online and never synced: full load (type 4) plus the notice board
	 * service. Offline with an earlier sync: show cached data and poke the loader. Online with an
	 * earlier sync: show cached data at once, then refresh with type 6. Offline and never synced
	 * matches no branch, so nothing is loaded.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		 if (InternetUtil.isAvailable(this)
				&& !ProfileDataLoadHelper.hasProfileEverSynced(this)) {
			// Running on first time
			profileDataLoadintent.putExtra("serviceType", 4);
			startService(profileDataLoadintent);
			Intent notice_board_intent = new Intent(LauncherActivity.this,
					NoticeBoardService.class);
			notice_board_intent.putExtra("query_type", 1);
			startService(notice_board_intent);
		} else if (!InternetUtil.isAvailable(this)
				&& ProfileDataLoadHelper.hasProfileEverSynced(this)) {
			// No internet, show the cached data
			updateLauncherUi();
			// notifyChange on URGENT_NOTICE lets a loader observing that URI re-query and repaint
			// the pager from stored rows.
			getContentResolver().notifyChange(MyEFProvider.URGENT_NOTICE, null);
		} else if (InternetUtil.isAvailable(this)) {
			updateLauncherUi();
			profileDataLoadintent
					.putExtra(
							"serviceType",
							6);
			startService(profileDataLoadintent);

			// The notice board is refetched only when ProfileDataLoadHelper says it is due;
			// otherwise the loader is just told to reload cached rows.
			if (ProfileDataLoadHelper.isDataSyncNeeded(this,
					ProfileDataLoadHelper.SyncData.NOTICE_BOARD)) {
				Intent notice_board_intent = new Intent(LauncherActivity.this,
						NoticeBoardService.class);
				notice_board_intent.putExtra("query_type", 1);
				startService(notice_board_intent);
			} else {
				getContentResolver().notifyChange(MyEFProvider.URGENT_NOTICE,
						null);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyEFApp myEFApp = (MyEFApp) getApplication();
		myEFApp.setShowDailogue(true);
		// A fresh Timer is needed because onPause cancelled the previous one.
		timer = new Timer();
		UrgentNoticeTask urgentNoticeTask = new UrgentNoticeTask(this);
		urgentNoticeTask.execute();
		myEFApp.getShowMiniValue();
		callAsynchronousTask();
		// Refreshes the badge on every resume, since notifications may have been read on another
		// screen.
		updateNotifications();
		AlarmManager am =(AlarmManager)getSystemService(ALARM_SERVICE);
		Intent i = new Intent(this, CalendarNotificationService.class);
		// The PendingIntent equals the one from earlier resumes (same request code 0 and same
		// intent), so cancel removes the old alarm before a new one is set and alarms do not pile
		// up.
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		am.cancel(pi);
				//60000 is 1 min
				am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + 60*1000,
						60*1000, pi);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the minute refresh while the screen is hidden; timer stays null until the first
		// onResume.
		if (timer!=null)
		timer.cancel();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyEFApp myEFApp = (MyEFApp) getApplication();
		// Drops the application's reference to this launcher when it is destroyed.
		if (myEFApp.getLauncherActivity() != null) {
			myEFApp.setLauncherActivity(null);
		}
	}

	/**
	 * Result codes from ProfileDataLoadService: 0 shows a network-error toast, 1 and 4 refresh the
	 * launcher, 5 retries the cached background image, and any other code is ignored.
	 */
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {

		switch (resultCode) {
		case 0:
			// "Other network error"
			MyEfUtil.showToastAboveCenter(getApplicationContext(),
					getResources().getString((R.string.other_network_error)),
					Toast.LENGTH_SHORT);
			break;

		case 1:
			updateLauncherUi();
			break;

		case 4:
			updateLauncherUi();
			break;

		case 5:
			String url = UserProfileUtils.getDestImageUrlFromPrefs(this);
			if (UserProfileUtils.isDestImageAvailableGenric(this,
					UserProfileUtils.getDestImageUrlFromPrefs(this))) {
				this.launcherLayout.setBackgroundDrawable(UserProfileUtils
						.getDestBitmapFromCacheGenric(this, url));
			}
			break;

		default:
			break;
		}
		// The spinner is hidden after any result, error and unknown codes included, so it never
		// stays up once the service has replied.
		if (progressBarView.getVisibility() == View.VISIBLE) {
			progressBarView.setVisibility(View.GONE);
		}
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle valueBundle) {
		// No projection or filter; the sort string "urgencyLevel LIMIT 5" orders by urgency and
		// asks for at most five rows, one per indicator dot.
		CursorLoader cursorLoader = new CursorLoader(this,
				MyEFProvider.URGENT_NOTICE, null, null, null,
				"urgencyLevel LIMIT 5");
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The loader owns the cursor, so it is swapped into the adapter rather than closed here.
		if (adapter != null && cursor != null) {
			adapter.swapCursor(cursor);
			updateDots(cursor.getCount());
		}
	}

	/**
	 * Count 0 hides the whole indicator bar. Count 1 shows the bar but hides every dot, since one
	 * page needs no indicator. Count 3 shows dots 0–2 and hides 3–4. Counts must not exceed
	 * mImagesDot.length (5), which the LIMIT in onCreateLoader keeps to.
	 */
	private void updateDots(int cursor_count) {
		view_pager_dots_count = cursor_count;
		if (view_pager_dots_count == 0) {
			findViewById(R.id.bottom_pageviewr).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bottom_pageviewr).setVisibility(View.VISIBLE);
			if (view_pager_dots_count > 1) {
				for (int i = 0; i < view_pager_dots_count; i++) {
					mImagesDot[i].setVisibility(View.VISIBLE);

				}
				for (int i = view_pager_dots_count; i < mImagesDot.length; i++) {
					mImagesDot[i].setVisibility(View.GONE);
				}
			} else {
				for (int i = 0; i < mImagesDot.length; i++) {
					mImagesDot[i].setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The adapter must release the cursor before the loader closes it; updateDots(0) then
		// hides the indicator bar.
		adapter.swapCursor(null);
		updateDots(0);
	}

	private String getCurrentDate() {
		// Full weekday name, short month name, and day number without a leading zero, in the
		// device locale.
		SimpleDateFormat df = new SimpleDateFormat("EEEE MMM d",
				Locale.getDefault());
		String date = df.format(new Date());
		return date;
	}

	private void updateLauncherUi() {
		// Age 18 or over shows the above-18 contacts icon, younger shows the below-18 one; this
		// only ever makes a view visible and never hides the other.
		if (UserProfileUtils.getUserAgeFromPrefs(this) >= 18) {
			ImageView contactsAbove18 = (ImageView) findViewById(R.id.contacts_above_18);
			contactsAbove18.setVisibility(View.VISIBLE);
		} else {
			ImageView contactsBelow18 = (ImageView) findViewById(R.id.contacts_below_18);
			contactsBelow18.setVisibility(View.VISIBLE);
		}

		String studentSchoolStatus = UserProfileUtils.getStudentStatusNameFromPrefs(this);

		// The status match ignores case, so "pre" also shows the bring-a-friend menu.
		if(studentSchoolStatus !=null &&  studentSchoolStatus.equalsIgnoreCase("PRE")){
			bringFriendMenu.setVisibility(View.VISIBLE);
		}
		updateNotifications();
		updateTempDes();
		updateProfile();
		updateProfileImage();
		// Hides the spinner even when this runs from cached data without any service reply.
		if (progressBarView.getVisibility() == View.VISIBLE) {
			this.progressBarView.setVisibility(View.GONE);
		}
	}

	private void updateTempDes() {
		// The font is loaded from assets on each call.
		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		temperature.setTypeface(myTypeface);
		String temp = TemperatureUtils
				.getTempFrmPrefs(getApplicationContext());
		// An empty stored temperature leaves the previous text; otherwise a degree sign is
		// appended, so "21" becomes "21°".
		if (temp.length() != 0)
			temperature.setText(temp + "\u00B0");
		Integer weatherResId = TemperatureUtils
				.getClimateIconId(getApplicationContext());
		// A null icon id keeps whatever background the weather image already had.
		if (weatherResId != null) {
			weatherImage.setBackgroundResource(weatherResId);
		}
		day.setText(getCurrentDate());
		weatherDescription.setText(TemperatureUtils
				.getClimateDesFromPrefs(getApplicationContext()));

	}

	private void updateProfile() {
		// Only the text before the first space is kept, so "First Second" becomes "First's" in
		// bold italic; a leading space yields an empty first token and just "'s".
		String firstName = UserProfileUtils.getFirstNameFrmPrefs(this)
				.split(" ")[0];
		SpannableString spannablecontent = new SpannableString(firstName
				+ "'s");
		spannablecontent.setSpan(
				new StyleSpan(Typeface.BOLD_ITALIC), 0, spannablecontent.length(), 0);
		userName.setText(spannablecontent);
		destination
				.setText(UserProfileUtils.getDestinationNameFromPrefs(this));

	}

	private void updateProfileImage() {

		PhotoLoader photoloader = new PhotoLoader(this);

		// Loads the thumbnail for the stored profile guid into profileImage, clipped to a circle.
		photoloader.displayPhoto(UserProfileUtils
				.getProfileGuidFrmPrefs(this),
				MediaSizes.MediaSizes_Thumbnail, profileImage,
				BitmapShape.CIRCULAR, 60, null);
	}

	private void updateNotifications() {
		Cursor countCursor = null;
		int count;
		try {
			// A single count(*) row is read; the finally block closes the cursor even when reading
			// fails, and the exception then leaves before count is used.
			countCursor = getContentResolver().query(
					MyEFProvider.NOTIFICATION_URI,
					new String[] { "count(*) AS count" }, null, null, null);
			countCursor.moveToFirst();
			count = countCursor.getInt(0);
		} finally {
			if (countCursor != null) {
				countCursor.close();
			}
		}

		// A positive count shows a 20×15 dp badge with the number, so 3 shows "3"; zero hides the
		// badge.
		if (count > 0) {
			notificationCountView.setVisibility(View.VISIBLE);
			notificationCountView.setWidth(MyEfUtil.dipToPixels(
					getApplicationContext(), 20));
			notificationCountView.setHeight(MyEfUtil.dipToPixels(
					getApplicationContext(), 15));

			
			    notificationCountView.setText(String.valueOf(count));
			
			
		} else
			notificationCountView.setVisibility(View.GONE);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// Request codes match the requestPermissions calls: 2 for location before the calendar, 3
		// for the camera before the pulse screen, and 1 for a two-permission request leading to
		// BringFriendActivity.
		switch (requestCode) {
			case 1:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					Intent intentContacct = new Intent(LauncherActivity.this, BringFriendActivity.class);
					startActivity(intentContacct);
					Log.d(TAG, "permission granted");
				} else {
					Toast.makeText(LauncherActivity.this, "Allow permission to access this functionality", Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				//If request is cancelled, the result arrays are empty.
				if (grantResults.length > 1
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					Intent intentCalendar = new Intent(LauncherActivity.this, CalendarActivity.class);
					startActivity(intentCalendar);
				} else {
					Toast.makeText(LauncherActivity.this, "Allow permission to access this functionality", Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				// Only one permission was requested here, so a length above zero and the first
				// entry granted are enough.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED){
					Intent intent = new Intent(LauncherActivity.this, MiamiPulseActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(LauncherActivity.this, "Allow permission to access this functionality", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

}
