/*
 * When it receives a broadcast, the receiver cancels any alarm that targets
 * CalendarNotificationService, so that service is no longer started by a pending alarm.
 */
package com.ef.myef.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ef.myef.services.CalendarNotificationService;

public class BootReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Cancel any pending calendar notification alarm
		 AlarmManager alarmm = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		 Intent i = new Intent(context, CalendarNotificationService.class);
		 // AlarmManager.cancel matches by Intent.filterEquals, comparing the component and not the
		 // request code or flags, so any alarm for this service is removed.
		 PendingIntent pendI = PendingIntent.getService(context, 0, i, 0);
		 alarmm.cancel(pendI);
	}
}
