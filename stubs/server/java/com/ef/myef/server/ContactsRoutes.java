/*
 * Part of the backend stand-in (see BackendServer): contacts, invitations, satisfaction survey and push subscription.
 */
package com.ef.myef.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContactsRoutes {

	static final String EMAIL = "^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

	static void register(BackendServer s) {
		// ls users by user id; lt users by booking number; group leaders by representative and sales office
		s.on("GET", "/contacts/all/(\\d+)", c -> s.where("contacts", "UserId", c.group(1)));
		s.on("GET", ".*/events/Contacts", c -> s.where("contacts", "BookingNumber", c.param("bookingNumber")));
		s.on("GET", ".*/events/LeaderContacts", c -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject o : s.where("contacts", "RepresentativeId", c.param("representativeId"))) {
				if (o.get("SalesOfficeCode").getAsString().equalsIgnoreCase(c.param("SalesOfficeCode"))) {
					found.add(o);
				}
			}
			return found;
		});
		// every invitation mail sent is kept; all or nothing: each invitee needs a first name and a valid address
		s.on("POST", "/Promotions/SendInvitations_IOS/Invitations/", c -> {
			JsonArray sent = c.json().getAsJsonArray();
			boolean valid = sent.size() > 0;
			for (JsonElement e : sent) {
				JsonObject i = e.getAsJsonObject();
				valid &= i.has("FirstName") && !i.get("FirstName").getAsString().trim().isEmpty()
						&& i.has("EmailID") && i.get("EmailID").getAsString().trim().matches(EMAIL);
			}
			for (JsonElement e : valid ? sent : new JsonArray()) {
				JsonObject i = e.getAsJsonObject();
				i.addProperty("UserId", c.param("user_Id"));
				i.addProperty("EmailID", i.get("EmailID").getAsString().trim());
				s.list("invitations").add(i);
			}
			JsonObject o = new JsonObject();
			o.addProperty("ObjectType", "Invitation");
			o.addProperty("ObjectId", String.valueOf(s.list("invitations").size()));
			o.addProperty("StatusFlag", valid ? "1" : "0");
			return o;
		});
		// the people invited, once each (the latest invitation of an address)
		s.on("GET", "/Promotions/GetInvitationListByUserID/", c -> {
			Map<String, JsonObject> people = new LinkedHashMap<>();
			for (JsonObject i : s.where("invitations", "UserId", c.param("user_Id"))) {
				people.remove(i.get("EmailID").getAsString().toLowerCase());
				people.put(i.get("EmailID").getAsString().toLowerCase(), i);
			}
			return new ArrayList<>(people.values());
		});
		// code 1..5 is the score, 0 a dismissal; either way the booking is no longer asked
		s.on("POST", ".*/SaveStudentSatisfactionRest/([^/]+)/([^/]+)/([0-5])/([^/]+)/([^/]+)", c -> {
			JsonObject answer = new JsonObject();
			answer.addProperty("BookingNumber", c.group(1));
			answer.addProperty("DestinationCode", c.group(2));
			answer.addProperty("Code", c.groupInt(3));
			answer.addProperty("UserId", c.group(4));
			answer.addProperty("Method", c.group(5));
			s.list("satisfactions").add(answer);
			JsonObject o = new JsonObject();
			o.addProperty("Result", true);
			return o;
		});
		// the phone's geocoder (a stand-in for Google's geocoding): the known addresses of contacts and places,
		// by address, or one within 300 m of latlng
		s.on("GET", "/maps/api/geocode/json", c -> {
			JsonArray results = new JsonArray();
			String[] at = c.param("latlng") == null ? null : c.param("latlng").split(",");
			for (String list : new String[] { "contacts", "places" }) {
				for (JsonElement e : s.list(list)) {
					JsonObject known = e.getAsJsonObject();
					if (!known.has("Latitude") || results.size() > 0) {
						continue;
					}
					double lat = known.get("Latitude").getAsDouble(), lng = known.get("Longitude").getAsDouble();
					if (at == null ? known.get("Address").getAsString().equalsIgnoreCase(c.param("address").trim())
							: Math.hypot(lat - Double.parseDouble(at[0]), (lng - Double.parseDouble(at[1])) * Math.cos(Math.toRadians(lat))) * 111000 < 300) {
						JsonObject location = new JsonObject(), geometry = new JsonObject(), result = new JsonObject();
						location.addProperty("lat", lat);
						location.addProperty("lng", lng);
						geometry.add("location", location);
						result.add("formatted_address", known.get("Address"));
						result.add("geometry", geometry);
						results.add(result);
					}
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
			o.add("results", results);
			return o;
		});
		// one subscription per entity and device token
		s.on("POST", "/MessagePush/api/SNSHandler/Subscribe", c -> {
			JsonObject sub = c.json().getAsJsonObject();
			String token = sub.getAsJsonObject("Parameters").get("DeviceToken").getAsString();
			boolean known = false;
			for (JsonObject old : s.where("pushSubscriptions", "EntityID", sub.get("EntityID").getAsString())) {
				known |= old.getAsJsonObject("Parameters").get("DeviceToken").getAsString().equals(token);
			}
			if (!known) {
				s.list("pushSubscriptions").add(sub);
			}
			JsonObject o = new JsonObject();
			o.addProperty("Status", known ? "AlreadySubscribed" : "Subscribed");
			o.add("EntityID", sub.get("EntityID"));
			o.addProperty("Devices", s.where("pushSubscriptions", "EntityID", sub.get("EntityID").getAsString()).size());
			return o;
		});
	}
}
