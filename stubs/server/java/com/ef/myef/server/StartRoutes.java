/*
 * Part of the backend stand-in (see BackendServer): sign-in, profile, notices, rating, mini evaluation,
 * weather, exception log and the images that the home screen shows.
 */
package com.ef.myef.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class StartRoutes {

	static final String[] LOGIN_FIELDS = { "UserType", "User_id", "FirstName", "LastName", "UserName", "ProfileImageGuid",
			"LanguageCode", "DestinationCode", "DestinationCountryCode", "IsLTUserRegionBased" };

	/** Uploaded and seeded pictures by lowercase GUID. */
	static final Map<String, byte[]> PICTURES = new HashMap<>();

	static void register(BackendServer s) {
		s.on("POST", "/logins/credential/([^/]+)/", c -> {
			JsonObject user = s.first("users", "UserName", c.group(1));
			if (user == null) {
				return result(2);
			}
			if (!user.get("Password").getAsString().equalsIgnoreCase(c.json().getAsJsonObject().get("hashedPassword").getAsString())) {
				return result(3);
			}
			if (!user.get("Active").getAsBoolean()) {
				return result(4);
			}
			s.list("devices").add(device(c.param("deviceid"), user));
			return login(s, user);
		});
		s.on("GET", "/logins/device/", c -> {
			JsonObject device = s.first("devices", "DeviceId", c.param("deviceId"));
			return device == null ? result(0) : login(s, s.user(device.get("User_id").getAsInt()));
		});
		s.on("POST", "/logins/device/logout/(\\d+)/", c -> {
			boolean removed = false;
			for (JsonObject device : s.where("devices", "DeviceId", c.param("deviceId"))) {
				removed |= device.get("User_id").getAsInt() == c.groupInt(1) && s.list("devices").remove(device);
			}
			return BackendServer.status(removed ? 1 : 0);
		});
		s.on("POST", "/logins/sendpassword/", c -> {
			JsonObject user = s.first("users", "Email1", c.param("emailId"));
			if (user != null) {
				s.list("passwordMails").add(user.get("Email1"));
			}
			return BackendServer.status(user == null ? 0 : 1);
		});
		s.on("GET", "/users/(\\d+)/profile", c -> c.param("username") == null || c.param("username").isEmpty() ? FriendsRoutes.friendProfile(s, c.groupInt(1)) : profile(s, c.groupInt(1)));
		s.on("GET", "/notices/urgent/", c -> {
			List<JsonObject> notices = new ArrayList<>();
			for (JsonObject n : notices(s, c.paramInt("userId"), "")) {
				if (n.get("Urgent").getAsBoolean() && !acknowledged(s, c.paramInt("userId"), n)) {
					notices.add(n);
				}
			}
			return notices;
		});
		s.on("POST", "/notices/acknowledge/", c -> {
			JsonObject ack = new JsonObject();
			ack.addProperty("UserId", c.paramInt("userId"));
			ack.addProperty("NoticeBoard_Id", c.paramInt("noticeBoardId"));
			ack.addProperty("AckStatus", c.paramInt("ackStatus"));
			s.list("acks").add(ack);
			return BackendServer.status(1);
		});
		s.on("GET", "/notices/all/", c -> notices(s, c.paramInt("userId"), c.param("afterDate")));
		s.on("GET", "/Promotions/CheckAppRatingEligibility/", c -> {
			boolean eligible = true;
			for (JsonObject r : s.where("ratings", "UserId", c.param("user_Id"))) {
				String index = r.get("RatingIndexid").getAsString();
				if (r.get("Appversion").getAsString().equals(c.param("Appversion"))
						&& (!index.equals("2") || r.get("Date").getAsString().equals(LocalDate.now().toString()))) {
					eligible = false;
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("StatusFlag", eligible ? "1" : "0");
			return o;
		});
		s.on("POST", "/Promotions/RatingResponse/", c -> {
			JsonObject r = new JsonObject();
			r.addProperty("UserId", c.param("user_Id"));
			r.addProperty("RatingIndexid", c.param("RatingIndexid"));
			r.addProperty("Appversion", c.param("Appversion"));
			r.addProperty("Date", LocalDate.now().toString());
			s.list("ratings").add(r);
			JsonObject o = new JsonObject();
			o.addProperty("StatusFlag", "1");
			o.addProperty("ObjectId", String.valueOf(s.list("ratings").size()));
			return o;
		});
		s.on("GET", ".*/GetMiniEvalEligibilityRest/(.+)", c -> {
			boolean eligible = false;
			for (JsonElement u : s.list("users")) {
				JsonObject booking = u.getAsJsonObject().getAsJsonObject("UserBookingInfo");
				eligible |= booking != null && booking.get("BookingNumber").getAsString().equals(c.group(1))
						&& u.getAsJsonObject().get("MiniEvalDue").getAsBoolean()
						&& s.where("satisfactions", "BookingNumber", c.group(1)).isEmpty();
			}
			JsonObject o = new JsonObject();
			o.addProperty("Result", eligible);
			return o;
		});
		// Unlike OpenWeatherMap's current-weather endpoint, this route reads no appid key, so it
		// never refuses a request for a missing or wrong key, where the public service answers
		// 401. It also ignores units and language parameters. Its reply carries only the first
		// weather entry's description, id and icon, main.temp and name. The public reply also has
		// a main group in each weather entry, and coord, wind, clouds, sys, dt, timezone, id and
		// cod fields, which this route never sends.
		s.on("GET", "/data/2.5/weather", c -> {
			// The weather comes from whichever seeded destination lies closest by plain distance
			// in degrees, not from the given coordinates as OpenWeatherMap would report it. Any
			// latitude and longitude therefore give one of the seeded places, with its fixed
			// weather, icon, temperature and name.
			JsonObject place = nearest(s, Double.parseDouble(c.param("lat")), Double.parseDouble(c.param("lon")));
			JsonObject weather = new JsonObject();
			weather.addProperty("description", place.get("Weather").getAsString());
			weather.addProperty("id", place.get("WeatherId").getAsInt());
			weather.addProperty("icon", place.get("Icon").getAsString());
			JsonArray list = new JsonArray();
			list.add(weather);
			JsonObject main = new JsonObject();
			main.addProperty("temp", place.get("TempKelvin").getAsDouble());
			JsonObject o = new JsonObject();
			o.add("weather", list);
			o.add("main", main);
			o.addProperty("name", place.get("Name").getAsString());
			return o;
		});
		s.on("POST", "/AppException.svc/SaveException", c -> {
			s.list("errors").add(c.json());
			return new JsonObject();
		});
		s.on("GET", "/destinations/(\\w+)\\.png", c -> new BackendServer.Raw("image/png",
				picture(s.first("destinations", "DestinationCode", c.group(1)).get("Color").getAsString(), null, 480, 800)));
		s.on("GET", "/images/([^/]+)/(\\d+)", c -> {
			byte[] picture = PICTURES.get(c.group(1).toLowerCase());
			if (picture == null) {
				JsonObject seeded = s.first("photos", "ProfileimageGUID", c.group(1));
				if (seeded == null) {
					throw new IllegalArgumentException("no picture " + c.group(1));
				}
				picture = picture(seeded.get("Color").getAsString(), Color.WHITE, 400, 400);
			}
			return new BackendServer.Raw("image/jpeg", scale(picture, c.groupInt(2)));
		});
	}

	static JsonObject result(int result) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", result);
		return o;
	}

	static JsonObject device(String deviceId, JsonObject user) {
		JsonObject o = new JsonObject();
		o.addProperty("DeviceId", deviceId);
		o.add("User_id", user.get("User_id"));
		return o;
	}

	static JsonObject login(BackendServer s, JsonObject user) {
		JsonObject o = result(1);
		for (String field : LOGIN_FIELDS) {
			o.add(field, user.get(field));
		}
		JsonObject place = s.first("destinations", "DestinationCode", user.get("DestinationCode").getAsString());
		o.addProperty("DestinationLatitude", place.get("Latitude").getAsString());
		o.addProperty("DestinationLongitude", place.get("Longitude").getAsString());
		o.addProperty("DeviceBackgroundImage", System.getProperty("myef.server") + "/destinations/" + place.get("DestinationCode").getAsString() + ".png");
		return o;
	}

	/** The user as the profile route sends it: without password and server-only flags, with the user's photos. */
	static JsonObject profile(BackendServer s, int userId) {
		JsonObject o = s.user(userId).deepCopy();
		o.remove("Password");
		o.remove("Active");
		o.remove("MiniEvalDue");
		o.add("UserPhotoList", PhotosRoutes.slots(s, userId));
		o.addProperty("DeviceBackgroundImage", login(s, o).get("DeviceBackgroundImage").getAsString());
		return o;
	}

	/** The notices of the user's destination that are current and were inserted after afterDate. */
	static List<JsonObject> notices(BackendServer s, int userId, String afterDate) {
		String destination = s.user(userId).get("DestinationCode").getAsString();
		String now = LocalDateTime.now().toString();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject n : s.where("notices", "Destination", destination)) {
			if (n.get("UtcEndDateTime").getAsString().compareTo(now) >= 0
					&& (afterDate == null || n.get("InsertDate").getAsString().compareTo(afterDate) > 0)) {
				found.add(n);
			}
		}
		return found;
	}

	static boolean acknowledged(BackendServer s, int userId, JsonObject notice) {
		for (JsonObject ack : s.where("acks", "UserId", userId)) {
			if (ack.get("NoticeBoard_Id").equals(notice.get("NoticeBoard_Id"))) {
				return true;
			}
		}
		return false;
	}

	static JsonObject nearest(BackendServer s, double lat, double lon) {
		JsonObject best = null;
		double bestDistance = Double.MAX_VALUE;
		for (JsonElement e : s.list("destinations")) {
			JsonObject d = e.getAsJsonObject();
			double distance = Math.hypot(d.get("Latitude").getAsDouble() - lat, d.get("Longitude").getAsDouble() - lon);
			if (distance < bestDistance) {
				best = d;
				bestDistance = distance;
			}
		}
		return best;
	}

	/** A plain picture: the colour with an oval of the mark's colour, or of a darker shade where white text lies on it (mark null). */
	static byte[] picture(String color, Color mark, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.decode(color));
		g.fillRect(0, 0, width, height);
		g.setColor(mark != null ? mark : Color.decode(color).darker());
		g.fillOval(width / 4, height / 4, width / 2, height / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The picture scaled to the width of its size code: 1 thumbnail, 2 big thumbnail, 3 large, 4 school book. */
	static byte[] scale(byte[] picture, int sizeCode) throws Exception {
		int width = new int[] { 0, 100, 200, 600, 150 }[Math.min(Math.max(sizeCode, 1), 4)];
		BufferedImage source = ImageIO.read(new java.io.ByteArrayInputStream(picture));
		int height = Math.max(1, source.getHeight() * width / source.getWidth());
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}
}
