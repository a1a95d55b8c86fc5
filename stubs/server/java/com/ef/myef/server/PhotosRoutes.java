/*
 * Part of the backend stand-in (see BackendServer): me photos, pulse posts, student id, barcode and notice board.
 */
package com.ef.myef.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

class PhotosRoutes {

	/** Me photo types 1..12 (the app names them me1..me12). */
	static final int ME_TYPES = 12;

	static void register(BackendServer s) {
		s.on("POST", "/(\\d+)/uploadmephoto/", c -> {
			String guid = store(c.body);
			if (guid == null || s.user(c.groupInt(1)) == null) {
				return BackendServer.status(0);
			}
			JsonObject photo = photo(s, c.groupInt(1), c.paramInt("phototypeid"));
			if (photo == null) {
				photo = new JsonObject();
				photo.addProperty("UserId", c.groupInt(1));
				photo.addProperty("UserPhotoId", nextId(s.list("photos"), "UserPhotoId"));
				photo.addProperty("MeUserPhotoTypeId", c.paramInt("phototypeid"));
				photo.addProperty("LikeCount", 0);
				photo.addProperty("Islike", 0);
				photo.addProperty("UserPhotoCategory", "Me");
				s.list("photos").add(photo);
			}
			photo.addProperty("ProfileimageGUID", guid);
			JsonObject o = BackendServer.status(1);
			o.addProperty("ObjectId", guid);
			o.addProperty("ObjectType", "UserPhoto");
			return o;
		});
		s.on("POST", "/(\\d+)/uploadprofilephoto/", c -> {
			JsonObject user = s.user(c.groupInt(1));
			String guid = c.param("photoalbumGuid");
			for (JsonObject photo : s.where("photos", "UserId", c.groupInt(1))) {
				if (guid != null && !guid.isEmpty() && photo.get("ProfileimageGUID").getAsString().equalsIgnoreCase(guid)) {
					user.addProperty("ProfileImageGuid", photo.get("ProfileimageGUID").getAsString());
					return BackendServer.status(1);
				}
			}
			return BackendServer.status(0);
		});
		s.on("GET", "/users/(\\d+)/barcode", c -> new BackendServer.Raw("image/png",
				barcode(s.user(c.groupInt(1)).getAsJsonObject("UserBookingInfo").get("BookingNumber").getAsString())));
		s.on("POST", "/pulse/message", c -> {
			JsonObject body = c.json().getAsJsonObject();
			String subject = text(body, "Subject");
			String message = text(body, "Message");
			JsonObject user = s.user(body.get("UserId").getAsInt());
			if (user == null || subject.isEmpty() || message.isEmpty()) {
				return BackendServer.status(0);
			}
			String destination = text(body, "DestinationCode");
			addPulse(s, user, destination.isEmpty() || destination.equals("empty") ? text(user, "DestinationCode") : destination,
					subject, message, null);
			return BackendServer.status(1);
		});
		s.on("POST", "/pulse/photo", c -> {
			JsonObject body = c.json().getAsJsonObject();
			JsonObject user = s.user(body.get("UserId").getAsInt());
			String guid = store(Base64.getMimeDecoder().decode(text(body, "Stream")));
			if (user == null || guid == null) {
				return BackendServer.status(0);
			}
			addPulse(s, user, text(user, "DestinationCode"), text(body, "Caption"), text(body, "Description"), guid);
			return BackendServer.status(1);
		});
		s.on("GET", "/Layouts/Destination/DestinationPulse.aspx", c -> {
			// the token is Base64Utils.getEncodedUserId: URL-safe Base64 of the user id, no padding
			int userId = Integer.parseInt(new String(Base64.getUrlDecoder().decode(c.param("ipaduserid")), StandardCharsets.UTF_8));
			String destination = text(s.user(userId), "DestinationCode");
			StringBuilder html = new StringBuilder("<html><body><h1>Pulse "
					+ html(text(s.first("destinations", "DestinationCode", destination), "Name")) + "</h1>\n");
			List<JsonObject> pulses = s.where("pulses", "DestinationCode", destination);
			for (int i = pulses.size() - 1; i >= 0; i--) {
				JsonObject p = pulses.get(i);
				html.append("<div class=\"pulse\"><h2>").append(html(text(p, "Subject"))).append("</h2><p>")
						.append(html(text(p, "Message"))).append("</p>");
				if (p.has("ImageGuid")) {
					html.append("<img src=\"/images/").append(p.get("ImageGuid").getAsString()).append("/3\"/>");
				}
				html.append("<small>").append(html(text(p, "Author"))).append(", ").append(text(p, "Time")).append("</small></div>\n");
			}
			if (pulses.isEmpty()) {
				html.append("<p>No pulses yet.</p>\n");
			}
			return new BackendServer.Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
		});
	}

	/** The user's photo list as the profile sends it: one slot per me photo type, with an empty GUID where none was uploaded. */
	static JsonArray slots(BackendServer s, int userId) {
		JsonArray slots = new JsonArray();
		for (int type = 1; type <= ME_TYPES; type++) {
			JsonObject photo = photo(s, userId, type);
			if (photo == null) {
				photo = new JsonObject();
				photo.addProperty("UserPhotoId", 0);
				photo.addProperty("MeUserPhotoTypeId", type);
				photo.addProperty("ProfileimageGUID", "");
				photo.addProperty("LikeCount", 0);
				photo.addProperty("Islike", 0);
				photo.addProperty("UserPhotoCategory", "Me");
			}
			slots.add(photo);
		}
		return slots;
	}

	static JsonObject photo(BackendServer s, int userId, int type) {
		for (JsonObject photo : s.where("photos", "UserId", userId)) {
			if (photo.get("MeUserPhotoTypeId").getAsInt() == type) {
				return photo;
			}
		}
		return null;
	}

	/** Keeps a picture under a new lowercase GUID; null when the bytes are no image. */
	static String store(byte[] picture) throws Exception {
		if (picture.length == 0 || ImageIO.read(new ByteArrayInputStream(picture)) == null) {
			return null;
		}
		String guid = UUID.randomUUID().toString().toLowerCase();
		StartRoutes.PICTURES.put(guid, picture);
		return guid;
	}

	static void addPulse(BackendServer s, JsonObject user, String destination, String subject, String message, String guid) {
		JsonObject pulse = new JsonObject();
		pulse.addProperty("PulseId", nextId(s.list("pulses"), "PulseId"));
		pulse.add("UserId", user.get("User_id"));
		pulse.addProperty("Author", text(user, "FirstName") + " " + text(user, "LastName"));
		pulse.addProperty("DestinationCode", destination);
		pulse.addProperty("Subject", subject);
		pulse.addProperty("Message", message);
		if (guid != null) {
			pulse.addProperty("ImageGuid", guid);
		}
		pulse.addProperty("Time", LocalDateTime.now().withNano(0).toString());
		s.list("pulses").add(pulse);
	}

	static int nextId(JsonArray list, String field) {
		int max = 0;
		for (JsonElement e : list) {
			if (e.getAsJsonObject().has(field)) {
				max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
			}
		}
		return max + 1;
	}

	static String text(JsonObject o, String field) {
		return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	static String html(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A plain barcode of the text: a guard, then per character its 8 bits as wide (1) or narrow (0) bars, then a guard. */
	static byte[] barcode(String text) throws Exception {
		StringBuilder bars = new StringBuilder("101");
		for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
			for (int bit = 7; bit >= 0; bit--) {
				bars.append((b >> bit & 1) == 1 ? "1110" : "10");
			}
		}
		bars.append("101");
		int unit = 2;
		BufferedImage image = new BufferedImage((bars.length() + 20) * unit, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		for (int i = 0; i < bars.length(); i++) {
			if (bars.charAt(i) == '1') {
				g.fillRect((i + 10) * unit, 8, unit, 64);
			}
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
