/*
 * Converts model objects into ContentValues rows keyed by column name, one method per table, for
 * callers to insert through the provider. Single-object methods return one row; list methods size
 * an array from the list (zero for null) and fill one row per element, except
 * getMePhotoUserValues, which drops the caller's own entry, and getContactValues, which appends an
 * extra row for the device's current position. Many numbers are stored as decimal text through
 * String.valueOf while others go in with their getters' own types, so a column's stored type
 * depends on the method that wrote it. getCalendarValues builds on getActivityValues, and
 * getContactValues is the only instance method, the one that reads location and geocoder services.
 */
package com.ef.myef.provider;

import android.content.ContentValues;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.ef.myef.model.ActivityAddOn;
import com.ef.myef.model.CalendarEvent;
import com.ef.myef.model.Contacts;
import com.ef.myef.model.LoginResult;
import com.ef.myef.model.MePhotoUser;
import com.ef.myef.model.NoticeModel;
import com.ef.myef.model.Request;
import com.ef.myef.model.UserBooking;
import com.ef.myef.model.UserPhoto;
import com.ef.myef.model.UserProfile;
import com.ef.myef.util.FriendshipAndSchoolStudentsDataholder;
import com.ef.myef.util.MyEfUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the server's models into rows for MyEFProvider. Keys are the column names of
 * MyEfDatabaseHelper. The array methods return an empty array, never null, for a null list.
 */
public class MyEFContentValues {

	/**
	 * _id and the destination coordinates go in with the getters' own types, without the
	 * conversion to text that getProfileValues applies to its ids.
	 */
	public static ContentValues getLoginResultContactValues(LoginResult loginResult) {
		ContentValues values = new ContentValues();
		values.put("_id", loginResult.getUser_id());
		values.put("firstName", loginResult.getFirstName());
		values.put("lastName", loginResult.getLastName());
		values.put("profileImageGuid", loginResult.getProfileImageGuid());
		values.put("languageCode", loginResult.getLanguageCode());
		values.put("destinationCode", loginResult.getDestinationCode());
		values.put("destinationCountryCode", loginResult.getDestinationCountryCode());
		values.put("destinationLongitude", loginResult.getDestinationLongitude());
		values.put("deviceBackgroundImage", loginResult.getDeviceBackgroundImage());
		values.put("destinationLatitude", loginResult.getDestinationLatitude());
		return values;
	}

	/**
	 * Builds the profile row from every scalar field except IsLTUserRegionBased; the nested
	 * booking and photo list are left out, and lastSyncTime is stamped with the time of this call
	 * rather than read from the profile.
	 */
	public static ContentValues getProfileValues(UserProfile profile) {
		ContentValues values = new ContentValues();
		// The user id as decimal text, so 4711 is stored as "4711".
		values.put("_id", String.valueOf(profile.getUser_id()));
		values.put("interestXml", profile.getInterestXml());
		values.put("introductionText", profile.getIntroductionText());
		values.put("email1", profile.getEmail1());
		values.put("email2", profile.getEmail2());
		values.put("faceBookId", profile.getFaceBookId());
		values.put("firstName", profile.getFirstName());
		values.put("lastName", profile.getLastName());
		values.put("dateOfBirth", profile.getDateOfBirth());
		values.put("maritalStatus", profile.getMaritalStatus());
		// ContentValues has no char overload, so the gender code is stored as a one-character
		// string: 'M' becomes "M".
		values.put("genderCode", String.valueOf(profile.getGenderCode()));
		values.put("hometown", profile.getHometown());
		values.put("hometownSchool", profile.getHometownSchool());
		values.put("homeCountryCode", profile.getHomeCountryCode());
		values.put("homeCountryName", profile.getHomeCountryName());
		values.put("profileImageGuid", profile.getProfileImageGuid());
		values.put("mobile", profile.getMobile());
		values.put("address", profile.getAddress());
		values.put("postalCode", profile.getPostalCode());
		values.put("state", profile.getState());
		values.put("region", profile.getRegion());
		values.put("city", profile.getCity());
		values.put("userName", profile.getUserName());
		// The numeric type, as the school book routes take it back (SchoolBookHelper.readUserTypeFromDB).
		values.put("userType", String.valueOf(profile.getUserType()));
		// Stored as the text "true" or "false", not as 1 or 0.
		values.put("forwardMessagesToEmail", String.valueOf(profile.isForwardMessagesToEmail()));
		values.put("studentStatusName", profile.getStudentStatusName());
		values.put("currencyCode", profile.getCurrencyCode());
		values.put("price", profile.getPrice());
		values.put("emailDefaultText", profile.getEmailDefaultText());
		values.put("destinationName", profile.getDestinationName());
		values.put("deviceBackgroundImage", profile.getDeviceBackgroundImage());
		values.put("availableCredits", profile.getAvailableCredits());
		values.put("meLikeCount", String.valueOf(profile.getMeLikeCount()));
		// Whole minutes since the epoch (unit 2 of getCurrentTime), as text; 1,500,000,000,000 ms
		// gives "25000000".
		values.put("lastSyncTime", String.valueOf(MyEfUtil.getCurrentTime(2)));
		return values;
	}

	/**
	 * studentId holds the booking number, which the calendar and contacts read back.
	 */
	public static ContentValues getBookingValues(UserBooking booking) {
		ContentValues values = new ContentValues();
		// Keyed like the profile row, by the user id as text.
		values.put("_id", String.valueOf(booking.getUser_id()));
		values.put("arrivalDate", booking.getArrivalDate());
		values.put("courseTypeCode", booking.getCourseTypeCode());
		values.put("poseidonSchoolCode", booking.getPoseidonSchoolCode());
		values.put("departureDate", booking.getDepartureDate());
		values.put("destinationCode", booking.getDestinationCode());
		values.put("studentId", booking.getBookingNumber());
		return values;
	}

	/**
	 * Every row of one call carries the same _id, the given userId, so _id groups a user's photos
	 * here and userPhotoId tells them apart.
	 */
	public static ContentValues[] getUserPhotosValues(List<UserPhoto> photos, String userId) {
		ContentValues[] rows = new ContentValues[photos == null ? 0 : photos.size()];
		for (int i = 0; i < rows.length; i++) {
			UserPhoto photo = photos.get(i);
			ContentValues values = rows[i] = new ContentValues();
			values.put("_id", userId);
			// Ids, type and like count are stored as decimal text; the image guid and category go
			// in as returned.
			values.put("userPhotoId", String.valueOf(photo.getUserPhotoId()));
			values.put("meUserPhotoType", String.valueOf(photo.getMeUserPhotoTypeId()));
			values.put("profileImageGuid", photo.getProfileimageGUID());
			values.put("likeCount", String.valueOf(photo.getLikeCount()));
			values.put("userPhotoCatagory", photo.getUserPhotoCategory());
		}
		return rows;
	}

	/**
	 * One row per request in list order, keyed by the requesting user's id as text; the ids, type
	 * and status are converted to decimal text while the dates, media id and description are
	 * copied as given.
	 */
	public static ContentValues[] getNoticationValues(List<Request> requests) {
		ContentValues[] rows = new ContentValues[requests == null ? 0 : requests.size()];
		for (int i = 0; i < rows.length; i++) {
			Request request = requests.get(i);
			ContentValues values = rows[i] = new ContentValues();
			values.put("_id", String.valueOf(request.getUserId()));
			values.put("userName", request.getUsername());
			values.put("reqId", String.valueOf(request.getRequestId()));
			values.put("invitedBy", String.valueOf(request.getInvitedBy()));
			values.put("insertDate", request.getInsertDate());
			values.put("notificationEndDate", request.getNotificationEndDate());
			values.put("requestTypeId", String.valueOf(request.getRequestTypeId()));
			// status holds the invitation status code, not the request type, which has its own
			// column.
			values.put("status", String.valueOf(request.getInvitationStatus()));
			values.put("mediaId", request.getMediaId());
			values.put("description", request.getDescription());
			values.put("startDateTime", request.getStartDateTime());
			values.put("endDateTime", request.getEndDateTime());
		}
		return rows;
	}

	/**
	 * One row per student (the owner's user id is the key), leaving out the user's own photos.
	 */
	public static ContentValues[] getMePhotoUserValues(List<MePhotoUser> users, int userId) {
		// Collected in a list and turned into an array at the end, because how many rows survive
		// the skip below is known only after the loop.
		List<ContentValues> rows = new ArrayList<ContentValues>();
		// A null list is iterated as an empty one, so the result is then an empty array.
		for (MePhotoUser user : users == null ? new ArrayList<MePhotoUser>() : users) {
			// Compares int ids: with users 5, 9 and 5 and userId 5, only the row for 9 is kept.
			if (user.getUserId() == userId) {
				continue;
			}
			ContentValues values = new ContentValues();
			// Unlike the profile row, _id and the counts go in with their getters' own types
			// rather than as text.
			values.put("_id", user.getUserId());
			values.put("first_name", user.getFirstName());
			values.put("last_name", user.getLastName());
			values.put("like_count", user.getLikeCount());
			values.put("me_photo_mediaid", user.getMePhotoMediaId());
			values.put("me_typeid", user.getMeTypeId());
			values.put("is_like", user.getIsLike());
			values.put("view_count", user.getViewCount());
			rows.add(values);
		}
		return rows.toArray(new ContentValues[rows.size()]);
	}

	/**
	 * Unlike getUserPhotosValues, _id here is each photo's own id, so rows are told apart by key,
	 * and the column names start with capitals.
	 */
	public static ContentValues[] getFriendProfilePhotoContactValues(List<UserPhoto> photos) {
		ContentValues[] rows = new ContentValues[photos == null ? 0 : photos.size()];
		for (int i = 0; i < rows.length; i++) {
			UserPhoto photo = photos.get(i);
			ContentValues values = rows[i] = new ContentValues();
			values.put("_id", photo.getUserPhotoId());
			values.put("MeUserPhotoTypeId", photo.getMeUserPhotoTypeId());
			values.put("ProfileimageGUID", photo.getProfileimageGUID());
			values.put("LikeCount", photo.getLikeCount());
			values.put("Islike", photo.getIslike());
			values.put("UserPhotoCategory", photo.getUserPhotoCategory());
		}
		return rows;
	}

	/**
	 * One row per friend in list order, keyed by the friend's id; a null list gives no rows.
	 */
	public static ContentValues[] getOnlineFriendsValues(List<FriendshipAndSchoolStudentsDataholder> friends) {
		ContentValues[] rows = new ContentValues[friends == null ? 0 : friends.size()];
		for (int i = 0; i < rows.length; i++) {
			FriendshipAndSchoolStudentsDataholder friend = friends.get(i);
			ContentValues values = rows[i] = new ContentValues();
			values.put("_id", friend.getFriend_id());
			values.put("firstName", friend.getFirstName());
			values.put("lastName", friend.getLastName());
			values.put("profileImageGuid", friend.getProfileImageGuid());
			values.put("updateDate", friend.getUpdateDate());
			values.put("mePhotoCount", friend.getMePhotoCount());
			values.put("isFriend", friend.isFriend());
			values.put("friendshipStatus", friend.getFriendshipStatus());
			// Online status becomes 1 or 0, while isFriend is put as its getter returns it.
			values.put("friendOnlineStatus", friend.isFriendOnlineStatus() ? 1 : 0);
			values.put("threadId", friend.getThreadId());
		}
		return rows;
	}

	/**
	 * One row per contact, each with the device's current position, then a last row holding only
	 * the current position (label NULL, so it sorts last by "label DESC"), which the contacts
	 * screen shows as the ride entry. Places the geocoder or location can't give stay NULL.
	 */
	public ContentValues[] getContactValues(Context context, List<Contacts> contacts, String userId) {
		// One geocoder serves both the current-position lookup and every contact address.
		Geocoder geocoder = new Geocoder(context);
		// current is both the template copied into each contact row and, at the end, the extra
		// last row itself.
		ContentValues current = new ContentValues();
		current.put("_id", userId);
		// A null location leaves currentlat, currentlog and currentaddress out of every row, so
		// those columns stay NULL.
		Location location = getLastKnownLocation(context);
		if (location != null) {
			current.put("currentlat", String.valueOf(location.getLatitude()));
			current.put("currentlog", String.valueOf(location.getLongitude()));
			try {
				// Asks for at most one address and keeps only its first address line.
				List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					current.put("currentaddress", found.get(0).getAddressLine(0));
				}
			} catch (Exception e) {
				// no geocoder answer: the current address stays NULL
			}
		}
		// One slot more than there are contacts, for the trailing position row; 3 contacts give 4
		// rows (0 to 2 contacts, 3 the position), and a null list gives only that row.
		ContentValues[] rows = new ContentValues[contacts == null ? 1 : contacts.size() + 1];
		for (int i = 0; i < rows.length - 1; i++) {
			Contacts contact = contacts.get(i);
			// The copy constructor gives each contact row its own copy of _id and the current
			// position, so the columns added below never reach current.
			ContentValues values = rows[i] = new ContentValues(current);
			values.put("label", contact.getTypeOfAddress());
			values.put("address", contact.getAddress());
			values.put("mainphone", contact.getMainPhoneNumber());
			values.put("mobilephone", contact.getMobilePhoneNumber());
			values.put("emergencyphone", contact.getEmergencyPhone());
			try {
				// Geocodes the contact's address to its first match; a failure here affects only
				// this contact's lat and log.
				List<Address> found = geocoder.getFromLocationName(contact.getAddress(), 1);
				if (found != null && !found.isEmpty()) {
					values.put("lat", String.valueOf(found.get(0).getLatitude()));
					values.put("log", String.valueOf(found.get(0).getLongitude()));
				}
			} catch (Exception e) {
				// no geocoder answer (or no address): lat and log stay NULL
			}
		}
		// Stored only after the loop has finished copying current, so the last row holds just _id
		// and the position values.
		rows[rows.length - 1] = current;
		return rows;
	}

	/**
	 * The first last-known position of an enabled provider; null without one or without the
	 * location permission.
	 */
	private static Location getLastKnownLocation(Context context) {
		try {
			LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			// getProviders(true) lists only enabled providers; they are tried in the order
			// returned and the first non-null fix is used, whatever its age or accuracy.
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null) {
					return location;
				}
			}
		} catch (SecurityException e) {
			// no location permission
		}
		return null;
	}

	/**
	 * rows[i] lines up with events.get(i) because getActivityValues keeps the list order; a null
	 * list gives zero rows, so events.get is never reached.
	 */
	public static ContentValues[] getCalendarValues(Context context, List<CalendarEvent> events) {
		ContentValues[] rows = getActivityValues(context, events);
		for (int i = 0; i < rows.length; i++) {
			rows[i].put("Note", events.get(i).getNote());
		}
		return rows;
	}

	/**
	 * The upcomingActivitiesTable row of each event; calendarEventTable has the same columns
	 * plus Note. addOnCount is the number of add-ons, as text.
	 */
	public static ContentValues[] getActivityValues(Context context, List<CalendarEvent> events) {
		// One row per event in list order; a null list gives no rows.
		ContentValues[] rows = new ContentValues[events == null ? 0 : events.size()];
		for (int i = 0; i < rows.length; i++) {
			CalendarEvent event = events.get(i);
			ContentValues values = rows[i] = new ContentValues();
			// _id is the event id as text; the other columns go in as their getters return them,
			// apart from addOnCount.
			values.put("_id", String.valueOf(event.getCalendarEvent_id()));
			values.put("eventName", event.getName());
			values.put("event_description", event.getDescription());
			values.put("startDateTime", event.getStartDateTime());
			values.put("endDateTime", event.getEndDateTime());
			values.put("MediaId", event.getMediaId());
			values.put("calendarEventType_id", event.getCalendarEventType_id());
			values.put("InsertBy_id", event.getInsertBy_id());
			values.put("InsertDate", event.getInsertDate());
			values.put("LocationName", event.getLocationName());
			values.put("Address", event.getAddress());
			values.put("Latitude", event.getLatitude());
			values.put("Longitude", event.getLongitude());
			values.put("InvitationStatus_id", event.getInvitationStatus_id());
			values.put("CalendarEventStatus", event.getCalendarEventStatus());
			values.put("DestinationCode", event.getDestinationCode());
			values.put("UpdateDate", event.getUpdateDate());
			values.put("IsJoinIgnore", event.getIsJoinIgnore());
			values.put("ShowGoogleMap", event.getShowGoogleMap());
			values.put("ActivityFor", event.getActivityFor());
			values.put("CanJoin", event.getCanJoin());
			values.put("NotificationStartDate", event.getNotificationStartDate());
			values.put("JoinedCount", event.getJoinedCount());
			values.put("ActivityCoordinator", event.getActivityCoordinator());
			values.put("JoinLastDate", event.getJoinLastDate());
			// Three add-ons give "3", and a null add-on list gives "0" rather than NULL.
			values.put("addOnCount", String.valueOf(event.getActivityAddOnList() == null ? 0 : event.getActivityAddOnList().size()));
			values.put("price", event.getPrice());
			values.put("cancellationLastDate", event.getCancellationLastDate());
			values.put("destinatioCurrencyCode", event.getDestinatioCurrencyCode());
			values.put("seatsAvailable", event.getSeatsAvailable());
			values.put("isPaidActivity", event.getIsPaidActivity());
			values.put("CanShowInterest", event.getCanShowInterest());
			values.put("ActivityMeetingPoint", event.getActivityMeetingPoint());
		}
		return rows;
	}

	/**
	 * canJoin is "true" or "false" ("false": already booked); price is numeric text.
	 */
	public static ContentValues[] getAddOnValues(Context context, List<ActivityAddOn> addOns) {
		ContentValues[] rows = new ContentValues[addOns == null ? 0 : addOns.size()];
		for (int i = 0; i < rows.length; i++) {
			ActivityAddOn addOn = addOns.get(i);
			ContentValues values = rows[i] = new ContentValues();
			// _id is the add-on's own id as returned, while activity_Id links the row to its event
			// through the event id as text.
			values.put("_id", addOn.getActivityAddOn_id());
			values.put("activity_Id", String.valueOf(addOn.getCalendarEvent_id()));
			values.put("title", addOn.getTitle());
			values.put("price", String.valueOf(addOn.getPrice()));
			values.put("canJoin", String.valueOf(addOn.isCanJoin()));
			values.put("currency", addOn.getCurrency());
		}
		return rows;
	}

	/**
	 * One row per notice in list order, keeping the local and UTC start and end times side by side
	 * as given.
	 */
	public static ContentValues[] getNoticeBoardValues(List<NoticeModel> notices) {
		ContentValues[] rows = new ContentValues[notices == null ? 0 : notices.size()];
		for (int i = 0; i < rows.length; i++) {
			NoticeModel notice = notices.get(i);
			ContentValues values = rows[i] = new ContentValues();
			values.put("_id", notice.getNoticeBoard_Id());
			values.put("title", notice.getTitle());
			values.put("description", notice.getDescription());
			values.put("typeId", notice.getTypeId());
			values.put("coverPhotoMediaId", notice.getCoverPhotoMediaId());
			values.put("urgencyLevel", notice.getUrgencyLevel());
			values.put("color", notice.getColor());
			values.put("startDateTime", notice.getStartDateTime());
			values.put("endDateTime", notice.getEndDateTime());
			values.put("utcStartDateTime", notice.getUtcStartDateTime());
			values.put("utcEndDateTime", notice.getUtcEndDateTime());
			values.put("insertDate", notice.getInsertDate());
		}
		return rows;
	}
}
