/*
 * Keeps the user's profile, booking and destination details as individual keys in the private
 * "myEFPrefs" preferences file, and checks and loads destination images cached on disk. Setters
 * write one key each and commit synchronously. Getters return a per-key default when nothing is
 * stored: -1, "", " ", "empty", null or 1. The first-name, latitude and longitude getters fall
 * back to querying MyEFProvider when the stored value is empty, but they never write the result
 * back, so the query repeats until the matching setter runs. The image helpers take the last "/"
 * segment of a URL or code as the file name and look for it under MyEFConsts.DEST_PATH + "/dest".
 */
package com.ef.myef.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ef.myef.constants.MyEFConsts;
import com.ef.myef.provider.MyEFProvider;

import java.io.File;

public class UserProfileUtils {
	public static int getUserIdFrmPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", context.MODE_PRIVATE);
		// -1 signals that no user id has been stored yet.
		int userId = myPrefs.getInt("UserId", -1);
		return userId;
	}

	public static void setUserIdtoPrefs(Context context, int userId) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putInt("UserId", userId);
		prefsEditor.commit();
	}

	public static String getFirstNameFrmPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		String firstName = myPrefs.getString("firstName", "");
		// An unset key and a stored empty name both take this path, because the default read above
		// is also "".
		if (firstName.length() == 0) {
			String[] projection = { "firstName" };
			// The query has no selection or sort, so the name comes from whichever row the
			// provider returns first.
			Cursor csr = context
					.getContentResolver()
					.query(MyEFProvider.USER_PROFILE_CONTENT_URI, projection,
							null, null, null);
			csr.moveToFirst();
			// The column index is looked up by name because the projection asks for only that one
			// column.
			firstName = csr.getString(csr
					.getColumnIndex("firstName"));
			// Closing the cursor only after the value has been read out keeps the returned String
			// usable.
			csr.close();
		}

		return firstName;
	}

	public static void setFirstNameToPrefs(Context context, String firstName) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("firstName", firstName);
		prefsEditor.commit();
	}

	public static void setUserNameToPrefs(Context context, String userName) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("userName", userName);
		prefsEditor.commit();
	}

	public static String getUserNameFrmPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", context.MODE_PRIVATE);
		// The default here is a single space, not "", so an emptiness check on the result does not
		// detect a missing user name.
		String userName = myPrefs.getString("userName", " ");

		return userName;
	}

	public static void setDestinationNameToPrefs(Context context,
			String userDestinationName) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("UserDestinationName", userDestinationName);
		prefsEditor.commit();
	}

	public static String getDestinationNameFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		// "empty" is the sentinel for an unset destination name, the same text that
		// isDestImageAvailableGenric treats as having no image.
		String userDestinationName = myPrefs.getString("UserDestinationName",
				"empty");
		return userDestinationName;
	}

	public static void setProfileGuidtoPrefs(Context context, String profileGuid) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("profileGuid", profileGuid);
		prefsEditor.commit();

	}

	public static void setUserAgetoPrefs(Context context, int userAge) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putInt("userAge", userAge);
		prefsEditor.commit();
	}

	public static int getUserAgeFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", context.MODE_PRIVATE);
		// -1 means no age has been stored.
		int userAge = myPrefs.getInt("userAge", -1);

		return userAge;
	}

	public static String getDestinationCodeFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		// Returns "empty" when unset, like the other destination getters.
		String userDestinationCode = myPrefs.getString("destinationCode",
				"empty");
		return userDestinationCode;
	}

	public static void setDestCodetoPrefs(Context context,
			String userDestinationCode) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("destinationCode", userDestinationCode);
		prefsEditor.commit();
	}

	public static void setDestImageUrltoPrefs(Context context,
			String userDestinationUrl) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("destinationUrl", userDestinationUrl);
		prefsEditor.commit();
	}

	public static String getDestImageUrlFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		// The stored URL is what the image helpers below split to find the cached file name.
		String userDestinationUrl = myPrefs.getString("destinationUrl",
				"empty");
		return userDestinationUrl;
	}

	public static void setPosidenDestCodetoPrefs(Context context,
			String userDestinationCodePosiden) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("destinationCodePosiden",
				userDestinationCodePosiden);
		prefsEditor.commit();
	}

	public static String getPosidenDestinationCodeFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		String userDestinationCodePosiden = myPrefs.getString(
				"destinationCodePosiden", "empty");
		return userDestinationCodePosiden;
	}

	public static void setBookingNumberToPrefs(Context context,
			String bookingNumber) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("UserBookingNumber", bookingNumber);
		prefsEditor.commit();
	}

	public static String getBookingNumberFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		// Returns null when unset, as the currency, price, status, gender, email and credits
		// getters also do, so callers must null-check before using the text.
		String bookingNumber = myPrefs.getString("UserBookingNumber", null);
		return bookingNumber;
	}

	public static void setCurrencyCodeToPrefs(Context context,
			String currencyCode) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("CurrencyCode", currencyCode);
		prefsEditor.commit();
	}

	public static String getCurrencyCodeFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		String currencyCode = myPrefs.getString("CurrencyCode", null);
		return currencyCode;
	}

	public static void setPriceToPrefs(Context context, String price) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("Price", price);
		prefsEditor.commit();
	}

	public static String getPriceFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		String Price = myPrefs.getString("Price", null);
		return Price;
	}

	public static void setStudentStatusNameToPrefs(Context context,
			String studentStatusName) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("StudentStatusName", studentStatusName);
		prefsEditor.commit();
	}

	public static String getStudentStatusNameFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		String studentStatusName = myPrefs.getString("StudentStatusName", null);
		return studentStatusName;
	}

	public static String getProfileGuidFrmPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", context.MODE_PRIVATE);
		// An empty string means no profile GUID has been stored.
		String profileGuid = myPrefs.getString("profileGuid", "");
		return profileGuid;
	}

	public static void setIsLTUserRegionBasedToPrefs(Context context,
			int isLTUserRegionBased) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putInt("isLTUserRegionBased", isLTUserRegionBased);
		prefsEditor.commit();
	}

	public static int getIsLTUserRegionBasedFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		// Unlike the other int keys, the default here is 1, so an unset flag reads the same as a
		// stored 1.
		int isLTUserRegionBased = myPrefs.getInt("isLTUserRegionBased", 1);
		return isLTUserRegionBased;
	}

	public static void setUserType(Context context, String userType) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("userType", userType);
		prefsEditor.commit();

	}

	public static String getUserType(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		String userType = myPrefs.getString("userType", "");
		return userType;
	}
	/**
	 * Coordinates are stored as text, not as numbers.
	 */
	public static void setDestinationLatitudeToPrefs(Context context, String latitude) {
		SharedPreferences myPrefs = context.getSharedPreferences("myEFPrefs", context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("destinationLatitude", latitude);
		prefsEditor.commit();
	}
	public static void setGenderCodeToPrefs(Context context, String genderCode) {
		SharedPreferences myPrefs = context.getSharedPreferences("myEFPrefs", context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("genderCode", genderCode);
		prefsEditor.commit();
	}
	public static String getGenderCodeFromPrefs(Context context) {
		
		SharedPreferences myPrefs = context.getSharedPreferences("myEFPrefs", context.MODE_PRIVATE);
		String genderCode = myPrefs.getString("genderCode", null);
		return genderCode;
	}

	public static void setEmailTextToPrefs(Context context, String emailText) {
		SharedPreferences myPrefs = context.getSharedPreferences("myEFPrefs", context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("emailText", emailText);
		prefsEditor.commit();
	}
	public static String getEmailTextFromPrefs(Context context) {
		
		SharedPreferences myPrefs = context.getSharedPreferences("myEFPrefs", context.MODE_PRIVATE);
		String emailText = myPrefs.getString("emailText", null);
		return emailText;
	}
	public static void setCreditsToPrefs(Context context, String creditsAvilable) {
		SharedPreferences myPrefs = context.getSharedPreferences("myEFPrefs", context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("creditsAvilable", creditsAvilable);
		prefsEditor.commit();
	}
	public static String getCreditsFromPrefs(Context context) {
		
		SharedPreferences myPrefs = context.getSharedPreferences("myEFPrefs", context.MODE_PRIVATE);
		String credits = myPrefs.getString("creditsAvilable", null);
		return credits;
	}
	
	/**
	 * Falls back to the login result table when no latitude is stored, in the same way
	 * getFirstNameFrmPrefs falls back to the profile table.
	 */
	public static String getDestinationLatitudeFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		String destinationLatitude = myPrefs.getString("destinationLatitude",
				"");
		// A stored empty string also triggers the query, not only a missing key.
		if (destinationLatitude.length() == 0)

		{
			String[] projection = { "destinationLatitude" };
			// The query has no selection, so the value comes from the first row the provider
			// returns.
			Cursor csr = context
					.getContentResolver()
					.query(MyEFProvider.LOGIN_RESULT_URI, projection, null,
							null, null);

			csr.moveToFirst();
			destinationLatitude = csr.getString(csr
					.getColumnIndex("destinationLatitude"));
			csr.close();
		}
		return destinationLatitude;
	}
	public static void setDestinationLongitudeToPrefs(Context context, String Longitude) {
		SharedPreferences myPrefs = context.getSharedPreferences("myEFPrefs", context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("destinationLongitude", Longitude);
		prefsEditor.commit();
	}
	/**
	 * Same fallback as the latitude getter, reading the longitude column from LOGIN_RESULT_URI.
	 */
	public static String getDestinationLongitudeFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		String destinationLongitude = myPrefs.getString(
				"destinationLongitude", "");
		if (destinationLongitude.length() == 0)

		{
			String[] projection = { "destinationLongitude" };
			Cursor csr = context
					.getContentResolver()
					.query(MyEFProvider.LOGIN_RESULT_URI, projection, null,
							null, null);

			csr.moveToFirst();
			destinationLongitude = csr.getString(csr
					.getColumnIndex("destinationLongitude"));
			// The cursor is closed after reading, and the fetched value is returned without being
			// saved to preferences.
			csr.close();
		}
		return destinationLongitude;
	}

	/**
	 * Check if the destination image is available on disk
	 * 
	 * @param destCode
	 */
	public static boolean isDestImageAvailableGenric(Context cntx,
			String destCode) {
		// Returns true only when destCode is not "empty" (in any case) and a file named after its
		// last "/" segment exists in the dest directory. For example, "img/dest/paris.jpg" is
		// checked as "paris.jpg".
		boolean exists = false;
		String fName;
		// String.split drops trailing empty strings, so "a/b/" gives ["a","b"] and "b" is used. A
		// code made only of slashes gives an empty array, and the indexing below then throws.
		String[] tokens = destCode.split("/");
		if (!destCode.equalsIgnoreCase("empty")) {
			fName = tokens[tokens.length - 1];

			File myDir = new File(MyEFConsts.DEST_PATH + "/dest");
			// mkdirs creates any missing parent directories too. Its result is not checked, and
			// exists() below returns false when the directory is absent.
			myDir.mkdirs(); // create dir, if it does not exist

			File destFile = new File(myDir, fName);
			if (destFile.exists()) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * Get the Dest Image from the Disk Cache
	 * 
	 * @param url
	 */
	public static Drawable getDestBitmapFromCacheGenric(Context cntx,
			String url) {
		// Derives the file name the same way as isDestImageAvailableGenric, so a URL that check
		// accepts points to the same file here.
		String[] tokens = url.split("/");
		String fName = MyEFConsts.DEST_PATH + "/dest/"
				+ tokens[tokens.length - 1];

		// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded, and
		// that value is passed straight into the BitmapDrawable.
		Bitmap bmp = BitmapFactory.decodeFile(fName);
		Drawable d = new BitmapDrawable(cntx.getResources(), bmp);

		return d;
	}
}
