/*
 * Builds the splash screen through Robolectric with only onCreate run, against the server the
 * Backend rule provides, and checks that its progress bar is visible at that point.
 */
package com.ef.myef.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ef.myef.Backend;
import com.ef.myef.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void showsTheProgressBarWhileSigningIn() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_progressBar).getVisibility());
	}
}
