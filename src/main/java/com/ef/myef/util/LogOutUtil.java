/*
 * Clears a user's local state on logout: the app's shared preferences, every provider table
 * through content resolver deletes, and a directory tree on disk. The three steps are independent
 * of one another and can be called in any order.
 */
package com.ef.myef.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.ef.myef.provider.MyEFProvider;

import java.io.File;

public class LogOutUtil {

	public static void clearSharedPreferences(Context context) {
		// commit writes synchronously, so the preferences are empty once the call returns.
		context.getSharedPreferences("myEFPrefs", Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Deletes every row through the provider, so its open database stays the one in use.
	 */
	public static void clearDataDabse(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Uri[] uris = { MyEFProvider.USER_PROFILE_CONTENT_URI, MyEFProvider.USER_BOOKING_INFO_URI,
				MyEFProvider.USER_PHOTO_URI, MyEFProvider.NOTIFICATION_URI, MyEFProvider.ME_PHOTO_USER_URI,
				MyEFProvider.SCHOOL_BOOK_CONTENT_URI, MyEFProvider.CALENDAR_EVENTS_URI,
				MyEFProvider.UPCOMING_ACTIVITIES_URI, MyEFProvider.URGENT_NOTICE, MyEFProvider.CONTACT_URI,
				MyEFProvider.ONLINE_FRIENDS_URI, MyEFProvider.FRIENDS_PROFILE_PHOTO_URI,
				MyEFProvider.LOGIN_RESULT_URI, MyEFProvider.ADD_ON_URI };
		for (Uri uri : uris) {
			// A null selection deletes every row of that table.
			resolver.delete(uri, null, null);
		}
	}

	public static void deleteDirectory(File file) {
		// listFiles returns null for a plain file or an unreadable directory, so such a file goes
		// straight to delete; children are removed first because a directory that still has
		// entries cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDirectory(child);
			}
		}
		file.delete();
	}
}
