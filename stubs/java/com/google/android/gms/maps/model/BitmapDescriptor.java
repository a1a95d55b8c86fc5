// Stand-in for Google Play services' BitmapDescriptor: a default marker icon of a given hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
