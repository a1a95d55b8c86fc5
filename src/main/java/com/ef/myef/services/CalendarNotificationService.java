/*
 * Checks, on each start, for a calendar event of type 1 that begins 14 to 16 minutes from now and,
 * if one is found, posts a notification that opens CalendarActivity. The first start takes a
 * partial wake lock, then a PollTask runs the provider query in the background and decides on the
 * main thread whether to notify. Every path ends in stopSelf, and onDestroy releases the lock.
 */
package com.ef.myef.services;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ef.myef.R;
import com.ef.myef.activities.CalendarActivity;
import com.ef.myef.model.Event;
import com.ef.myef.provider.MyEFProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("NewApi")
public class CalendarNotificationService extends Service {
	private PowerManager.WakeLock mWakeLock;
	private Event event = null;

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void handleIntent(Intent intent) {

		// Keeps the CPU running while the background query runs. onDestroy releases the lock,
		// including after the early stop below. A start before the service stopped keeps the one
		// lock it already holds, so that onDestroy's release frees it.
		if (mWakeLock == null) {
			mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "CalendarNotificationService");
			mWakeLock.acquire();
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// When the user has turned off background data, the service stops before any query, so no
		// notification is posted.
		if (!connectivityManager.getBackgroundDataSetting()) {
			stopSelf();
			return;
		}
		new PollTask().execute();
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		handleIntent(intent);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent);
		Log.i("onStartCommand", "onStartCommand");
		// START_NOT_STICKY: if the process is killed mid-check, the system does not restart the
		// service, and the next explicit start runs a fresh check.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mWakeLock.release();
	}

	private class PollTask extends AsyncTask<Void, Void, Cursor> {

		/**
		 * Obtained when handleIntent constructs the task, then used from the background thread in
		 * doInBackground.
		 */
		ContentResolver contentResolver = getContentResolver();

		@Override
		protected Cursor doInBackground(Void... params) {
			Calendar calendarFrom = Calendar.getInstance();
			calendarFrom.add(Calendar.MINUTE,14);
			Calendar calendarTo = Calendar.getInstance();
			calendarTo.add(Calendar.MINUTE,16);
			// The pattern is fixed-width, with fields from largest to smallest, so the quoted
			// strings in the selection compare in time order; at 10:00:00, for example, the bounds
			// end in T10:14:00 and T10:16:00. Formatting uses the device's default time zone.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			String startNotification = sf.format(calendarFrom.getTime());
			String endNotification = sf.format(calendarTo.getTime());

			// Class events starting between 14 and 16 minutes from now
			String selection = "'" + startNotification + "'<=startDateTime AND '"+endNotification+"'>=startDateTime AND '1'=calendarEventType_id";
			
			// The null projection returns all columns; onPostExecute closes the cursor.
			return contentResolver.query(MyEFProvider.CALENDAR_EVENTS_URI, null,selection, null, null);

		}


		@Override
		protected void onPostExecute(Cursor cursor) {

			if(cursor==null||cursor.getCount()==0)
			{
				// No class in the window: the service stops, so onDestroy releases the lock
				stopSelf();
			}
			else if (cursor.moveToNext()) 
			{
				// Only the first matching row is used, so further events in the same window get no
				// notification.
				String eventDescription = cursor.getString(cursor.getColumnIndex("event_description"));
				String eventName = cursor.getString(cursor.getColumnIndex("eventName"));
				String location= cursor.getString(cursor.getColumnIndex("LocationName"));
				addNotification(location, eventDescription,eventName);
				stopSelf();

			}
			if (cursor != null) {
				cursor.close();
			}
		}


		private void addNotification(String location, String description, String eventName) {

			Intent intent = new Intent(CalendarNotificationService.this, CalendarActivity.class);
			Uri soundUri = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			PendingIntent pendingIntent = PendingIntent.getActivity(
					CalendarNotificationService.this, 0, intent, 0);
		
			// 15 minutes is the midpoint of the 14-to-16-minute query window.
			String msg="Your class starts in 15 minutes in classroom "+location;
			
			NotificationCompat.Builder mBuilder;
				mBuilder = new NotificationCompat.Builder(CalendarNotificationService.this).setAutoCancel(true)
				.setContentTitle(eventName).setContentInfo(msg)
				.setSound(soundUri).setSmallIcon(R.drawable.ic_launcher);
			NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
			bigText.bigText(msg);
			bigText.setBigContentTitle(eventName);
			mBuilder.setStyle(bigText);

			// Creates an Intent for the Activity
			Intent resultIntent = new Intent(CalendarNotificationService.this, CalendarActivity.class);
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(CalendarNotificationService.this);
			// Adds the Intent that starts the Activity to the top of the stack
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
			// PendingIntent, updated in place.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// With the fixed id 0, a later class notification replaces the one still showing
			// instead of adding another.
			mNotificationManager.notify(0, mBuilder.build());

		}
	}
}
