/*
 * Lists rows from MyEFProvider.UPCOMING_ACTIVITIES_URI, each showing name, type, price, seats,
 * place, organiser, date parts, a countdown and a thumbnail. onCreate starts
 * GetAllActivitiesService and a CursorLoader. When the load finishes, the cursor is swapped into
 * AllActivitiesAdapter, whose getView binds each row and records its _id in idMap by list
 * position. The click listener set in onResume reads idMap to open ActivityDetails for the tapped
 * row. getView also overwrites the outer fields activityId, price, location and address, so they
 * hold values from whichever row was bound last.
 */
package com.ef.myef.activities;

import android.Manifest;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.services.GetAllActivitiesService;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.UserProfileUtils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AllActivitiesList extends Activity implements
    LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The fine and the coarse location permission, in that order.
     */
    private static String[] PERMISSIONS_LOCATION = { Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION };
    private ListView activityList = null;
    private AllActivitiesAdapter activitiesAdapter = null;
    private LoaderManager loadermanager;
    private PhotoLoader photoLoader;
    /**
     * Written by getView from the LocationName and Address columns of the row it binds, so each
     * bind replaces them.
     */
    private String location = null;
    private String address = null;
    private Tracker tracker = null;
    private TextView currencyAmounts = null;
    private TextView creditsText = null;
    /**
     * The _id of the row getView bound most recently. The click listener needs it non-null, and
     * onRequestPermissionsResult passes it to ActivityDetails.
     */
    private String activityId;
    private String price = null;
    /**
     * Maps a list position to the _id that getView last showed there. It is filled only as rows
     * are bound, so it holds just positions that have been drawn.
     */
    private Map<Integer, String> idMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyEFApp application = (MyEFApp) getApplication();
        tracker = application.getTracker(MyEFApp.TrackerName.APP_TRACKER);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.all_activities);
        // A fresh instance always starts with a null map; the clear branch runs only if onCreate
        // runs again on the same object.
        if(idMap == null){
            idMap = new HashMap<Integer, String>();
        }else{
            idMap.clear();
        }
        Intent service = new Intent(this, GetAllActivitiesService.class);
        startService(service);
        photoLoader = new PhotoLoader(getApplicationContext());
        loadermanager = getLoaderManager();
        // Loader id 5 names this loader within the activity's LoaderManager; onCreateLoader
        // ignores it. The callbacks are this activity, so results arrive in onLoadFinished.
        loadermanager.initLoader(5, null, this);

        String[] mFromColumns = { "eventName", "event_description" };
        int[] mToFields = { R.id.activity_name, R.id.activity_description };

        // Starts with no cursor; onLoadFinished swaps one in. getView fills every view of the row
        // itself, including the two named in these arrays.
        activitiesAdapter =
            new AllActivitiesAdapter(getApplicationContext(),
                R.layout.activities_list_item, null, mFromColumns, mToFields);
        activityList = (ListView) findViewById(R.id.activity_list);
        activityList.setAdapter(activitiesAdapter);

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        idMap = null;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // With no credits stored, the credit views keep the visibility the layout gives them;
        // otherwise they are shown and filled.
        String creditsAvilable = UserProfileUtils.getCreditsFromPrefs(getApplicationContext());
        if (!(creditsAvilable == null)) {
            currencyAmounts = (TextView) findViewById(R.id.currency_amount);
            creditsText = (TextView) findViewById(R.id.currency_type);
            currencyAmounts.setVisibility(View.VISIBLE);
            creditsText.setVisibility(View.VISIBLE);
            currencyAmounts.setText(creditsAvilable);
        }

        // Set again on every resume, replacing the previous listener.
        activityList.setOnItemClickListener(new ListView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    MyEfUtil.onClickEventAnalytics(tracker, "Activity details", "Activity selected");
                    Intent i = new Intent(AllActivitiesList.this, ActivityDetails.class);
                    // Looks up the id for the tapped position. The guard tests the activityId
                    // field, the last bound row's _id, while the extra carries the tapped row's
                    // id.
                    String eventId = idMap.get(pos);
                    if (activityId != null) {
                        Log.i("ActivityDetails", "List=" + eventId);
                        i.putExtra("activityId", eventId);
                        startActivity(i);
                    }

                }
            });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries every column of the URI with no selection and no sort order; any loader id gets
        // the same query.
        CursorLoader cursorLoader =
            new CursorLoader(this, MyEFProvider.UPCOMING_ACTIVITIES_URI, null, null, null, null);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The empty text shows whenever the cursor just delivered holds no rows.
        if (cursor == null || cursor.getCount() == 0) {
            ((TextView) findViewById(R.id.no_activities)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.no_activities)).setVisibility(View.GONE);
        }
        // A null cursor only shows the empty text; the adapter keeps whatever cursor it already
        // had.
        if (activitiesAdapter != null && cursor != null) {
            activitiesAdapter.swapCursor(cursor);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor so the list stops reading from the one the loader is
        // releasing.
        activitiesAdapter.swapCursor(null);
    }

    /**
     * Turns a calendarEventType_id value into the label shown in a row. 7 and any value outside
     * 1–6 and 8 give an empty string.
     */
    private String getActivityType(int eventType) {
        String activityType = "";
        switch (eventType) {
        case 1:
            activityType = "Class";
            break;
        case 3:
            activityType = "Personal";
            break;
        case 4:
            activityType = "Friends";
            break;
        case 2:
            activityType = "EF Activity";
            break;
        case 5:
            activityType = "Academic";
            break;
        case 8:
            activityType = "Local Activity";
            break;
        case 6:
            activityType = "School Event";
            break;
        default:
            break;
        }
        return activityType;
    }

    /**
     * Returns a color resource id, not a color; callers resolve it with getResources().getColor.
     * Uses the same type codes as getActivityType and falls back to R.color.black.
     */
    private int eventTextColor(int eventType) {
        int color = R.color.black;
        switch (eventType) {
        case 1:
            color = R.color.class_event_text_color;
            break;
        case 3:
            color = R.color.personal_event_text_color;
            break;
        case 4:
            color = R.color.friend_event_text_color;
            break;
        case 2:
            color = R.color.efactivity_event_text_color;
            break;
        case 5:
            color = R.color.academic_event_text_color;
            break;
        case 8:
            color = R.color.local_event_text_color;
            break;
        case 6:
            color = R.color.school_event_text_color;
            break;
        default:
            break;
        }
        return color;
    }

    /**
     * Builds a row's countdown text from start and end strings in yyyy-MM-dd'T'HH:mm:ss form, read
     * in the default time zone. A start 2 days 3 hours ahead gives "2 Days left", 0 days 5 hours
     * gives "5 Hours left", and 45 seconds gives "45 Seconds left". Once the start has passed,
     * every part is zero or negative and the event branch decides.
     */
    private String daysFromToday(String activityStartDate, String activityEndDate) {
        Date todaysDate = new Date();
        String dateDiff = "";
        SimpleDateFormat formatter =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        try {
            Date now = null;
            Date startDate = null;
            Date endDate = null;
            // Formatting and reparsing the current time drops its milliseconds, so the difference
            // is measured in whole seconds.
            now = formatter.parse(formatter.format(todaysDate));
            startDate = formatter.parse(activityStartDate);
            endDate = formatter.parse(activityEndDate);
            // Calculating the difference in milliseconds
            long diffInMilliseconds = startDate.getTime() - now.getTime();

            // Splitting the difference into seconds, minutes, hours and days
            long diffSeconds = diffInMilliseconds / 1000 % 60;
            long diffMinutes = diffInMilliseconds / (60 * 1000) % 60;
            long diffHours = diffInMilliseconds / (60 * 60 * 1000) % 24;
            // Integer division truncates toward zero. So 1 day 23 hours gives diffDays 1 and "1
            // Day left", and a past start gives only zero or negative parts.
            long diffDays = diffInMilliseconds / (24 * 60 * 60 * 1000);

            /* For Event End */
            // Calculating the difference in milliseconds
            long diffInMillisecondsEvent = endDate.getTime() - startDate.getTime();

            // Splitting the difference into seconds, minutes, hours and days
            long diffSecondsEvent = diffInMillisecondsEvent / 1000 % 60;
            long diffMinutesEvent = diffInMillisecondsEvent / (60 * 1000) % 60;
            long diffHoursEvent = diffInMillisecondsEvent / (60 * 60 * 1000) % 24;
            // The event length uses the same split; any positive part means the end is at least
            // one second after the start.
            long diffDaysEvent = diffInMillisecondsEvent / (24 * 60 * 60 * 1000);
            /* End of Event */

            if (!(diffDays == 0) && (diffDays > 1)) {
                dateDiff = Long.toString(diffDays) + " Days left";
            } else if (!(diffDays == 0) && (diffDays > 0)) {
                dateDiff = Long.toString(diffDays) + " Day left";
            } else if ((diffDays == 0) && !(diffHours == 0) && (diffHours > 1)) {
                dateDiff = Long.toString(diffHours) + " Hours left";
            } else if ((diffDays == 0) && !(diffHours == 0) && (diffHours > 0)) {
                dateDiff = Long.toString(diffHours) + " Hour left";
            } else if ((diffDays == 0) && (diffHours == 0) && !(diffMinutes == 0) && (diffMinutes > 1)) {
                dateDiff = Long.toString(diffMinutes) + " Minutes left";
            } else if ((diffDays == 0) && (diffHours == 0) && !(diffMinutes == 0) && (diffMinutes > 0)) {
                dateDiff = Long.toString(diffMinutes) + " Minute left";
            } else if ((diffDays == 0) && (diffHours == 0) && (diffMinutes == 0) && !(diffSeconds == 0)
                && (diffSeconds > 0)) {
                dateDiff = Long.toString(diffSeconds) + " Seconds left";
                // Event half way through
            } else if ((diffSecondsEvent > 0) || (diffMinutesEvent > 0) || (diffHoursEvent > 0) || (diffDaysEvent > 0)) {
                // Reached only when the start is under a second away or already past, and the
                // event lasts at least a second. After the end the text is empty; before it, "In
                // progress".
                if (now.after(endDate)) {
                    dateDiff = "";
                } else {
                    dateDiff = "In progress";
                }
            } else {
                dateDiff = "";
            }
        } catch (ParseException e1) {
        }
        // After a ParseException dateDiff is still "", because every parse runs before it is
        // assigned.
        return dateDiff;
    }

    /**
     * Binds each row by hand from the cursor. Beyond the row's own views, it writes the outer
     * fields and records each position's _id in idMap for the click listener.
     */
    class AllActivitiesAdapter extends SimpleCursorAdapter {
        private final Context context;

        public AllActivitiesAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Reuses a recycled row when one is given; otherwise inflates a new one with no
            // parent.
            if (row == null) {

                LayoutInflater inflater =
                    (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.activities_list_item, null);
            }

            Cursor cursor = getCursor();
            // The shared cursor must sit on this row's position before any column is read.
            cursor.moveToPosition(position);
            Log.i("ActivityDetails", "position=" + position);
            String activityName =
                cursor.getString(cursor.getColumnIndex("eventName"));
            int type = cursor.getInt(cursor.getColumnIndex("calendarEventType_id"));
            String activityType = getActivityType(type);

            String description =
                cursor.getString(cursor.getColumnIndex("event_description"));
            location = cursor.getString(cursor.getColumnIndex("LocationName"));
            address = cursor.getString(cursor.getColumnIndex("Address"));
            String createdBy =
                cursor.getString(cursor.getColumnIndex("ActivityCoordinator"));
            String startDateString =
                cursor.getString(cursor.getColumnIndex("startDateTime"));
            String endDateString =
                cursor.getString(cursor.getColumnIndex("endDateTime"));
            String guid = cursor.getString(cursor.getColumnIndex("MediaId"));
            activityId = cursor.getString(cursor.getColumnIndex("_id"));
            price = cursor.getString(cursor.getColumnIndex("price"));
            // Records which _id is shown at this position; a reused position is overwritten with
            // the current row's id.
            idMap.put(position, activityId);

            // A non-positive price shows "Free", and so does a price that is null or not numeric.
            Double doubleActivityPrice = 0d;
            try {
                doubleActivityPrice = Double.parseDouble(price);
            } catch (Exception e) {
            }
            if (doubleActivityPrice > 0) {
                // Shows the whole-number part above the currency code: price "49.90" with code
                // "USD" prints "49", then "USD" on the next line.
                String destCurrencyCode = cursor.getString(cursor.getColumnIndex("destinatioCurrencyCode"));
                TextView activityPrice = (TextView) row.findViewById(R.id.activity_fee);
                activityPrice.setTextColor(AllActivitiesList.this.getResources().getColor(R.color.gray));
                String currencyAndPrice = new StringBuilder().append(doubleActivityPrice.intValue())
                    .append("\n").append(destCurrencyCode).toString();
                activityPrice.setText(currencyAndPrice);
            } else {
                TextView activityPrice = (TextView) row.findViewById(R.id.activity_fee);
                activityPrice.setTextColor(AllActivitiesList.this.getResources().getColor(R.color.green));
                activityPrice.setText("Free");
            }
            String seatsAvilable =
                cursor.getString(cursor.getColumnIndex("seatsAvailable"));
            TextView seatLeft = (TextView) row.findViewById(R.id.activity_place_left);
            // seatsAvailable must hold an integer string: 3 shows "Only 3 places left", and 0 or
            // less shows "Activity is full".
            if (Integer.parseInt(seatsAvilable) > 0) {
                seatLeft.setText(new StringBuilder().append("Only ").append(seatsAvilable)
                    .append(" places left").toString());
            } else {
                seatLeft.setText("Activity is full");
            }
            LinearLayout topBackground = (LinearLayout) row.findViewById(R.id.top_date_holder);
            topBackground.setBackgroundColor(getResources().getColor(R.color.login_bckkground));

            ImageView imageView = (ImageView) row.findViewById(R.id.activity_image);
            // Clears the image and shows the spinner before displayPhoto is asked for this row's
            // photo, so a recycled row does not keep the previous row's picture meanwhile.
            imageView.setImageResource(android.R.color.transparent);
            ProgressBar progressbar = (ProgressBar) row.findViewById(R.id.progressBar1);
            progressbar.setVisibility(View.VISIBLE);
            ((TextView) row.findViewById(R.id.activity_name)).setText(activityName);
            ((TextView) row.findViewById(R.id.activity_type)).setText(activityType);
            ((TextView) row.findViewById(R.id.activity_type)).setTextColor(getResources()
                .getColor(eventTextColor(type)));
            ((TextView) row.findViewById(R.id.activity_description)).setText(description);
            ((TextView) row.findViewById(R.id.location_detail)).setText(address);
            ((TextView) row.findViewById(R.id.createdby_detail)).setText(createdBy);
            // The top bar uses the same type color as the type label.
            row.findViewById(R.id.top_bar).setBackgroundColor(
                getResources().getColor(eventTextColor(type)));
            String timeToGo = daysFromToday(startDateString, endDateString);
            ((TextView) row.findViewById(R.id.days_left)).setText(timeToGo);
            Typeface myTypeface =
                Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            ((TextView) row.findViewById(R.id.location_label)).setTypeface(myTypeface);

            ((TextView) row.findViewById(R.id.createdby_label)).setTypeface(myTypeface);
            ((TextView) row.findViewById(R.id.day)).setTypeface(myTypeface);
            ((TextView) row.findViewById(R.id.time)).setTypeface(myTypeface);
            ((TextView) row.findViewById(R.id.date)).setTypeface(myTypeface);

            ((TextView) row.findViewById(R.id.date)).setText(MyEfUtil.getPartialDate(
                startDateString, 1));
            ((TextView) row.findViewById(R.id.month)).setText(MyEfUtil.getPartialDate(
                startDateString, 3));
            ((TextView) row.findViewById(R.id.day)).setText(MyEfUtil.getPartialDate(
                startDateString, 2));

            // getPartialDate's second argument picks the part: 1 fills the date view, 3 the month,
            // 2 the day, and 4 the start and end times joined here. Then am and pm are
            // upper-cased.
            String time =
                MyEfUtil.getPartialDate(startDateString, 4) + " to " +
                    MyEfUtil.getPartialDate(endDateString, 4);
            ((TextView) row.findViewById(R.id.time)).setText(time.replace("am", "AM").replace(
                "pm", "PM"));

            // Loads the thumbnail for the row's MediaId into the cleared image view, passing the
            // spinner along.
            photoLoader.displayPhoto(guid, MediaSizes.MediaSizes_Thumbnail,
                imageView, progressbar);

            return row;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Handles request code 2 only and ignores any other. It expects at least two results and
        // opens details for activityId, the last bound row's _id, only when both are granted.
        switch (requestCode) {
        case 2: {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(AllActivitiesList.this, ActivityDetails.class);
                if (activityId != null) {
                    i.putExtra("activityId", activityId);
                    startActivity(i);
                }
            } else {
                Toast.makeText(
                    AllActivitiesList.this,
                    "Allow permission to access this functionality",
                    Toast.LENGTH_LONG).show();
            }
            break;
        }
        }
    }
}
