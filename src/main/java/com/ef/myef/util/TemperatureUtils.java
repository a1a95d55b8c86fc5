/*
 * Stores the latest weather reading (temperature text, icon code, description and last sync time)
 * as separate keys in the private "myEFPrefs" preferences file, which UserProfileUtils also uses,
 * and turns the stored icon code into a drawable resource id. Each setter opens the file, writes
 * one key through an editor and commits it synchronously. Each getter reads its key with its own
 * default. getClimateIconId reads the value written by setIconIdToPrefs, so it only finds a
 * drawable after a known code has been stored there.
 */
package com.ef.myef.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ef.myef.R;

import java.util.HashMap;

public class TemperatureUtils {
	public static String getTempFrmPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		// The empty string is returned both when no temperature was ever stored and when an empty
		// one was.
		String temp = myPrefs.getString("temp", "");
		return temp;
	}

	public static void setTemptoPrefs(Context context, String temp) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("temp", temp);
		// commit() writes to disk synchronously before returning, so a getter called right after
		// this sees the new value.
		prefsEditor.commit();
	}

	public static String getIconIdFrmPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		// The default is the four-character text "null", not a null reference; it matches no key
		// in getClimateIconId's map, so an unset icon there yields null.
		String iconId = myPrefs.getString("iconId", "null");
		return iconId;
	}

	public static void setIconIdToPrefs(Context context, String iconId) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("iconId", iconId);
		prefsEditor.commit();
	}

	public static void setClimateDesToPrefs(Context context,
			String climateDescription) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("climateDes", climateDescription);
		prefsEditor.commit();
	}

	public static String getClimateDesFromPrefs(Context context) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		String climateDescription = myPrefs.getString("climateDes", "");
		return climateDescription;
	}

	public static void setTempSyncedTimeToPrefs(Context context,
			long lastSyncTime) {
		SharedPreferences myPrefs = context.getSharedPreferences(
				"myEFPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putLong("tempLastSync", lastSyncTime);
		prefsEditor.commit();
	}
	
	/**
	 * Builds the code-to-drawable map on every call and looks up the stored code. It returns null
	 * for an unset or unknown code, so callers must check for null before unboxing. For example, a
	 * stored "10n" gives R.drawable.weather_10n, while the default "null" gives null.
	 */
	public static Integer getClimateIconId(Context context) {
		String iconId = TemperatureUtils.getIconIdFrmPrefs(context);
		HashMap<String, Integer> iconIdWeatherMap =  new HashMap<String, Integer>();
		   // Each key is the same text as the suffix of the drawable it maps to, so a new icon
		   // needs both a drawable resource and a matching entry here.
		   iconIdWeatherMap.put("01d", R.drawable.weather_01d);       iconIdWeatherMap.put("01n", R.drawable.weather_01n);
		   iconIdWeatherMap.put("02d", R.drawable.weather_02d);       iconIdWeatherMap.put("02n", R.drawable.weather_02n);
		   iconIdWeatherMap.put("03d", R.drawable.weather_03d);       iconIdWeatherMap.put("03n", R.drawable.weather_03n);
		   iconIdWeatherMap.put("04d", R.drawable.weather_04d);       iconIdWeatherMap.put("04n", R.drawable.weather_04n);
		   iconIdWeatherMap.put("09d", R.drawable.weather_09d);       iconIdWeatherMap.put("09n", R.drawable.weather_09n);
		   iconIdWeatherMap.put("10d", R.drawable.weather_10d);       iconIdWeatherMap.put("10n", R.drawable.weather_10n);
		   iconIdWeatherMap.put("11d", R.drawable.weather_11d);       iconIdWeatherMap.put("11n", R.drawable.weather_11n);
		   iconIdWeatherMap.put("13d", R.drawable.weather_13d);       iconIdWeatherMap.put("13n", R.drawable.weather_13n);
		   iconIdWeatherMap.put("50d", R.drawable.weather_50d);       iconIdWeatherMap.put("50n", R.drawable.weather_50n);
	   return iconIdWeatherMap.get(iconId);
		
	}
}
