/*
 * Robolectric shadow that answers Geocoder lookups over HTTP, both by place name and by
 * coordinates. Each shadowed method turns its input into one query parameter and passes it to ask.
 * ask sends the request to the geocode JSON URL as rewritten by JSONServiceStringUtility.local. It
 * then turns each entry of the "results" array into an Address with one address line and a
 * latitude and longitude, and cuts the list to maxResults.
 */
package com.ef.myef;

import android.location.Address;
import android.location.Geocoder;

import com.ef.myef.utils.JSONServiceStringUtility;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The phone's geocoder: it asks a geocoding service, as a phone's asks Google's; here the backend stand-in, through
 * the myef.server setting. Robolectric's own Geocoder answers these calls only after a 15 s time-out.
 */
@Implements(Geocoder.class)
public class PhoneGeocoder {

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		// URLEncoder writes each space as "+", form style, and the replace turns those into %20. A
		// literal plus in the name is already encoded as %2B, so it is not touched.
		return ask("address=" + URLEncoder.encode(locationName, "UTF-8").replace("+", "%20"), maxResults);
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		// The doubles are appended with Double.toString, so 25.7951 and -80.1295 give
		// "latlng=25.7951,-80.1295" with nothing encoded.
		return ask("latlng=" + latitude + "," + longitude, maxResults);
	}

	static List<Address> ask(String query, int maxResults) throws IOException {
		List<Address> found = new ArrayList<>();
		// A failed connection or read surfaces as the IOException that callers of Geocoder already
		// expect.
		URL url = new URL(JSONServiceStringUtility.local("https://maps.googleapis.com/maps/api/geocode/json?" + query));
		try (InputStream in = url.openStream()) {
			for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("results")) {
				JsonObject result = e.getAsJsonObject(), location = result.getAsJsonObject("geometry").getAsJsonObject("location");
				Address address = new Address(Locale.getDefault());
				address.setAddressLine(0, result.get("formatted_address").getAsString());
				address.setLatitude(location.get("lat").getAsDouble());
				address.setLongitude(location.get("lng").getAsDouble());
				found.add(address);
			}
		}
		// Results keep the server's order; with three results, maxResults 1 keeps the first and
		// maxResults 5 keeps all three.
		return found.subList(0, Math.min(maxResults, found.size()));
	}
}
