/*
 * Keeps a last-sync timestamp for each data kind in the private "myEFPrefs" preferences file, one
 * key per SyncData value, and decides from them whether each kind is due for a refresh. Callers
 * read the answer from isDataSyncNeeded and, after syncing, write the current
 * MyEfUtil.getCurrentTime(2) value back through setDataSyncTimeToPrefs so the next check measures
 * from it. LAUNCHER_DATA_EVER_LOADED serves as a flag: any nonzero value means data was loaded
 * once.
 */
package com.ef.myef.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ef.myef.util.MyEfUtil;

public class ProfileDataLoadHelper {
	
	public enum SyncData {
		PROFILE,
		NOTIFICATION,
		TEMPERATURE,
		LAUNCHER_DATA_EVER_LOADED,
		NOTICE_BOARD,
		SCHOOLBOOK
	}
	
	public static boolean isDataSyncNeeded(Context context, SyncData syncData){
		boolean isDataSyncNeeded = false;
		long syncPeriod = 10;
		// The period is compared in the unit of MyEfUtil.getCurrentTime(2). An unset key reads as
		// 0, so a kind never synced is due as soon as the current value exceeds its period.
		long timeSinceLastSync = MyEfUtil.getCurrentTime(2) - getDataSyncTimePrefs(context, syncData);
		
		switch (syncData) {
		case NOTIFICATION:
			// Notifications use a shorter period than the other kinds: stored 100 and now 103 give
			// 3 > 2 and a sync, while PROFILE stays current until the difference exceeds 10.
			syncPeriod = 2;
			if(timeSinceLastSync > syncPeriod){
				isDataSyncNeeded = true;
			}
			break;

		case PROFILE:
			if(timeSinceLastSync > syncPeriod){
				isDataSyncNeeded = true;
			}
			break;
			
		case TEMPERATURE:
			if(timeSinceLastSync > syncPeriod){
				isDataSyncNeeded = true;
			}
			break;
			
		case NOTICE_BOARD:
			if(timeSinceLastSync > syncPeriod){
				isDataSyncNeeded = true;
			}
			break;
			
		case SCHOOLBOOK:
			if(timeSinceLastSync > syncPeriod){
				isDataSyncNeeded = true;
			}
			break;
			
		default:
			// Types without a sync period always need a sync
			isDataSyncNeeded = true;
			break;
			
		}
		
		return isDataSyncNeeded;
	}
	
	public static boolean hasProfileEverSynced(Context context) {
		// Storing 0 for this kind cannot be told apart from never having stored it.
		return getDataSyncTimePrefs(context, SyncData.LAUNCHER_DATA_EVER_LOADED) != 0L;
	}
	
	public static long getDataSyncTimePrefs(Context context, SyncData syncData) {
    	SharedPreferences myefPrefs = context.getSharedPreferences("myEFPrefs", Activity.MODE_PRIVATE);
    	Long lastSyncTime = 0L;
    	
    	switch (syncData) {
		case NOTIFICATION:
			lastSyncTime = myefPrefs.getLong("notificationLastSync", 0);
			break;

		case PROFILE:
			lastSyncTime = myefPrefs.getLong("profileLastSync", 0);
			break;
			
		case TEMPERATURE:
			lastSyncTime = myefPrefs.getLong("tempLastSync", 0);
			break;
			
		case NOTICE_BOARD:
			lastSyncTime = myefPrefs.getLong("notice_board_last_sync", 0);
			break;
			
		case SCHOOLBOOK:
			lastSyncTime = myefPrefs.getLong("destImageLastSync", 0);
			break;
			
		case LAUNCHER_DATA_EVER_LOADED:
			lastSyncTime = myefPrefs.getLong("launcherEverSync", 0L);
			break;

		// A kind without a case here reads as 0 and so counts as never synced.
		default:
			break;
			
		}
    	
    	return lastSyncTime;
    }
	
	public static void setDataSyncTimeToPrefs(Context context, SyncData syncData, long syncTimein2MinFormat) {
    	SharedPreferences myefPrefs = context.getSharedPreferences("myEFPrefs", Activity.MODE_PRIVATE);
	    Editor editor = myefPrefs.edit();
	    
	    switch (syncData) {
		case NOTIFICATION:
			editor.putLong("notificationLastSync", syncTimein2MinFormat);
		    // commit blocks until the value is written to storage, and each case commits only its
		    // own key.
		    editor.commit();
			break;

		case PROFILE:
			editor.putLong("profileLastSync", syncTimein2MinFormat);
		    editor.commit();
			break;
			
		case TEMPERATURE:
			editor.putLong("tempLastSync", syncTimein2MinFormat);
		    editor.commit();
			break;
			
		case NOTICE_BOARD:
			editor.putLong("notice_board_last_sync", syncTimein2MinFormat);
		    editor.commit();
			break;
			
		case SCHOOLBOOK:
			editor.putLong("destImageLastSync", syncTimein2MinFormat);
		    editor.commit();
			break;
			
		case LAUNCHER_DATA_EVER_LOADED:
			editor.putLong("launcherEverSync", syncTimein2MinFormat).commit();
			break;

		default:
			break;
			
		}
	}

}
