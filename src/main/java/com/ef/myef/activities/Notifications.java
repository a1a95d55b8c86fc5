/*
 * Lists the user's pending notifications from the local notification provider in sections, and
 * lets the user accept, decline, join or reply to them. A CursorLoader reads the provider sorted
 * by request type, onLoadFinished copies each row into a Request, and hookInControls rebuilds the
 * section list from those requests. Row buttons either open the chat screen for chat notifications
 * or hand the request to NotificationUpdateTask. That task posts the new invitation status on a
 * background thread and, on success, deletes the matching local row. The request list, the item
 * list and both adapters are shared fields, rebuilt on each load.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.adapter.SectionListAdapter;
import com.ef.myef.application.MyEFApp;
import com.ef.myef.constants.InvitationStatus;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.dal.implementation.RequestServiceImpl;
import com.ef.myef.helper.ProfileDataLoadHelper;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.PostStatus;
import com.ef.myef.model.Request;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.MyEfUtil;
import com.ef.myef.util.SectionListItem;
import com.ef.myef.util.UserProfileUtils;
import com.ef.myef.widgets.SectionListView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This activity displays all the notifications: friend requests, event invitations and chat
 * notifications.
 */
public class Notifications extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Requests copied from the last non-null cursor. onLoadFinished appends to this list, so it
     * must exist before the loader delivers data.
     */
    private List<Request> notifications;

    /**
     * Section items built from the requests. The list is recreated on each load and shrunk in
     * place when a chat notification is replied to.
     */
    private ArrayList<SectionListItem> listItems;

    private SectionListView listView;

    private PhotoLoader photoLoader;

    private TextView notificationCount;

    /**
     * Action codes for updateNotification. They are final fields with constant initializers, so
     * they can serve as case labels there.
     */
    private final int ACCEPT = 1;

    private final int DECLINE = 0;

    private SectionListAdapter sectionAdapter;

    private StandardArrayAdapter arrayAdapter;
    /**
     * Application tracker that updateNotification passes to the click-analytics helper.
     */
    private Tracker tracker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list);
        // Get tracker.
        tracker = ((MyEFApp) getApplication()).getTracker(
                MyEFApp.TrackerName.APP_TRACKER);

        notificationCount = (TextView) findViewById(R.id.notification_count);
        listView = (SectionListView) findViewById(R.id.section_list_view);

        // LoaderManager keeps this loader under id 111. An existing loader with that id is reused,
        // for example after a rotation, instead of running a new query.
        getLoaderManager().initLoader(111, null, this);
        notifications = new ArrayList<Request>();
        photoLoader = new PhotoLoader(getApplicationContext());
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
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        String[] projection = new String[]{"_id",
                "userName",
                "reqId",
                "invitedBy",
                "insertDate",
                "notificationEndDate",
                "requestTypeId",
                "status",
                "mediaId",
                "description",
                "startDateTime",
                "endDateTime"
        };
        // Ordering by requestTypeId keeps rows of the same type next to each other, so items that
        // share a section name from getRequestType reach the adapter together.
        return new CursorLoader(this, MyEFProvider.NOTIFICATION_URI,
                projection, null, null,
                "requestTypeId" + " ASC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A null cursor keeps the previous notifications. A real cursor replaces them, and
        // clearing first stops a reload from duplicating rows. The loader owns the cursor and may
        // deliver it again, e.g. after a rotation, so it is read from its start and not closed here.
        if (cursor != null) {
            notifications.clear();
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is not in
                // the projection, so these names must match those in onCreateLoader.
                int idIndex = cursor.getColumnIndexOrThrow("_id");
                int userNameIndex = cursor.getColumnIndexOrThrow("userName");

                int requestIdIndex = cursor.getColumnIndexOrThrow("reqId");
                int invitedByIndex = cursor.getColumnIndexOrThrow("invitedBy");

                int insertDateIndex = cursor.getColumnIndexOrThrow("insertDate");
                int notificationEndDateIndex = cursor.getColumnIndexOrThrow("notificationEndDate");
                int requestTypeIdIndex = cursor.getColumnIndexOrThrow("requestTypeId");

                int invitationStatusIndex = cursor.getColumnIndexOrThrow("status");
                int medisIdIndex = cursor.getColumnIndexOrThrow("mediaId");
                int descriptionIndex = cursor.getColumnIndexOrThrow("description");

                int startDateIndex = cursor.getColumnIndexOrThrow("startDateTime");
                int endDateIndex = cursor.getColumnIndexOrThrow("endDateTime");

                Request request = new Request();
                // The row's _id goes into the user id field. A chat reply later passes it as
                // FRIEND_ID.
                request.setUserId(cursor.getInt(idIndex));
                request.setUsername(cursor.getString(userNameIndex));
                request.setRequestId(cursor.getInt(requestIdIndex));
                request.setInvitedBy(cursor.getInt(invitedByIndex));
                request.setInsertDate(cursor.getString(insertDateIndex));
                request.setNotificationEndDate(cursor.getString(notificationEndDateIndex));
                request.setRequestTypeId(cursor.getInt(requestTypeIdIndex));
                request.setInvitationStatus(cursor.getInt(invitationStatusIndex));
                request.setMediaId(cursor.getString(medisIdIndex));
                request.setDescription(cursor.getString(descriptionIndex));
                request.setStartDateTime(cursor.getString(startDateIndex));
                request.setEndDateTime(cursor.getString(endDateIndex));
                notifications.add(request);
            }
        }
        // This also runs for a null cursor, in which case the list is rebuilt from the previous
        // requests.
        hookInControls();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private void hookInControls() {

        // A fresh list and new adapters replace whatever the list view showed before, so no item
        // from an earlier load survives.
        listItems = new ArrayList<SectionListItem>();
        prepareDataForAdapter();
        arrayAdapter = new StandardArrayAdapter(this, R.id.heading, listItems);
        sectionAdapter = new SectionListAdapter(getLayoutInflater(), arrayAdapter);
        listView.setAdapter(sectionAdapter);

    }

    private void prepareDataForAdapter() {
        for (Request request : notifications) {
            listItems.add(new SectionListItem(request, getRequestType(request.getRequestTypeId())));
        }
        // The empty label and the count text both follow the request count, e.g. three requests
        // hide the label and pass 3 to the notifications_count string.
        if (notifications.size() == 0) {
            ((TextView) findViewById(R.id.no_notifications)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.no_notifications)).setVisibility(View.GONE);
        }
        notificationCount.setText(getString(R.string.notifications_count, notifications.size()));
    }

    /**
     * Maps a request type id to its section title. Ids 1, 4 and 11 have their own titles, and any
     * other id falls into "Events".
     */
    private String getRequestType(int type) {
        String requestType;
        switch (type) {
            case 1: // friendship request
                requestType = "Friend requests";
                break;
            case 4: // event request
                requestType = "Events";
                break;
            case 11: // online chat
                requestType = "Chat notifications";
                break;
            default:
                requestType = "Events";
                break;
        }
        return requestType;
    }



    /**
     * Binds SectionListItems to notification_list_item rows. The list handed in is the listItems
     * field itself, so removals from that field appear after notifyDataSetChanged.
     */
    private class StandardArrayAdapter extends ArrayAdapter<SectionListItem> {

        private final ArrayList<SectionListItem> items;

        public StandardArrayAdapter(Context context, int textViewResourceId, ArrayList<SectionListItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;

        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            View view = convertView;
            boolean acceptStatus = false;
            // A recycled row arrives as convertView, and a new row is inflated only when none is
            // offered.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = vi.inflate(R.layout.notification_list_item, null);
            }

            final SectionListItem item = items.get(pos);
            if (item != null) {

                TextView heading = (TextView) view.findViewById(R.id.heading);
                final TextView description = (TextView) view.findViewById(R.id.description);
                final ImageView imageView = (ImageView) view.findViewById(R.id.imageHolder);
                // Rows are recycled, so every per-item setting is reset here: the image is
                // cleared, the status is hidden, both buttons are shown, and the sub heading and
                // date are hidden. Without this reset, a row would keep the state of the item it
                // showed before.
                imageView.setImageResource(android.R.color.transparent);
                final TextView requestStatus = (TextView) view.findViewById(R.id.result_display);
                requestStatus.setVisibility(View.GONE);
                final Button decline = (Button) view.findViewById(R.id.declineButton);
                decline.setVisibility(View.VISIBLE);
                final Button accept = (Button) view.findViewById(R.id.acceptButton);
                accept.setVisibility(View.VISIBLE);
                TextView subHeading = (TextView) view.findViewById(R.id.sub_heading);
                TextView dateTime = (TextView) view.findViewById(R.id.date_time);
                subHeading.setVisibility(View.GONE);
                dateTime.setVisibility(View.GONE);

                Typeface myTypeface = Typeface.createFromAsset(Notifications.this.getAssets(), "fonts/Roboto-Light.ttf");
                if (accept.getVisibility() == View.INVISIBLE && acceptStatus && item.getRequestItem().getRequestTypeId() == 1) {
                    requestStatus.setVisibility(View.VISIBLE);
                }

                // Type 1 is a friend request with Accept and Decline, type 11 is a chat with only
                // Reply, and type 4 is an event with Join and its date range. Other types get no
                // button text here.
                if (item.getRequestItem().getRequestTypeId() == 1) {
                    accept.setText("Accept");
                } else if (item.getRequestItem().getRequestTypeId() == 11) {
                    decline.setVisibility(View.GONE);
                    accept.setText(" Reply ");
                } else if (item.getRequestItem().getRequestTypeId() == 4) {
                    String dateAndTime = "";
                    try {
                        // Both ends are parsed from the form yyyy-MM-dd'T'HH:mm and written as
                        // weekday, day, month, year and time, joined by " to" and a line break. If
                        // either parse fails, the exception is printed and the date line stays
                        // empty.
                        Date startDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault())
                                .parse(item.getRequestItem().getStartDateTime());
                        Date enddate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault())
                                .parse(item.getRequestItem().getEndDateTime());
                        dateAndTime = MyEfUtil.getDateAsString(startDate, "EEEE, dd MMM yyyy, HH:mm") + " to\n"
                                + MyEfUtil.getDateAsString(enddate, "EEEE, dd MMM yyyy, HH:mm");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    accept.setText("   Join   ");
                    subHeading.setVisibility(View.VISIBLE);
                    dateTime.setVisibility(View.VISIBLE);
                    dateTime.setTypeface(myTypeface);
                    dateTime.setText(dateAndTime);
                    // Inside this branch the type id is 4, so the sub heading always reads
                    // "Friends" in the friend event color.
                    subHeading.setText(getActivityName(item.getRequestItem().getRequestTypeId()));
                    subHeading.setTextColor(getResources().getColor(eventTextColor(item.getRequestItem().getRequestTypeId())));

                }


                decline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // INVISIBLE, unlike GONE, keeps the buttons' space, so the row keeps its
                        // layout.
                        decline.setVisibility(View.INVISIBLE);
                        accept.setVisibility(View.INVISIBLE);
                        updateNotification(v, item.getRequestItem(), DECLINE);
                    }
                });

                accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Chat replies skip updateNotification. The local row with this reqId is
                        // deleted, and the item at pos is removed from listItems before the chat
                        // screen opens with the friend's id, name and thread id. pos is the
                        // position captured when the row was bound.
                        if (item.getRequestItem().getRequestTypeId() == 11) {

                            Intent intent = new Intent(getApplicationContext(), OnlineFriendsChatActivity.class);
                            intent.putExtra("flow", "notification_flow");
                            intent.putExtra("FRIEND_ID", item.getRequestItem().getUserId());
                            intent.putExtra("FIRST_NAME", item.getRequestItem().getUsername());
                            intent.putExtra("LAST_NAME", "");
                            intent.putExtra("THREAD_ID", item.getRequestItem().getRequestId());

                            final ContentResolver contentResolver = getContentResolver();
                            contentResolver.delete(MyEFProvider.NOTIFICATION_URI,
                                    "reqId" + " =?",
                                    new String[]{String.valueOf(item.getRequestItem().getRequestId())});
                            listItems.remove(pos);
                            arrayAdapter.notifyDataSetChanged();

                            if (listItems.size() == 0) {
                                ((TextView) findViewById(R.id.no_notifications)).setVisibility(View.VISIBLE);
                            } else {
                                ((TextView) findViewById(R.id.no_notifications)).setVisibility(View.GONE);
                            }

                            // The section adapter is rebuilt over the shrunk list and set again,
                            // and the count follows the new size, e.g. 4 items become 3.
                            sectionAdapter = new SectionListAdapter(getLayoutInflater(), arrayAdapter);
                            listView.setAdapter(sectionAdapter);
                            notificationCount.setText(getString(R.string.notifications_count,
                                    listItems.size()));
                            startActivity(intent);

                        } else {

                            // Invisible buttons take no taps, so the request cannot be sent twice
                            // from this row. For friend requests, the result text shows in their
                            // place.
                            decline.setVisibility(View.INVISIBLE);
                            accept.setVisibility(View.INVISIBLE);
                            if (item.getRequestItem().getRequestTypeId() == 1) {
                                requestStatus.setVisibility(View.VISIBLE);
                            }
                            updateNotification(v, item.getRequestItem(), ACCEPT);
                        }

                    }
                });

                // The thumbnail is requested by the request's media id. The image was cleared to
                // transparent above, so an old picture does not show while it loads.
                photoLoader.displayPhoto(item.getRequestItem().getMediaId(),
                        MediaSizes.MediaSizes_Thumbnail, imageView);
                heading.setText(item.getRequestItem().getUsername());

                // Only a null description hides the view; an empty string still shows it.
                if (item.getRequestItem().getDescription() == null) {
                    description.setVisibility(View.GONE);
                } else {
                    description.setVisibility(View.VISIBLE);
                    description.setText(item.getRequestItem().getDescription());
                }

            }

            return view;
        }
    }

    /**
     * Sets the invitation status for the action, Accepted for ACCEPT and Rejected for DECLINE, and
     * records the matching analytics event. It then puts the signed-in user's id from preferences
     * into the request and starts one NotificationUpdateTask for it. Any other action value sends
     * the request on unchanged.
     */
    private void updateNotification(View v, Request request, int action) {

        switch (action) {
            case ACCEPT:
                MyEfUtil.onClickEventAnalytics(tracker, "Friendship accepted", "Friendship accept button pressed");
                request.setInvitationStatus(InvitationStatus.RequestTypes_Accepted);
                request.setUserId(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()));
                break;
            case DECLINE:
                MyEfUtil.onClickEventAnalytics(tracker, "Friendship declined", "Friendship decline button pressed");
                request.setInvitationStatus(InvitationStatus.RequestTypes_Rejected);
                request.setUserId(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext()));
                break;
        }

        new NotificationUpdateTask().execute(request);
    }

    private class NotificationUpdateTask extends AsyncTask<Request, Void, PostStatus> {

        private PostStatus result;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected PostStatus doInBackground(Request... params) {
            // Runs off the UI thread. When the service throws, the assignment never happens, so
            // this single-use task returns a null result.
            RequestServiceImpl requestService = new RequestServiceImpl();
            try {
                result = requestService.updateInvitationRequests(params[0], "AND");
            } catch (Exception e) {
                return result;
            }

            return result;
        }

        @Override
        protected void onPostExecute(PostStatus result) {
            // Only status flag 1 counts as success, and the local row deleted is the one whose
            // reqId equals the object id the server returned. A null result or any other flag
            // shows the network error toast and leaves the row in place.
            if (result != null && result.getStatusFlag() == 1) {
                final ContentResolver contentResolver = getContentResolver();
                contentResolver.delete(MyEFProvider.NOTIFICATION_URI,
                        "reqId" + " =?",
                        new String[]{result.getObjectId()});
                // The school book refreshes from the server on its next opening.
                ProfileDataLoadHelper.setDataSyncTimeToPrefs(getApplicationContext(), ProfileDataLoadHelper.SyncData.SCHOOLBOOK, 0);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.other_network_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Maps event type ids 1 to 6 to their labels; any other id gives an empty string.
     */
    private String getActivityName(int eventTypeId) {
        String eventName = "";

        switch (eventTypeId) {
            case 1: // class event
                eventName = "Class";
                break;
            case 2: // ef event
                eventName = "EF activity";
                break;
            case 3: // personal event
                eventName = "Personal";
                break;
            case 4: // friends event
                eventName = "Friends";
                break;
            case 5: // academic event
                eventName = "Academic";
                break;
            case 6: // school event
                eventName = "School event";
                break;
            default:
                eventName = "";
                break;
        }

        return eventName;
    }

    /**
     * Returns the color resource id for event types 1 to 6, and 0 for any other id. 0 names no
     * resource, so getView must only resolve ids in that range.
     */
    private int eventTextColor(int eventTypeId) {
        int eventColor = 0;
        switch (eventTypeId) {
            case 1: // class event
                eventColor = R.color.class_event_text_color;
                break;
            case 2: // ef event
                eventColor = R.color.efactivity_event_text_color;
                break;
            case 3: // personal event
                eventColor = R.color.personal_event_text_color;
                break;
            case 4: // friends event
                eventColor = R.color.friend_event_text_color;
                break;
            case 5: // academic event
                eventColor = R.color.academic_event_text_color;
                break;
            case 6: // school event
                eventColor = R.color.school_event_text_color;
                break;
        }
        return eventColor;

    }
}
