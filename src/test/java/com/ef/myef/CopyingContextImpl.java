package com.ef.myef;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A phone hands a started service a copy of the Intent as it was at the call (it crosses a process boundary);
 * Robolectric keeps the caller's object, which the launchers change again before the service runs.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class CopyingContextImpl extends ShadowContextImpl {

	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		return super.startService(new Intent(service));
	}
}
