package com.ef.myef.libapplication;

import android.app.Application;
import android.content.Context;

/**
 * Base application that keeps the application context for code that has no context of its own.
 */
public class MyLibApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
