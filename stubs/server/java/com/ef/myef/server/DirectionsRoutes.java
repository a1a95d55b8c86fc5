/*
 * Part of the backend stand-in (see BackendServer): a stand-in for the directions service
 * (GET /maps/api/directions/json, as DirectionAndPlaceService asks it). It answers one plain route between origin
 * and destination ("lat,lng" or a place name from "places"): distance by haversine, duration from a speed per mode.
 */
package com.ef.myef.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

class DirectionsRoutes {

	/** Metres per second by mode. */
	static final Map<String, Double> SPEED = Map.of("driving", 50 / 3.6, "walking", 5 / 3.6, "bicycling", 15 / 3.6, "transit", 30 / 3.6);

	static void register(BackendServer s) {
		s.on("GET", "/maps/api/directions/json", c -> {
			JsonObject from = place(s, c.param("origin")), to = place(s, c.param("destination")), answer = new JsonObject();
			Double speed = SPEED.get(c.param("mode") == null ? "driving" : c.param("mode"));
			answer.addProperty("status", from == null || to == null ? "NOT_FOUND" : speed == null ? "INVALID_REQUEST" : "OK");
			answer.add("routes", new JsonArray());
			if (from == null || to == null || speed == null) {
				return answer;
			}
			double a = Math.toRadians(from.get("lat").getAsDouble()), b = Math.toRadians(to.get("lat").getAsDouble());
			double dLng = Math.toRadians(to.get("lng").getAsDouble() - from.get("lng").getAsDouble());
			double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dLng / 2), 2);
			long metres = Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))), seconds = Math.round(metres / speed);
			JsonObject leg = new JsonObject(), route = new JsonObject();
			leg.add("distance", value(String.format(Locale.ROOT, "%.1f km", metres / 1000.0), metres));
			leg.add("duration", value(seconds >= 3600 ? seconds / 3600 + " hours " + seconds % 3600 / 60 + " mins" : Math.max(1, seconds / 60) + " mins", seconds));
			leg.add("start_address", from.remove("address"));
			leg.add("end_address", to.remove("address"));
			leg.add("start_location", from);
			leg.add("end_location", to);
			route.addProperty("summary", leg.get("start_address").getAsString() + " - " + leg.get("end_address").getAsString());
			route.add("legs", new JsonArray());
			route.getAsJsonArray("legs").add(leg);
			answer.getAsJsonArray("routes").add(route);
			return answer;
		});
	}

	/** {lat, lng, address} of "lat,lng" or of a known place's name; null if unknown. */
	static JsonObject place(BackendServer s, String text) {
		JsonObject known = text == null ? null : s.first("places", "Name", text.trim());
		if (known == null && (text == null || !text.matches("\\s*-?\\d+(\\.\\d+)?\\s*,\\s*-?\\d+(\\.\\d+)?\\s*"))) {
			return null;
		}
		JsonObject p = new JsonObject();
		p.addProperty("lat", known != null ? known.get("Latitude").getAsDouble() : Double.parseDouble(text.split(",")[0]));
		p.addProperty("lng", known != null ? known.get("Longitude").getAsDouble() : Double.parseDouble(text.split(",")[1]));
		p.addProperty("address", known != null ? known.get("Address").getAsString() : text.trim());
		return p;
	}

	static JsonObject value(String text, long value) {
		JsonObject o = new JsonObject();
		o.addProperty("text", text);
		o.addProperty("value", value);
		return o;
	}
}
