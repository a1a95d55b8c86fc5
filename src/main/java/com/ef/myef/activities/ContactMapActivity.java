/*
 * Shows two places on one map. An azure marker titled with the "userName" text marks the user at
 * latitude/longitude, and a rose marker titled with the contact's address marks
 * desLatitude/desLongitude. The camera moves to zoom 12 on the contact. All four coordinate extras
 * must be present and numeric, since parseDouble throws otherwise and nothing here catches it.
 */
package com.ef.myef.activities;

import android.app.Activity;
import android.os.Bundle;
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
 * Map of the user's current position ("latitude", "longitude", labelled "userName") and a
 * contact's address ("desLatitude", "desLongitude", labelled "desLocation"); all extras are
 * Strings.
 */
public class ContactMapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_map);

		// The "userName" extra holds the text shown as the user's current address, not a person's
		// name.
		String currentAddress = getIntent().getStringExtra("userName");
		String contactAddress = getIntent().getStringExtra("desLocation");
		((TextView) findViewById(R.id.current_address)).setText(currentAddress);
		((TextView) findViewById(R.id.contact_address)).setText(contactAddress);

		LatLng current = new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")),
				Double.parseDouble(getIntent().getStringExtra("longitude")));
		LatLng destination = new LatLng(Double.parseDouble(getIntent().getStringExtra("desLatitude")),
				Double.parseDouble(getIntent().getStringExtra("desLongitude")));

		GoogleMap googleMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		googleMap.addMarker(new MarkerOptions().position(current).title(currentAddress)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
		googleMap.addMarker(new MarkerOptions().position(destination).title(contactAddress)
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE)));
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		// Only the contact's point is centred, so at zoom 12 the user's marker can lie outside the
		// visible area.
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(destination, 12));
	}
}
