/*
 * Application object that keeps shared state in memory for as long as the process lives. It holds
 * one analytics Tracker per TrackerName, created on first request, plus flags and objects that one
 * screen or service sets and another reads. Nothing here is saved, so every value returns to its
 * default in a new process. Only getTracker is synchronized.
 */
package com.ef.myef.application;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ef.myef.activities.LauncherActivity;
import com.ef.myef.libapplication.MyLibApplication;
import com.ef.myef.model.UserProfile;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Application object: the analytics trackers and the values handed between screens and services.
 */
public class MyEFApp extends MyLibApplication {

	public enum TrackerName {
		APP_TRACKER
	}

	/**
	 * Holds at most one Tracker per enum value, filled lazily by getTracker.
	 */
	private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
	/**
	 * Both flags start true and stay true until some caller sets them false.
	 */
	private boolean showMini = true;
	private boolean showDailogue = true;
	private LauncherActivity launcherActivity;
	private Bitmap uploadMeBitmap;
	private Uri pulseImageUri;
	private UserProfile friendProfile;

	/**
	 * synchronized so two threads asking at once cannot each create a tracker for the same name.
	 * newTracker receives the enum's name, for example "APP_TRACKER".
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(trackerId.name()));
		}
		return mTrackers.get(trackerId);
	}

	public boolean getShowMiniValue() {
		return showMini;
	}

	public void setShowMiniValue(boolean showMini) {
		this.showMini = showMini;
	}

	public boolean isShowDailogue() {
		return showDailogue;
	}

	public void setShowDailogue(boolean showDailogue) {
		this.showDailogue = showDailogue;
	}

	public LauncherActivity getLauncherActivity() {
		return launcherActivity;
	}

	public void setLauncherActivity(LauncherActivity launcherActivity) {
		this.launcherActivity = launcherActivity;
	}

	/**
	 * Returns null until setUploadMeBitmap is called, and keeps the bitmap until it is replaced or
	 * set to null.
	 */
	public Bitmap getUploadMeBitmap() {
		return uploadMeBitmap;
	}

	public void setUploadMeBitmap(Bitmap uploadMeBitmap) {
		this.uploadMeBitmap = uploadMeBitmap;
	}

	public Uri getPulseImageUri() {
		return pulseImageUri;
	}

	public void setPulseImageUri(Uri pulseImageUri) {
		this.pulseImageUri = pulseImageUri;
	}

	public UserProfile getFriendProfile() {
		return friendProfile;
	}

	public void setFriendProfile(UserProfile friendProfile) {
		this.friendProfile = friendProfile;
	}
}
