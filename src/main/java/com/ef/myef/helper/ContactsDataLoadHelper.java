/*
 * Decides whether contact data is due for a refresh by comparing MyEfUtil.getCurrentTime(2) with a
 * timestamp kept under one key in the private "myEFPrefs" preferences file. Callers store that
 * timestamp after a sync, in the same unit.
 */
package com.ef.myef.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ef.myef.util.MyEfUtil;

public class ContactsDataLoadHelper {
	
	public static boolean isDataSyncNeeded(Context context){
		boolean isDataSyncNeeded = false;
		long syncPeriod = 10;
		// With nothing stored the default is 0, so the difference is the full current value. For
		// example, stored 100 and now 111 give 11, which is above the period of 10.
		long timeSinceLastSync = MyEfUtil.getCurrentTime(2) - getContactsSyncTimePrefs(context);
		
		if(timeSinceLastSync > syncPeriod){
			isDataSyncNeeded = true;
		}
		
		return isDataSyncNeeded;
	}
	
	public static long getContactsSyncTimePrefs(Context context) {
    	SharedPreferences myefPrefs = context.getSharedPreferences("myEFPrefs", Activity.MODE_PRIVATE);
    	
    	return myefPrefs.getLong("studentIdLastSync", 0);
    }
	
	public static void setContactsSyncTimetoPrefs(Context context, long syncTimeInMinutes) {
    	SharedPreferences myefPrefs = context.getSharedPreferences("myEFPrefs", Activity.MODE_PRIVATE);
	    Editor editor = myefPrefs.edit();
	    editor.putLong("studentIdLastSync", syncTimeInMinutes).commit();
	}

}
