/*
 * Part of the backend stand-in (see BackendServer): calendar, events and school activities.
 * "events" are classes (type 1), personal and friends' events (3, 4) with the ids of their Attendees, and the LT
 * group events (1, 7) with the booking numbers of their group (Bookings; a leader's booking number is his sales
 * office code and representative id). "activities" are a destination's school activities (2, 5, 6, 8) with their
 * Capacity, Price in credits, deadlines, AddOns, Joined (UserId, Credit paid, AddOns booked) and Interested users.
 */
package com.ef.myef.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class CalendarRoutes {

	static final String[] FIELDS = { "CalendarEvent_id", "CalendarEventType_id", "Name", "Description", "DestinationCode", "LocationName",
			"ActivityCoordinator", "ActivityMeetingPoint", "Address", "Latitude", "Longitude", "StartDateTime", "EndDateTime", "Note",
			"MediaId", "JoinLastDate", "CancellationLastDate" };

	static void register(BackendServer s) {
		try {
			for (JsonElement a : s.list("activities")) {
				JsonObject o = a.getAsJsonObject();
				StartRoutes.PICTURES.put(o.get("MediaId").getAsString(), StartRoutes.picture(o.get("Color").getAsString(), java.awt.Color.WHITE, 400, 400));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		s.on("GET", "/events/allevents/", c -> {
			int user = c.paramInt("user_Id");
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement e : s.list("events")) {
				JsonObject o = e.getAsJsonObject();
				if (o.has("Attendees") && o.getAsJsonArray("Attendees").contains(new JsonPrimitive(user)) && inWeek(o, c)) {
					found.add(event(o));
				}
			}
			for (JsonObject a : s.where("activities", "DestinationCode", c.param("destination"))) {
				if (inWeek(a, c)) {
					found.add(activity(a, user));
				}
			}
			return found;
		});
		s.on("GET", ".*/AllEvents", c -> groupEvents(s, c.param("bookingNumber"), c));
		s.on("GET", ".*/LeaderEvents", c -> groupEvents(s, c.param("salesOfficeCode") + c.param("representativeId"), c));
		s.on("GET", "/activities/all/", c -> {
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject a : s.where("activities", "DestinationCode", c.param("destination"))) {
				if (a.get("EndDateTime").getAsString().compareTo(now()) >= 0) {
					found.add(activity(a, c.paramInt("user_id")));
				}
			}
			return found;
		});
		s.on("GET", "/events/allusers/", c -> {
			JsonObject a = s.first("activities", "CalendarEvent_id", c.param("calendarEventId"));
			List<Integer> ids = new ArrayList<>();
			if (a != null) {
				for (JsonElement j : a.getAsJsonArray("Joined")) {
					ids.add(j.getAsJsonObject().get("UserId").getAsInt());
				}
			} else {
				for (JsonElement id : s.first("events", "CalendarEvent_id", c.param("calendarEventId")).getAsJsonArray("Attendees")) {
					ids.add(id.getAsInt());
				}
			}
			int viewer = c.paramInt("user_id");
			List<JsonObject> people = new ArrayList<>();
			for (int id : ids) {
				JsonObject u = s.user(id);
				JsonObject p = new JsonObject();
				p.add("ProfileImage_ID", u.get("ProfileImageGuid"));
				p.add("FirstName", u.get("FirstName"));
				p.add("LastName", u.get("LastName"));
				p.add("Email", u.get("Email1"));
				p.addProperty("FrienInviteStatus", friendship(s, viewer, id));
				int common = 0;
				for (JsonElement other : s.list("users")) {
					int o = other.getAsJsonObject().get("User_id").getAsInt();
					common += id != viewer && o != viewer && o != id && friendship(s, viewer, o) == 3 && friendship(s, id, o) == 3 ? 1 : 0;
				}
				p.addProperty("CommonFriendsCount", common);
				people.add(p);
			}
			return people;
		});
		s.on("POST", "/activities/join/", c -> {
			int user = c.paramInt("user_id");
			JsonObject body = c.json().getAsJsonObject();
			JsonObject a = s.first("activities", "CalendarEvent_id", body.get("ActivityId").getAsInt());
			if (joined(a, user) != null) {
				return status(false, "ACTJOINED", "You have already joined this activity.");
			}
			if (seats(a) <= 0) {
				return status(false, "ACTFULL", "This activity is fully booked.");
			}
			if (now().compareTo(a.get("JoinLastDate").getAsString()) >= 0) {
				return status(false, "ACTJOINCLOSED", "The joining date for this activity has passed.");
			}
			double total = a.get("Price").getAsDouble();
			JsonArray chosen = body.has("AddOnSelections") ? body.getAsJsonArray("AddOnSelections") : new JsonArray();
			for (JsonElement addOn : a.getAsJsonArray("AddOns")) {
				if (chosen.contains(addOn.getAsJsonObject().get("ActivityAddOn_id"))) {
					total += addOn.getAsJsonObject().get("Price").getAsDouble();
				}
			}
			JsonObject u = s.user(user);
			double credits = u.get("AvailableCredits").getAsDouble();
			if (credits < total) {
				return status(false, "ACTNOCREDIT", "You don't have enough activity credits to join this activity.");
			}
			u.addProperty("AvailableCredits", String.valueOf((int) (credits - total)));
			JsonObject join = new JsonObject();
			join.addProperty("UserId", user);
			join.addProperty("Credit", total);
			join.add("AddOns", chosen);
			a.getAsJsonArray("Joined").add(join);
			return status(true, "", "Registered");
		});
		s.on("POST", "/activities/cancel/", c -> {
			int user = c.paramInt("user_id");
			JsonObject a = s.first("activities", "CalendarEvent_id", c.json().getAsJsonObject().get("ActivityId").getAsInt());
			JsonObject join = joined(a, user);
			if (join == null) {
				return status(false, "ACTNOTJOINED", "You have not joined this activity.");
			}
			if (now().compareTo(a.get("CancellationLastDate").getAsString()) >= 0) {
				return status(false, "ACTCANCELCLOSED", "The cancellation date for this activity has passed.");
			}
			JsonObject u = s.user(user);
			u.addProperty("AvailableCredits", String.valueOf((int) (u.get("AvailableCredits").getAsDouble() + join.get("Credit").getAsDouble())));
			a.getAsJsonArray("Joined").remove(join);
			return status(true, "", "Canceled");
		});
		s.on("POST", "/activities/interest/", c -> {
			JsonPrimitive user = new JsonPrimitive(c.paramInt("user_id"));
			JsonObject a = s.first("activities", "CalendarEvent_id", c.json().getAsJsonObject().get("ActivityId").getAsInt());
			if (seats(a) > 0) {
				return status(false, "ACTNOTFULL", "Seats are available: please join.");
			}
			if (!a.getAsJsonArray("Interested").contains(user)) {
				a.getAsJsonArray("Interested").add(user);
			}
			return status(true, "", "Interest recorded");
		});
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	/** Whether the event overlaps [fromDate 00:00, toDate 24:00). */
	static boolean inWeek(JsonObject o, BackendServer.Call c) {
		return o.get("StartDateTime").getAsString().compareTo(LocalDate.parse(c.param("toDate")).plusDays(1) + "T00:00:00") < 0
				&& o.get("EndDateTime").getAsString().compareTo(c.param("fromDate") + "T00:00:00") > 0;
	}

	static List<JsonObject> groupEvents(BackendServer s, String bookingNumber, BackendServer.Call c) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.list("events")) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("Bookings") && o.getAsJsonArray("Bookings").contains(new JsonPrimitive(bookingNumber)) && inWeek(o, c)) {
				found.add(event(o));
			}
		}
		return found;
	}

	/** The event as the app reads it; an event that is no activity is free, with no seats to book. */
	static JsonObject event(JsonObject stored) {
		JsonObject o = new JsonObject();
		for (String field : FIELDS) {
			if (stored.has(field)) {
				o.add(field, stored.get(field));
			}
		}
		o.addProperty("Price", stored.has("Price") ? stored.get("Price").getAsString() : "0");
		o.addProperty("SeatsAvailable", "0");
		if (stored.has("Attendees")) {
			o.addProperty("JoinedCount", String.valueOf(stored.getAsJsonArray("Attendees").size()));
		}
		return o;
	}

	/** The activity as the user sees it: seats left, joined count, whether he can join or show interest, his add-ons. */
	static JsonObject activity(JsonObject a, int user) {
		JsonObject o = event(a);
		JsonObject mine = joined(a, user);
		o.addProperty("SeatsAvailable", String.valueOf(seats(a)));
		o.addProperty("JoinedCount", String.valueOf(a.getAsJsonArray("Joined").size()));
		o.addProperty("IsPaidActivity", String.valueOf(a.get("Price").getAsDouble() > 0));
		o.addProperty("DestinatioCurrencyCode", "Credits");
		o.addProperty("CanJoin", String.valueOf(mine == null));
		o.addProperty("CanShowInterest", String.valueOf(!a.getAsJsonArray("Interested").contains(new JsonPrimitive(user))));
		JsonArray addOns = new JsonArray();
		for (JsonElement e : a.getAsJsonArray("AddOns")) {
			JsonObject addOn = e.getAsJsonObject().deepCopy();
			addOn.add("CalendarEvent_id", a.get("CalendarEvent_id"));
			addOn.addProperty("Currency", "Credits");
			addOn.addProperty("CanJoin", mine == null || !mine.getAsJsonArray("AddOns").contains(addOn.get("ActivityAddOn_id")));
			addOns.add(addOn);
		}
		o.add("ActivityAddOnList", addOns);
		return o;
	}

	static int seats(JsonObject a) {
		return a.get("Capacity").getAsInt() - a.getAsJsonArray("Joined").size();
	}

	static JsonObject joined(JsonObject a, int user) {
		for (JsonElement j : a.getAsJsonArray("Joined")) {
			if (j.getAsJsonObject().get("UserId").getAsInt() == user) {
				return j.getAsJsonObject();
			}
		}
		return null;
	}

	/** The friendship status (0 none … 3 accepted) of user a towards user b. */
	static int friendship(BackendServer s, int a, int b) {
		for (JsonObject f : s.where("friendships", "UserId", a)) {
			if (f.get("FriendId").getAsInt() == b) {
				return f.get("Status").getAsInt();
			}
		}
		return 0;
	}

	static JsonObject status(boolean success, String code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("IsSuccess", success);
		o.addProperty("ErrorCode", code);
		o.addProperty("Message", message);
		return o;
	}
}
