/*
 * Part of the backend stand-in (see BackendServer): school book, profiles, friend requests, notifications and chat.
 * State: "friendships" (one row per direction: UserId, FriendId, Status 0-4 as UserId sees it), "requests" (friend
 * requests and event invitations for ForUser; pending while InvitationStatus is 0), "chats" (threads: Thread_Id,
 * Users, LastRead per user), "messages" (Message_Id increasing over all threads), "likes" and "views".
 * A user is online while a device is bound to them ("devices", written by sign-in and sign-out).
 */
package com.ef.myef.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class FriendsRoutes {

	/** As ProfileDetailsActivity reads them: a pending request is 1 on the sender's side, 2 on the receiver's. */
	static final int NOT_INVITED = 0, SENT_INVITATION = 1, INVITED = 2, ACCEPTED = 3, REJECTED = 4;
	static final int PAGE = 20;

	static void register(BackendServer s) {
		s.on("GET", "/(\\d+)/friends/", c -> {
			List<JsonObject> friends = new ArrayList<>();
			for (JsonObject f : s.where("friendships", "UserId", c.group(1))) {
				if (f.get("Status").getAsInt() == ACCEPTED) {
					JsonObject o = student(s, f.get("FriendId").getAsInt());
					o.add("UpdateDate", f.get("UpdateDate"));
					friends.add(o);
				}
			}
			return friends;
		});
		s.on("GET", "/users/(\\d+)/schoolbook/students/", c -> {
			List<JsonObject> students = new ArrayList<>();
			for (JsonObject u : schoolmates(s, c.groupInt(1), c.param("destination"), c.param("arrivalDate"), c.param("depDate"))) {
				int status = status(s, c.groupInt(1), u.get("User_id").getAsInt());
				if (status != ACCEPTED) {
					JsonObject o = student(s, u.get("User_id").getAsInt());
					o.addProperty("FriendshipStatus", status);
					o.add("DestinationCode", u.get("DestinationCode"));
					o.addProperty("IsFriend", false);
					o.addProperty("IsFriendsofFriends", false);
					students.add(o);
				}
			}
			return students;
		});
		s.on("GET", "/users/(\\d+)/schoolbookme/students/", c -> {
			int me = c.groupInt(1);
			List<JsonObject> users = new ArrayList<>();
			for (JsonObject u : schoolmates(s, me, c.param("destination"), c.param("arrivaldate"), c.param("depDate"))) {
				int id = u.get("User_id").getAsInt();
				List<JsonObject> photos = s.where("photos", "UserId", id);
				int status = status(s, me, id);
				if (!photos.isEmpty() && status != SENT_INVITATION && status != ACCEPTED) {
					JsonObject photo = photos.get(photos.size() - 1);
					JsonObject o = new JsonObject();
					o.addProperty("UserId", id);
					o.add("FirstName", u.get("FirstName"));
					o.add("LastName", u.get("LastName"));
					o.add("LikeCount", photo.get("LikeCount"));
					o.add("MePhotoMediaId", photo.get("ProfileimageGUID"));
					o.add("MeTypeId", photo.get("MeUserPhotoTypeId"));
					o.addProperty("IsLike", liked(s, me, photo.get("ProfileimageGUID").getAsString()) ? 1 : 0);
					o.addProperty("ViewCount", s.where("views", "UserId", id).size());
					users.add(o);
				}
			}
			return users;
		});
		s.on("GET", "/chat/onlinefriends/", c -> {
			List<Integer> online = new ArrayList<>();
			for (JsonObject f : s.where("friendships", "UserId", c.param("user_Id"))) {
				if (f.get("Status").getAsInt() == ACCEPTED && !s.where("devices", "User_id", f.get("FriendId")).isEmpty()) {
					online.add(f.get("FriendId").getAsInt());
				}
			}
			return online;
		});
		s.on("GET", "/users/(\\d+)/LikeStatus/", c -> {
			int me = c.groupInt(1), friend = c.paramInt("requserid");
			if (me != friend && s.where("views", "UserId", friend).stream().noneMatch(v -> v.get("Viewer").getAsInt() == me)) {
				JsonObject view = new JsonObject();
				view.addProperty("UserId", friend);
				view.addProperty("Viewer", me);
				s.list("views").add(view);
			}
			List<JsonObject> statuses = new ArrayList<>();
			for (JsonObject p : s.where("photos", "UserId", friend)) {
				JsonObject o = new JsonObject();
				o.add("ProfileImageGuid", p.get("ProfileimageGUID"));
				o.addProperty("IsLike", liked(s, me, p.get("ProfileimageGUID").getAsString()) ? 1 : 0);
				statuses.add(o);
			}
			return statuses;
		});
		s.on("POST", "/(\\d+)/likemephoto/", c -> {
			int me = c.groupInt(1);
			JsonObject photo = s.first("photos", "ProfileimageGUID", c.param("photoalbumGuid"));
			if (photo == null || photo.get("UserId").getAsInt() != c.paramInt("photouserid") || me == c.paramInt("photouserid")
					|| liked(s, me, c.param("photoalbumGuid"))) {
				return BackendServer.status(0);
			}
			JsonObject like = new JsonObject();
			like.addProperty("UserId", me);
			like.add("ProfileimageGUID", photo.get("ProfileimageGUID"));
			s.list("likes").add(like);
			photo.addProperty("LikeCount", photo.get("LikeCount").getAsInt() + 1);
			return post(1, photo.get("LikeCount").getAsString(), "Like");
		});
		s.on("POST", "/sendrequests", c -> {
			JsonObject body = c.json().getAsJsonObject();
			int me = body.get("UserID").getAsInt(), friend = body.get("FriendID").getAsInt();
			int status = status(s, me, friend);
			if (me == friend || s.user(friend) == null || status == ACCEPTED || status == SENT_INVITATION) {
				return BackendServer.status(0);
			}
			for (Iterator<JsonElement> i = s.list("requests").iterator(); i.hasNext();) {
				JsonObject r = i.next().getAsJsonObject();
				if (isFriendRequest(r, me, friend) || isFriendRequest(r, friend, me)) {
					i.remove();
				}
			}
			setStatus(s, me, friend, SENT_INVITATION);
			setStatus(s, friend, me, INVITED);
			JsonObject sender = s.user(me);
			JsonObject request = new JsonObject();
			request.addProperty("RequestId", nextId(s.list("requests"), "RequestId"));
			request.addProperty("ForUser", friend);
			request.addProperty("UserId", me);
			request.addProperty("InvitedBy", me);
			request.add("Username", sender.get("FirstName"));
			request.add("MediaId", sender.get("ProfileImageGuid"));
			request.addProperty("RequestTypeId", 1);
			request.addProperty("InvitationStatus", 0);
			request.addProperty("InsertDate", now());
			s.list("requests").add(request);
			return post(1, request.get("RequestId").getAsString(), "Request");
		});
		s.on("GET", "/requests/(\\d+)", c -> {
			int me = c.groupInt(1);
			List<JsonObject> requests = new ArrayList<>();
			for (JsonObject r : s.where("requests", "ForUser", me)) {
				if (r.get("InvitationStatus").getAsInt() == 0) {
					requests.add(r);
				}
			}
			for (JsonObject thread : threads(s, me)) {
				List<JsonObject> unread = messages(s, thread.get("Thread_Id").getAsInt(), lastRead(thread, me), Integer.MAX_VALUE);
				unread.removeIf(m -> m.get("InsertBy_Id").getAsInt() == me);
				if (!unread.isEmpty()) {
					JsonObject last = unread.get(unread.size() - 1);
					JsonObject r = new JsonObject();
					r.add("UserId", last.get("InsertBy_Id"));
					r.add("Username", last.get("Name"));
					r.add("RequestId", thread.get("Thread_Id"));
					r.add("InvitedBy", last.get("InsertBy_Id"));
					r.add("MediaId", last.get("ProfileImageId"));
					r.add("Description", last.get("Body"));
					r.addProperty("RequestTypeId", 11);
					r.addProperty("InvitationStatus", 0);
					requests.add(r);
				}
			}
			return requests;
		});
		s.on("POST", "/updateinvitationrequests", c -> {
			JsonObject body = c.json().getAsJsonObject();
			int me = body.get("UserId").getAsInt(), answer = body.get("InvitationStatus").getAsInt();
			JsonObject request = s.first("requests", "RequestId", body.get("RequestId").getAsInt());
			if (request == null || request.get("ForUser").getAsInt() != me || request.get("InvitationStatus").getAsInt() != 0
					|| (answer != ACCEPTED && answer != REJECTED)) {
				return BackendServer.status(0);
			}
			request.addProperty("InvitationStatus", answer);
			if (request.get("RequestTypeId").getAsInt() == 1) {
				setStatus(s, me, request.get("InvitedBy").getAsInt(), answer);
				setStatus(s, request.get("InvitedBy").getAsInt(), me, answer);
			}
			return post(1, request.get("RequestId").getAsString(), "Request");
		});
		s.on("POST", "/chat/createchatRoom/", c -> {
			JsonObject body = c.json().getAsJsonObject();
			int me = body.get("User_Id").getAsInt(), friend = body.get("Friend_Id").getAsInt();
			if (status(s, me, friend) != ACCEPTED) {
				return BackendServer.status(0);
			}
			JsonObject thread = thread(s, me, friend);
			if (thread == null) {
				thread = new JsonObject();
				thread.addProperty("Thread_Id", nextId(s.list("chats"), "Thread_Id"));
				JsonArray users = new JsonArray();
				users.add(me);
				users.add(friend);
				thread.add("Users", users);
				thread.add("LastRead", new JsonObject());
				s.list("chats").add(thread);
			}
			return post(1, thread.get("Thread_Id").getAsString(), "Thread");
		});
		s.on("POST", "/chat/sendmessage/", c -> {
			JsonObject body = c.json().getAsJsonObject();
			int me = body.get("InsertBy_Id").getAsInt();
			JsonObject thread = s.first("chats", "Thread_Id", body.get("Thread_Id").getAsInt());
			JsonElement text = body.has("Body") && !body.get("Body").isJsonNull() ? body.get("Body") : body.get("Message");
			if (thread == null || !thread.getAsJsonArray("Users").contains(body.get("InsertBy_Id")) || text == null || text.isJsonNull()) {
				return BackendServer.status(0);
			}
			JsonObject message = new JsonObject();
			message.addProperty("Message_Id", nextId(s.list("messages"), "Message_Id"));
			message.add("Thread_Id", thread.get("Thread_Id"));
			message.addProperty("InsertBy_Id", me);
			message.add("Body", text);
			message.addProperty("InsertDate", now());
			s.list("messages").add(message);
			thread.getAsJsonObject("LastRead").add(String.valueOf(me), message.get("Message_Id"));
			return post(1, message.get("Message_Id").getAsString(), "Message");
		});
		s.on("GET", "/chat/recievemessage/", c -> chat(s, c.paramInt("thread_Id"), c.paramInt("user_Id"),
				messages(s, c.paramInt("thread_Id"), c.paramInt("message_Id"), Integer.MAX_VALUE)));
		s.on("GET", "/chat/oldmessage/", c -> {
			int before = c.paramInt("oldmessage_Id");
			List<JsonObject> page = messages(s, c.paramInt("thread_id"), -1, before <= 0 ? Integer.MAX_VALUE : before);
			return chat(s, c.paramInt("thread_id"), c.paramInt("user_Id"), page.subList(Math.max(0, page.size() - PAGE), page.size()));
		});
	}

	/** Another student's profile (asked without a user name): only the photos they uploaded. */
	static JsonObject friendProfile(BackendServer s, int userId) {
		JsonObject o = StartRoutes.profile(s, userId);
		JsonArray photos = new JsonArray();
		for (JsonElement p : o.getAsJsonArray("UserPhotoList")) {
			if (!p.getAsJsonObject().get("ProfileimageGUID").getAsString().isEmpty()) {
				photos.add(p);
			}
		}
		o.add("UserPhotoList", photos);
		return o;
	}

	/** The friendship status of friend as me sees it: NOT_INVITED when they never met. */
	static int status(BackendServer s, int me, int friend) {
		for (JsonObject f : s.where("friendships", "UserId", me)) {
			if (f.get("FriendId").getAsInt() == friend) {
				return f.get("Status").getAsInt();
			}
		}
		return NOT_INVITED;
	}

	static void setStatus(BackendServer s, int me, int friend, int status) {
		for (JsonObject f : s.where("friendships", "UserId", me)) {
			if (f.get("FriendId").getAsInt() == friend) {
				f.addProperty("Status", status);
				f.addProperty("UpdateDate", now());
				return;
			}
		}
		JsonObject f = new JsonObject();
		f.addProperty("UserId", me);
		f.addProperty("FriendId", friend);
		f.addProperty("Status", status);
		f.addProperty("UpdateDate", now());
		s.list("friendships").add(f);
	}

	static boolean isFriendRequest(JsonObject r, int from, int to) {
		return r.get("RequestTypeId").getAsInt() == 1 && r.get("InvitedBy").getAsInt() == from && r.get("ForUser").getAsInt() == to;
	}

	/** Active users at the destination whose stay overlaps [arrival, departure], without me. */
	static List<JsonObject> schoolmates(BackendServer s, int me, String destination, String arrival, String departure) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject u : s.where("users", "DestinationCode", destination)) {
			JsonObject booking = u.getAsJsonObject("UserBookingInfo");
			if (u.get("User_id").getAsInt() != me && u.get("Active").getAsBoolean() && booking != null
					&& day(booking.get("ArrivalDate").getAsString()).compareTo(day(departure)) <= 0
					&& day(booking.get("DepartureDate").getAsString()).compareTo(day(arrival)) >= 0) {
				found.add(u);
			}
		}
		return found;
	}

	/** A school book entry: Friend_id, names, profile picture and me-photo count. */
	static JsonObject student(BackendServer s, int userId) {
		JsonObject u = s.user(userId);
		JsonObject o = new JsonObject();
		o.addProperty("Friend_id", userId);
		o.add("FirstName", u.get("FirstName"));
		o.add("LastName", u.get("LastName"));
		o.add("ProfileImageGuid", u.get("ProfileImageGuid"));
		o.addProperty("UpdateDate", now());
		o.addProperty("MePhotoCount", s.where("photos", "UserId", userId).size());
		return o;
	}

	static boolean liked(BackendServer s, int me, String guid) {
		return s.where("likes", "ProfileimageGUID", guid).stream().anyMatch(l -> l.get("UserId").getAsInt() == me);
	}

	static List<JsonObject> threads(BackendServer s, int me) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.list("chats")) {
			if (e.getAsJsonObject().getAsJsonArray("Users").contains(new com.google.gson.JsonPrimitive(me))) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	/** The thread of the pair, or null. */
	static JsonObject thread(BackendServer s, int me, int friend) {
		for (JsonObject t : threads(s, me)) {
			if (t.getAsJsonArray("Users").contains(new com.google.gson.JsonPrimitive(friend))) {
				return t;
			}
		}
		return null;
	}

	static int lastRead(JsonObject thread, int me) {
		JsonElement id = thread.getAsJsonObject("LastRead").get(String.valueOf(me));
		return id == null ? 0 : id.getAsInt();
	}

	/** The thread's messages with after < Message_Id < before, ascending, with the sender's name and picture. */
	static List<JsonObject> messages(BackendServer s, int threadId, int after, int before) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject m : s.where("messages", "Thread_Id", threadId)) {
			int id = m.get("Message_Id").getAsInt();
			if (id > after && id < before) {
				JsonObject o = m.deepCopy();
				JsonObject sender = s.user(m.get("InsertBy_Id").getAsInt());
				o.add("Name", sender.get("FirstName"));
				o.add("ProfileImageId", sender.get("ProfileImageGuid"));
				found.add(o);
			}
		}
		found.sort((a, b) -> a.get("Message_Id").getAsInt() - b.get("Message_Id").getAsInt());
		return found;
	}

	/** The answer of both chat reads; the messages given are now read by the user. */
	static JsonObject chat(BackendServer s, int threadId, int me, List<JsonObject> messages) {
		JsonObject thread = s.first("chats", "Thread_Id", threadId);
		if (thread == null || !thread.getAsJsonArray("Users").contains(new com.google.gson.JsonPrimitive(me))) {
			messages = new ArrayList<>();
		} else if (!messages.isEmpty()) {
			int last = messages.get(messages.size() - 1).get("Message_Id").getAsInt();
			thread.getAsJsonObject("LastRead").addProperty(String.valueOf(me), Math.max(last, lastRead(thread, me)));
		}
		JsonArray list = new JsonArray();
		messages.forEach(list::add);
		JsonObject o = new JsonObject();
		o.addProperty("Thread_Id", threadId);
		o.add("ChatMessages", list);
		return o;
	}

	static int nextId(JsonArray list, String field) {
		int max = 0;
		for (JsonElement e : list) {
			max = Math.max(max, e.getAsJsonObject().get(field).getAsInt());
		}
		return max + 1;
	}

	static JsonObject post(int flag, String objectId, String objectType) {
		JsonObject o = BackendServer.status(flag);
		o.addProperty("ObjectId", objectId);
		o.addProperty("ObjectType", objectType);
		return o;
	}

	static String day(String date) {
		return date.substring(0, 10);
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}
}
