// Stand-in for Google Play services' UiSettings: keeps the settings it is given.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean compassEnabled;
	private boolean zoomControlsEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
