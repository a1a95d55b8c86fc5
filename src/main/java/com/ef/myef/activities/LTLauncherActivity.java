/*
 * Home screen activity for language-travel users, built around one reused request intent to
 * ProfileDataLoadService and a CursorLoader over stored urgent notices. onCreate sets the
 * destination background or asks the service to fetch it, trims the menu by user type, builds the
 * notice pager and starts the loader. onStart picks between a first full sync, an offline redraw
 * or a refresh, based on connectivity and sync history. Service replies come back through
 * onReceiveResult, which redraws the profile parts of the screen. onResume schedules a one-minute
 * repeating service request that onPause cancels, and the static dot count links the loader's row
 * count to the pager's scroll listener.
 */
package com.ef.myef.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.adapter.NoticeBoardPagerAdapter;
import com.ef.myef.constants.BitmapShape;
import com.ef.myef.constants.DeviceDetails;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.helper.ProfileDataLoadHelper;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.resultreceiver.MyEfResultReceiver;
import com.ef.myef.services.NoticeBoardService;
import com.ef.myef.services.ProfileDataLoadService;
import com.ef.myef.tasks.LogoutTask;
import com.ef.myef.tasks.UrgentNoticeTask;
import com.ef.myef.util.AutoResizeTextView;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LTLauncherActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>,
        com.ef.myef.resultreceiver.MyEfResultReceiver.Receiver {

    private static String TAG = LTLauncherActivity.class.getSimpleName();

    private LoaderManager loadermanager;

    private RelativeLayout launcherLayout;

    /**
     * Read once in onCreate: 0 means the screen shows the user's own destination image and name,
     * while any other value uses the generic background and the fixed "My EF" title.
     */
    private int isLTUserRegionBased;

    private TextView temperature, notificationCountView, userName, weatherDescription,
    day;

    private AutoResizeTextView destination;

    private ImageView weatherImage;

    private ImageView profileImage;

    private ProgressBar progressBarView;

    private MyEfResultReceiver myEfreceiver;

    /**
     * Every request to ProfileDataLoadService goes through this one intent. Each caller overwrites
     * the "serviceType" extra just before startService, and the intent always carries myEfreceiver
     * so that results reach onReceiveResult.
     */
    private Intent profileDataLoadintent;

    private LinearLayout scrollItems;

    /**
     * Set by updateDots from the loader's row count and read by the page scroll listener to know
     * how many dots to dim. Being static, it is shared by every instance of this activity.
     */
    private static int view_pager_dots_count = 0;

    private ViewPager viewPager;
    /**
     * Filled by updateNoticeBoardViewFlipper in the same order as mImagesDotIds, giving five
     * indicators for at most five notice pages.
     */
    private ImageView[] mImagesDot;
    private int[] mImagesDotIds = {R.id.page_indicator1, R.id.page_indicator2, R.id.page_indicator3,
            R.id.page_indicator4, R.id.page_indicator5};

    /**
     * A fresh Timer is created in each onResume because onPause cancels the previous one, and a
     * cancelled Timer cannot schedule new tasks.
     */
    private Timer timer = null;

    private ImageView bringFriendMenu = null;

    private NoticeBoardPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lt_homescreen);

        launcherLayout = (RelativeLayout)findViewById(R.id.bckgrndImage);

        scrollItems = (LinearLayout)findViewById(R.id.scrollItems);

        profileDataLoadintent = new Intent(LTLauncherActivity.this,
                ProfileDataLoadService.class);

        // The handler binds to the looper of the thread running onCreate, which is the main
        // thread, so replies can touch views.
        myEfreceiver = new MyEfResultReceiver(new Handler());
        myEfreceiver.setReceiver(this);
        profileDataLoadintent.putExtra("RECEIVER", myEfreceiver);

        isLTUserRegionBased = UserProfileUtils.getIsLTUserRegionBasedFromPrefs(this);

        bringFriendMenu = (ImageView) findViewById(R.id.bring_friend_menu);

        String url = UserProfileUtils.getDestImageUrlFromPrefs(this);
        // When the destination image is cached it is used straight away. Otherwise region-based
        // users (0) ask the service for type 5, and the reply, handled in onReceiveResult case 5,
        // sets the image once it is cached. Other users get the generic drawable.
        if (UserProfileUtils.isDestImageAvailableGenric(this, url)) {
            launcherLayout.setBackgroundDrawable(UserProfileUtils.getDestBitmapFromCacheGenric(this, url));
        } else {
            if (isLTUserRegionBased == 0) {
                profileDataLoadintent.putExtra("serviceType", 5);
                startService(profileDataLoadintent);
            } else {
                launcherLayout.setBackgroundResource(R.drawable.generic);
            }
        }

        //If it's LTL school mate, do not show student ID & Miami pulse menu
        if (UserProfileUtils.getUserType(this).equalsIgnoreCase("ltl")) {
            scrollItems.removeView(findViewById(R.id.student_id));
            scrollItems.removeView(findViewById(R.id.miami_pulse));
        }

        progressBarView = (ProgressBar)findViewById(R.id.launcher_progressBar);
        // The spinner is shown only when online. It is hidden by updateLauncherUi or by any reply
        // in onReceiveResult.
        if (InternetUtil.isAvailable(this)) {
            progressBarView.setVisibility(View.VISIBLE);
        }

        temperature = (TextView) findViewById(R.id.temperature);
        notificationCountView = (TextView) findViewById(R.id.notification_count);
        userName = (TextView) findViewById(R.id.userName);
        destination = (AutoResizeTextView) findViewById(R.id.destination);
        destination.setMinTextSize(12);
        weatherDescription = (TextView) findViewById(R.id.weather_des);
        profileImage= (ImageView) findViewById(R.id.profileImage);
        weatherImage = (ImageView)findViewById(R.id.weather_icon);
        day = (TextView) findViewById(R.id.day_of_week);

        Paint paint = new Paint();
        paint.setARGB(255, 255, 255, 0); // Yellow
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // This must run before initLoader, because onLoadFinished needs the adapter and updateDots
        // indexes mImagesDot.
        updateNoticeBoardViewFlipper();

        RelativeLayout notificationLayout = (RelativeLayout) findViewById(R.id.notificationLayout);

        notificationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent notificationIntent = new Intent(getApplicationContext(), Notifications.class);
                startActivity(notificationIntent);
            }
        });

        loadermanager = getLoaderManager();
        // Loader id 1 uses this activity as its callbacks. onCreateLoader ignores the id and
        // always queries urgent notices.
        loadermanager.initLoader(1, null, this);
    }

    private void updateNoticeBoardViewFlipper() {
        mImagesDot = new ImageView[mImagesDotIds.length];

        mImagesDot[0] = (ImageView) findViewById(R.id.page_indicator1);
        mImagesDot[1] = (ImageView) findViewById(R.id.page_indicator2);
        mImagesDot[2] = (ImageView) findViewById(R.id.page_indicator3);
        mImagesDot[3] = (ImageView) findViewById(R.id.page_indicator4);
        mImagesDot[4] = (ImageView) findViewById(R.id.page_indicator5);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // The adapter starts without a cursor. onLoadFinished swaps in the urgent-notice rows when
        // they arrive.
        adapter = new NoticeBoardPagerAdapter(this, null);
        viewPager.setAdapter(adapter);
        // On viewPager page scrolled, indicator is updated
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Dims every visible dot and then highlights the one for the current page. For
                // example, with 3 notices on page 1, dots 0 to 2 are dimmed and dot 1 is then
                // highlighted.
                for (int i = 0; i < view_pager_dots_count; i++) {
                    mImagesDot[i].setImageResource(R.drawable.launcher_view_pager_indicator_dimmed);
                }
                mImagesDot[position].setImageResource(R.drawable.launcher_view_pager_indicator_hilighted);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }



    /**
     * This method is used to navigate to different menu item
     * when items of notification menu are clicked.
     * @param view
     *          ImageView from the available menu
     */
    public void onScrollNotificationMenuItemClicked(View view){
        // Both contact entries open the same ContactActivity. updateLauncherUi decides which of
        // the two icons is visible, based on age.
        switch (view.getId()) {
            case R.id.bring_friend_menu:
                Intent intentContacct = new Intent(this, BringFriendActivity.class);
                startActivity(intentContacct);
                break;
            case R.id.this_week:
                Intent intentCalendar = new Intent(this, CalendarActivity.class);
                startActivity(intentCalendar);
                break;
            case R.id.connect:
                Intent intent = new Intent(this, ConnectActivity.class);
                startActivity(intent);
                break;
            case R.id.friends:
                Intent intentFriends = new Intent(this, SchoolBookFriendsActivity.class);
                startActivity(intentFriends);
                break;
            case R.id.miami_pulse:
                intent = new Intent(this, MiamiPulseActivity.class);
                startActivity(intent);
                break;
            case R.id.student_id:
                intent = new Intent(this, StudentIdActivity.class);
                startActivity(intent);
                break;
            case R.id.contacts_above_18:
                intent = new Intent(this, ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.contacts_below_18:
                intent = new Intent(this, ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.logout:
                logOut();
                break;

            default :
                Log.e(TAG, "Unrecognized menu item click. ");
        }
    }

    /**
     * Must run after timer is created, which onResume guarantees. The TimerTask fires on the
     * timer's own thread and posts to a handler made here on the main thread, so the shared intent
     * is changed and the service started on the UI thread.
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
                            profileDataLoadintent.putExtra("serviceType", 1);
                            startService(profileDataLoadintent);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        };
        // A delay of 0 with a period of 60000 ms sends a type 1 request at once on every resume
        // and then once a minute until onPause cancels the timer.
        timer.schedule(doAsynchronousTask, 0, 60000 * 1);
    }

    private void logOut() {
        new AlertDialog.Builder(this)
        .setTitle("Logout")
        .setCancelable(false)
        .setMessage("Do you really want to log out?")
        .setPositiveButton("Log out",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(
                    DialogInterface dialog,
                    int which) {
                        // Connectivity is checked when the user confirms, not when the dialog
                        // opens. LogoutTask receives the user id as a string and the device id.
                        if(InternetUtil.isAvailable(getApplicationContext())){
                            new LogoutTask(LTLauncherActivity.this).execute(String.valueOf(
                            UserProfileUtils.getUserIdFrmPrefs(getApplicationContext())
                            ), DeviceDetails.getDeviceId(getApplicationContext()));
                        } else {
                            MyEfUtil.showToastAboveCenter(getApplicationContext(),
                            getResources().getString(R.string.no_network),
                                    Toast.LENGTH_SHORT);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void onUploadMeClicked(View view) {
        Intent intent = new Intent(this, UploadMePhotoActivity.class);
        startActivity(intent);
    }

    public void OnNoticeBoardClicked(View view) {
        Intent intent = new Intent(this, NoticeBoardActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The label is refreshed on every start, so returning on a later day shows the new date.
        day.setText(getCurrentDate());

        /*
         * If there is internet available and profile is never synced then we
         * request ProfileDataLoadService for the initial profile data sync
         * and the notice board service for the notice board data.
         */
        if (InternetUtil.isAvailable(this)
                && !ProfileDataLoadHelper.hasProfileEverSynced(this)) {
            profileDataLoadintent.putExtra("serviceType", 4);
            startService(profileDataLoadintent);
            Intent noticeBoardIntent = new Intent(this, NoticeBoardService.class);
            noticeBoardIntent.putExtra("query_type", 1);
            startService(noticeBoardIntent);
        } else if (!InternetUtil.isAvailable(this)
                && ProfileDataLoadHelper.hasProfileEverSynced(this)) {
            /*
             * No internet is available but user's profile was synced before. So we
             * need to load stored information on ui.
             */
            updateLauncherUi();
            // Notifying the urgent notice URI makes the CursorLoader requery, so the pager shows
            // stored notices without a network fetch.
            getContentResolver().notifyChange(MyEFProvider.URGENT_NOTICE, null);
        } else if (InternetUtil.isAvailable(this)) {
            updateLauncherUi();
            profileDataLoadintent.putExtra("serviceType", 6);
            startService(profileDataLoadintent);

            // The notice board is fetched again only when the helper reports that a sync is due.
            // Otherwise the stored notices are reloaded through the same URI notification.
            if (ProfileDataLoadHelper.isDataSyncNeeded(this, ProfileDataLoadHelper.SyncData.NOTICE_BOARD)) {
                Intent noticeBoardIntent = new Intent(this, NoticeBoardService.class);
                noticeBoardIntent.putExtra("query_type", 1);
                startService(noticeBoardIntent);
            } else {
            getContentResolver().notifyChange(MyEFProvider.URGENT_NOTICE, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        timer = new Timer();

        // Runs on each resume, not only on start, so urgent notices are rechecked every time the
        // screen returns to the foreground.
        UrgentNoticeTask urgentNoticeTask = new UrgentNoticeTask(LTLauncherActivity.this);
        urgentNoticeTask.execute();

        callAsynchronousTask();

        // Refreshes the unread badge on return, for example after reading items in Notifications.
        updateNotifications();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops the minute-by-minute service requests while the screen is not in the
        // foreground.
        if(timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 0 shows a network error toast. Codes 1 and 4 redraw the profile UI. Code 5 applies
        // the destination background only if the image is now cached. Any other code changes
        // nothing except the spinner below.
        switch (resultCode) {
            case 0:
                MyEfUtil.showToastAboveCenter(getApplicationContext(),
                        getResources().getString(R.string.other_network_error), Toast.LENGTH_SHORT);
                break;
            case 1:
                updateLauncherUi();
                break;
            case 4:

                updateLauncherUi();
                break;
            case 5:
                String url = UserProfileUtils.getDestImageUrlFromPrefs(this);
                if (UserProfileUtils.isDestImageAvailableGenric(this, UserProfileUtils.getDestImageUrlFromPrefs(this))) {
                    launcherLayout.setBackgroundDrawable(UserProfileUtils.getDestBitmapFromCacheGenric(this, url));
                }
                break;
            default:
                break;
        }

        // Whatever the code, a reply means the pending load finished, so the spinner is hidden.
        if (progressBarView.getVisibility() == View.VISIBLE) {
            progressBarView.setVisibility(View.GONE);
        }
    }


    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // "LIMIT 5" rides on the sort order string, so rows come ordered by urgencyLevel and at
        // most five arrive, one per indicator dot.
        CursorLoader cursorLoader = new CursorLoader(this, MyEFProvider.URGENT_NOTICE, null, null, null, "urgencyLevel LIMIT 5");
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The adapter is normally set before initLoader, and a null cursor is ignored rather than
        // shown as empty.
        if (adapter != null && cursor != null){
            adapter.swapCursor(cursor);
            updateDots(cursor.getCount());
        }
    }

    /**
     * With 0 rows the whole indicator bar is hidden. With 1 row the bar shows but every dot is
     * hidden, since a single page needs no indicator. With 3 rows dots 0 to 2 are shown and dots 3
     * and 4 are hidden.
     */
    private void updateDots(int count) {
        view_pager_dots_count = count;

        if (view_pager_dots_count == 0) {
            findViewById(R.id.bottom_pageviewr).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bottom_pageviewr).setVisibility(View.VISIBLE);
            if (view_pager_dots_count > 1) {
                int i = 0;
                for (i = 0; i < view_pager_dots_count; i++) {
                    mImagesDot[i].setVisibility(View.VISIBLE);
                }

                for (i = view_pager_dots_count; i < mImagesDot.length; i++) {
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
        // Dropping the cursor releases the loader's data. A count of 0 hides the indicator bar.
        adapter.swapCursor(null);
        updateDots(0);
    }

    private String getCurrentDate(){
        // The pattern gives the full weekday, short month and day without padding, such as "Monday
        // Mar 4", in the device's language.
        SimpleDateFormat df = new SimpleDateFormat("EEEE MMM d", Locale.getDefault());
        String date = df.format(new Date());

        return date;
    }

    private void updateLauncherUi() {
        // Only one contacts icon is ever made visible, by age from prefs (18 and over versus under
        // 18). Neither is hidden again here, so both stay set up in the layout as initially
        // defined.
        if(UserProfileUtils.getUserAgeFromPrefs(this) >= 18){
            ImageView contactsAbove18 = (ImageView)findViewById(R.id.contacts_above_18);
            contactsAbove18.setVisibility(View.VISIBLE);
        } else {
            ImageView contactsBelow18 = (ImageView)findViewById(R.id.contacts_below_18);
            contactsBelow18.setVisibility(View.VISIBLE);
        }
        String studentSchoolStatus = UserProfileUtils.getStudentStatusNameFromPrefs(this);
        //Only for prestudent bring a friend menu should appear
        if (studentSchoolStatus != null && studentSchoolStatus.equalsIgnoreCase("PRE")) {
            bringFriendMenu.setVisibility(View.VISIBLE);
        }

        // This is the shared redraw used after a sync reply or when offline with stored data.
        updateNotifications();
        updateProfile();
        updateProfileImage();

        if (progressBarView.getVisibility() == View.VISIBLE) {
            progressBarView.setVisibility(View.GONE);
        }
    }

    private void updateProfile() {
        // Only the first space-separated word is kept. For example, "Anna Maria" becomes "Anna's",
        // styled bold italic across the whole string.
        String firstName = UserProfileUtils.getFirstNameFrmPrefs(this).split(" ")[0];
        SpannableString spannablecontent = new SpannableString(firstName + "'s");
        spannablecontent.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, spannablecontent.length(), 0);
        userName.setText(spannablecontent);

        if (isLTUserRegionBased == 0) {
            destination.setText(UserProfileUtils.getDestinationNameFromPrefs(this));
        } else {
            destination.setText("My EF");
        }
    }

    private void updateProfileImage(){

        PhotoLoader photoloader = new PhotoLoader(this);
        // Loads the stored profile photo by its guid as a circular thumbnail into the header image
        // view.
        photoloader.displayPhoto(UserProfileUtils.getProfileGuidFrmPrefs(this), MediaSizes.MediaSizes_Thumbnail,
                profileImage, BitmapShape.CIRCULAR, 60, null);
    }

    private void updateNotifications() {

        // The count(*) projection yields a single row, whose first column is the number of stored
        // notifications.
        Cursor countCursor =getContentResolver().query(MyEFProvider.NOTIFICATION_URI, new String[] {
                "count(*) AS count"
                },null, null ,null);
        countCursor.moveToFirst();

        int count = countCursor.getInt(0);
        countCursor.close();
        if (count > 0) {
            notificationCountView.setVisibility(View.VISIBLE);
            // The badge is sized as 20 by 15 dp, converted to pixels for this screen's density.
            notificationCountView.setWidth(MyEfUtil.dipToPixels(getApplicationContext(),  20));
            notificationCountView.setHeight(MyEfUtil.dipToPixels(getApplicationContext(),  15));
            notificationCountView.setText(String.valueOf(count));
        } else {
            notificationCountView.setVisibility(View.GONE);
        }
    }
}
