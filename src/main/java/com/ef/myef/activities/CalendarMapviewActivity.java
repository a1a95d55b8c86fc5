/*
 * Shows one event's place on a map. The address label is set first, so it appears even when the
 * map part fails. The two String coordinate extras are then parsed, and when both parse, a rose
 * marker titled with the address is added and the camera moves to zoom 15 on it.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ef.myef.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Full-screen map of an event's place: the "latitude" and "longitude" String extras give the
 * marker, the "location" extra the address shown above it. Without usable coordinates only the
 * address is shown.
 */
public class CalendarMapviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because it throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_mapview);

		String location = getIntent().getStringExtra("location");
		((TextView) findViewById(R.id.map_location)).setText(location);

		try {
			// parseDouble throws NullPointerException for a missing extra and
			// NumberFormatException for text such as "" or "abc", and the catch below takes both.
			LatLng coordinates = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
					Double.parseDouble(getIntent().getStringExtra("longitude")));
			// If getMap returns null, setMapType throws NullPointerException, and that also ends
			// in the catch.
			GoogleMap googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
			googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			googleMap.addMarker(new MarkerOptions().position(coordinates).title(location)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)));
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinates, 15));
		} catch (NullPointerException | NumberFormatException e) {
			// Hides the map fragment's container, leaving only the address text.
			findViewById(R.id.map).setVisibility(View.GONE);
		}
	}
}
