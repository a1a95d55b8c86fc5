/*
 * Refreshes the stored upcoming activities from the calendar service, and for users of type "ls"
 * also their add-ons, then notifies observers of UPCOMING_ACTIVITIES_URI. Without network, or when
 * the fetch fails, it shows a short toast on the main thread and still notifies, so observers
 * reload the rows already stored. Every intent is handled the same way; no extras are read.
 */
package com.ef.myef.services;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ef.myef.R;
import com.ef.myef.dal.implementation.CalendarEventImpl;
import com.ef.myef.model.ActivityAddOn;
import com.ef.myef.model.CalendarEvent;
import com.ef.myef.provider.MyEFContentValues;
import com.ef.myef.provider.MyEFProvider;
import com.ef.myef.util.InternetUtil;
import com.ef.myef.util.UserProfileUtils;

import java.util.List;

public class GetAllActivitiesService extends IntentService {

	public GetAllActivitiesService() {
		super("GetAllActivitiesService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		getAllActivities();

	}

	private void getAllActivities() {
		boolean isNetwork = InternetUtil.isAvailable(getApplicationContext());
		if (!isNetwork) {
			// Toasts need a looper thread, so show it on the main thread
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				}
			});
			getContentResolver().notifyChange(MyEFProvider.UPCOMING_ACTIVITIES_URI, null);
		}

		else {
			CalendarEventImpl request = new CalendarEventImpl();

			try {
				// The user id from preferences is sent as a string, together with the destination
				// code from preferences.
				List<CalendarEvent> allActivities = request.getAllUpcomingActivities(Integer.toString(UserProfileUtils.getUserIdFrmPrefs(getApplicationContext())),
						UserProfileUtils.getDestinationCodeFromPrefs(getApplicationContext()));
				ContentValues[] allActvitiesContentValue = MyEFContentValues.getActivityValues(getApplicationContext(), allActivities);
				// The delete runs only after the fetch and conversion succeed, so a failure keeps
				// the old activities. An empty result clears the table.
				getContentResolver().delete(MyEFProvider.UPCOMING_ACTIVITIES_URI, null, null);
				if (allActvitiesContentValue != null && allActvitiesContentValue.length > 0)
					getContentResolver().bulkInsert(MyEFProvider.UPCOMING_ACTIVITIES_URI, allActvitiesContentValue);

				// The type is compared ignoring case. The add-on table is cleared once before the
				// loop, and each activity's add-ons are appended in turn, so it ends up holding
				// the add-ons of all activities.
				if (UserProfileUtils.getUserType(getApplicationContext()).equalsIgnoreCase("ls")) {
					getContentResolver().delete(MyEFProvider.ADD_ON_URI, null, null);
					for (int i = 0; i < allActivities.size(); i++) {
						CalendarEvent calendarEvent = allActivities.get(i);
						List<ActivityAddOn> activityAddOnsList = calendarEvent.getActivityAddOnList();
						ContentValues[] addOnContentValues = MyEFContentValues.getAddOnValues(getApplicationContext(), activityAddOnsList);
						if (addOnContentValues != null && addOnContentValues.length > 0)
							getContentResolver().bulkInsert(MyEFProvider.ADD_ON_URI, addOnContentValues);

					}

				}
				// Only UPCOMING_ACTIVITIES_URI is notified here; no explicit notifyChange is made
				// for ADD_ON_URI.
				getContentResolver().notifyChange(MyEFProvider.UPCOMING_ACTIVITIES_URI, null);

			}

			catch (Exception e) {
				// The refresh failed: the user is told, and observers re-read the stored activities
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.other_network_error), Toast.LENGTH_SHORT).show();
					}
				});
				getContentResolver().notifyChange(MyEFProvider.UPCOMING_ACTIVITIES_URI, null);
			}

		}
	}

}
