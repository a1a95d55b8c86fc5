/*
 * Gathers data for school book screens. It reads the current booking and user type from the app's
 * content provider, passes them with the stored user id to the school book service, and fetches
 * the user's friendships. It also maps photo type ids 1 to 12 to string and drawable resources.
 * getSchoolBookList relies on readUserBookingInfoFromDB and readUserTypeFromDB, so both provider
 * tables must hold a row before it is called.
 */
package com.ef.myef.util;

import android.content.Context;
import android.database.Cursor;

import com.ef.myef.R;
import com.ef.myef.dal.implementation.FriendshipImplJson;
import com.ef.myef.dal.implementation.SchoolBookImplJson;
import com.ef.myef.dal.interfaces.FriendshipInterface;
import com.ef.myef.dal.interfaces.SchoolBookInterface;
import com.ef.myef.model.Friendship;
import com.ef.myef.model.SchoolStudents;
import com.ef.myef.model.UserBooking;
import com.ef.myef.provider.MyEFProvider;

import java.util.List;

public class SchoolBookHelper {
	private static final String TAG = SchoolBookHelper.class.getSimpleName();

	/**
	 * Column names read from the booking and profile provider URIs; they must match the provider's
	 * column names exactly.
	 */
	private static final String USER_BOOKING_COLUMN_ARRAIVAl_DATE = "arrivalDate";
	private static final String USER_BOOKING_COLUMN_DEPARTURE_DATE = "departureDate";
	private static final String USER_BOOKING_COLUMN_DESTINATION_CODE = "destinationCode";
	private static final String USER_PROFILE_COLUMN_USER_TYPE = "userType";

	/**
	 * Makes two provider queries and then one service call. Arrival date, departure date, user
	 * type and destination code are passed in that order, and any exception from the service
	 * reaches the caller.
	 */
	public static List<SchoolStudents> getSchoolBookList(Context context) throws Exception {

		UserBooking userBooking = readUserBookingInfoFromDB(context);
		SchoolBookInterface schoolBookUserService = new SchoolBookImplJson();
		return schoolBookUserService.getSchoolStudents(UserProfileUtils.getUserIdFrmPrefs(context),
				userBooking.getArrivalDate(), userBooking.getDepartureDate(), readUserTypeFromDB(context),
				userBooking.getDestinationCode());
	}

	public static List<Friendship> getFriendsList(Context context) throws Exception {
		FriendshipInterface friendsInterface = new FriendshipImplJson();
		// Passes the stored user id as text together with fixed extra arguments; exceptions from
		// the service reach the caller.
		return friendsInterface.getUserFriendships(String.valueOf(UserProfileUtils.getUserIdFrmPrefs(context)), "20",
				"1900-01-01");
	}

	/**
	 * Maps ids 1 to 12 onto strings me1 to me12; for example, 3 returns the text of R.string.me3.
	 * Any other id, including 0 or a negative value, gives an empty string.
	 */
	public static String mePhotoName(Context context, int mePhotoTypeId) {
		final String mePhotoName;
		switch (mePhotoTypeId) {
		case 1:
			mePhotoName = context.getString(R.string.me1);
			break;
		case 2:
			mePhotoName = context.getString(R.string.me2);
			break;
		case 3:
			mePhotoName = context.getString(R.string.me3);
			break;
		case 4:
			mePhotoName = context.getString(R.string.me4);
			break;
		case 5:
			mePhotoName = context.getString(R.string.me5);
			break;
		case 6:
			mePhotoName = context.getString(R.string.me6);
			break;
		case 7:
			mePhotoName = context.getString(R.string.me7);
			break;

		case 8:
			mePhotoName = context.getString(R.string.me8);
			break;

		case 9:
			mePhotoName = context.getString(R.string.me9);
			break;
		case 10:
			mePhotoName = context.getString(R.string.me10);
			break;
		case 11:
			mePhotoName = context.getString(R.string.me11);
			break;

		case 12:
			mePhotoName = context.getString(R.string.me12);
			break;
		default:
			mePhotoName = "";

		}
		return mePhotoName;
	}

	/**
	 * Matches mePhotoName case by case, mapping ids onto drawables me1 to me12. Ids outside 1 to
	 * 12 return -1, so callers must test for -1 before using the result as a resource.
	 */
	public static int mePhotoResourceId(int mePhotoTypeId) {
		final int mePhotoRes;
		switch (mePhotoTypeId) {
		case 1:
			mePhotoRes = R.drawable.me1;
			break;
		case 2:
			mePhotoRes = R.drawable.me2;
			break;
		case 3:
			mePhotoRes = R.drawable.me3;
			break;
		case 4:
			mePhotoRes = R.drawable.me4;
			break;
		case 5:
			mePhotoRes = R.drawable.me5;
			break;
		case 6:
			mePhotoRes = R.drawable.me6;
			break;
		case 7:
			mePhotoRes = R.drawable.me7;
			break;

		case 8:
			mePhotoRes = R.drawable.me8;
			break;

		case 9:
			mePhotoRes = R.drawable.me9;
			break;
		case 10:
			mePhotoRes = R.drawable.me10;
			break;
		case 11:
			mePhotoRes = R.drawable.me11;
			break;

		case 12:
			mePhotoRes = R.drawable.me12;
			break;
		default:
			mePhotoRes = -1;

		}
		return mePhotoRes;
	}

	/**
	 * Uses only the first row of the booking table. The query must return a non-null cursor with
	 * at least one row, because the result of moveToFirst is not checked before the columns are
	 * read.
	 */
	public static UserBooking readUserBookingInfoFromDB(Context context) {
		String[] projection = { USER_BOOKING_COLUMN_ARRAIVAl_DATE, USER_BOOKING_COLUMN_DEPARTURE_DATE,
				USER_BOOKING_COLUMN_DESTINATION_CODE };

		Cursor cursor = context.getContentResolver().query(MyEFProvider.USER_BOOKING_INFO_URI, projection, null, null, null);

		cursor.moveToFirst();

		UserBooking userBooking = new UserBooking();
		userBooking.setArrivalDate(cursor.getString(cursor.getColumnIndex(USER_BOOKING_COLUMN_ARRAIVAl_DATE)));
		userBooking.setDepartureDate(cursor.getString(cursor.getColumnIndex(USER_BOOKING_COLUMN_DEPARTURE_DATE)));
		userBooking.setDestinationCode(cursor.getString(cursor.getColumnIndex(USER_BOOKING_COLUMN_DESTINATION_CODE)));

		cursor.close();

		return userBooking;
	}

	/**
	 * Follows the same pattern on the profile table: returns userType from the first row, with the
	 * same need for a non-empty result.
	 */
	public static String readUserTypeFromDB(Context context) {

		String[] projection = { USER_PROFILE_COLUMN_USER_TYPE };

		Cursor cursor = context.getContentResolver().query(MyEFProvider.USER_PROFILE_CONTENT_URI, projection, null, null, null);
		cursor.moveToFirst();
		String userType = cursor.getString(cursor.getColumnIndex(USER_PROFILE_COLUMN_USER_TYPE));
		cursor.close();

		return userType;
	}

}
