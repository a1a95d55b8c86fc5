/*
 * Shows the users who accepted an event invitation, for the event and event type given by the
 * intent's calendarEventId and calendarEventTypeId extras. onCreate binds a PeopleListAdapter to
 * an empty list and then starts PeopleListAsyncTask. That task fetches the accepted users off the
 * UI thread, using the current user's id from prefs. Its onPostExecute appends them to the same
 * list and notifies the adapter, or shows a network error toast when the fetch gives null. Each
 * row shows the name, the mutual friend count, an optional action button and a thumbnail loaded
 * through PhotoLoader.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.constants.MediaSizes;
import com.ef.myef.dal.implementation.CalendarEventImpl;
import com.ef.myef.memorycache.PhotoLoader;
import com.ef.myef.model.EventAcceptUser;
import com.ef.myef.util.UserProfileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to show the people, i.e the users who have accepted the invitation.
 * 
 * 
 */
public class PeopleShownInterest extends Activity {

	private PhotoLoader photoLoader;

	private ListView peopleList;

	private String calendarEventId;

	private String calendarEventTypeId;

	private PeopleListAdapter listAdapter;

	// Holds the users who have accepted the invitation to a particular event
	private List<EventAcceptUser> eventAcceptUsers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or the window rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shown_interest_list);
		peopleList = (ListView) findViewById(R.id.people_list);

		photoLoader = new PhotoLoader(getApplicationContext());

		eventAcceptUsers = new ArrayList<EventAcceptUser>();

		// The adapter and eventAcceptUsers share one list instance, so adding to that list and
		// calling notifyDataSetChanged is enough to refresh the rows.
		listAdapter = new PeopleListAdapter(getApplicationContext(),
				R.layout.people_list_item, eventAcceptUsers);

		peopleList.setAdapter(listAdapter);

		Intent intent = getIntent();
		calendarEventId = intent.getStringExtra("calendarEventId");
		calendarEventTypeId = intent.getStringExtra("calendarEventTypeId");

		// doInBackground reads the calendarEventId and calendarEventTypeId fields directly, not
		// these params.
		new PeopleListAsyncTask().execute(calendarEventId, calendarEventTypeId);

	}

	private class PeopleListAsyncTask extends
			AsyncTask<String, Void, List<EventAcceptUser>> {

		private List<EventAcceptUser> userList;

		@Override
		protected List<EventAcceptUser> doInBackground(String... params) {

			CalendarEventImpl request = new CalendarEventImpl();
			try {
				userList = request.getEventAcceptedListByEventID(
						calendarEventId,
						Integer.toString(UserProfileUtils
								.getUserIdFrmPrefs(getApplicationContext())),
						calendarEventTypeId);
			} catch (Exception e) {
				// If the call throws before userList is assigned, null is returned, and
				// onPostExecute then shows the network error toast.
				return userList;
			}
			return userList;
		}

		@Override
		protected void onPostExecute(List<EventAcceptUser> result) {
			super.onPostExecute(result);

			if (result != null) {

				// This runs on the UI thread, so the shared list changes on the same thread where
				// the adapter reads it.
				eventAcceptUsers.addAll(result);
				listAdapter.notifyDataSetChanged();

			} else {

				Toast.makeText(
						getApplicationContext(),
						getResources()
								.getString(R.string.other_network_error),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Adapter class used for the Interested People Calendar event This adapter
	 * holds only the users who have accepted the invitation
	 */
	private class PeopleListAdapter extends ArrayAdapter<EventAcceptUser> {

		private final List<EventAcceptUser> items;

		public PeopleListAdapter(Context context, int textViewResourceId,
				List<EventAcceptUser> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// A row is inflated only when there is no recycled view; its child views are cached in
			// a ViewHolder kept as the view's tag.
			if (convertView == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.people_list_item, null);
				holder = new ViewHolder();

				holder.personName = (TextView) convertView
						.findViewById(R.id.personName);
				holder.mutualFriendCount = (TextView) convertView
						.findViewById(R.id.mutual_friend_count);
				holder.friendshipStatus = (TextView) convertView
						.findViewById(R.id.status_diaplay);
				holder.actionButton = (ImageView) convertView
						.findViewById(R.id.action_button);
				holder.personImage = (ImageView) convertView
						.findViewById(R.id.profileImageHolder);

				holder.progressbar = (ProgressBar) convertView
						.findViewById(R.id.progressBar1);
				convertView.setTag(holder);
			} else {

				/* If the user is using the views from cache */
				holder = (ViewHolder) convertView.getTag();
				// The progress bar is made visible again for the new photo load on a recycled row.
				holder.progressbar.setVisibility(View.VISIBLE);

			}

			// Clearing to white first keeps a recycled row from showing the previous person's
			// photo while the new one loads.
			holder.personImage.setImageResource(android.R.color.white);
			EventAcceptUser currentItem = items.get(position);

			if (currentItem != null) {

				holder.personName.setText(currentItem.getFirstName() + " "
						+ currentItem.getLastName());
				// The count is passed twice, once to pick the plural form and once as the format
				// argument, so 1 gives the singular text containing "1".
				holder.mutualFriendCount.setText(getResources()
						.getQuantityString(
								R.plurals.mutual_friends_count,
								currentItem.getCommonFriendsCount(),
								currentItem.getCommonFriendsCount()));

				// handle status
				if (currentItem.getFrienInviteStatus() == 3) {
					// Only invite status 3 shows the button; every other value hides it, which
					// also resets a recycled row.
					holder.actionButton.setVisibility(View.VISIBLE);
				} else
					holder.actionButton.setVisibility(View.GONE);

				// Show image
				photoLoader.displayPhoto(currentItem.getProfileImage_ID(),
						MediaSizes.MediaSizes_Thumbnail, holder.personImage,
						holder.progressbar);

			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView personName;

		TextView mutualFriendCount;

		TextView friendshipStatus;

		ImageView actionButton;

		ImageView personImage;
		ProgressBar progressbar;
	}

}
