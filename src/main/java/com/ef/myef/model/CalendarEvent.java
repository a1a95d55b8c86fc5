/*
 * Holds every detail of one selected activity: its id, text, place, schedule, pricing, seat and
 * join status, and a list of add-ons. Apart from the int id and the add-on list, every value is
 * kept as a String, even coordinates, prices, counts and yes/no flags, so callers must parse them
 * themselves. The getters and setters only store and return values, with no validation, parsing or
 * defaults. Any field left unset stays null, or zero for the id.
 */
package com.ef.myef.model;

import java.util.List;

/**
 * This modal class is to store activity information, when user select any of the activity
 */
public class CalendarEvent {
        /**
         * This is the only numeric field; the id is a Java int and defaults to zero until it is
         * set.
         */
        private int
        CalendarEvent_id;

        /**
         * One declaration gives all of these String fields. Numeric and flag values such as
         * Latitude, Price, SeatsAvailable, JoinedCount, IsPaidActivity and CanJoin are stored as
         * text, so comparing or doing arithmetic on them needs parsing first, and a null or
         * non-numeric value must be handled there.
         */
        private String
        Name,

        Description,
        CalendarEventType_id,
        InsertBy_id,
        InsertDate,
        LocationName,
        Address,
        Latitude,
        Longitude,
        InvitationStatus_id,
        CalendarEventStatus,
        DestinationCode,
        IsJoinIgnore,
        MediaId,
        ShowGoogleMap,
        ActivityFor,
        ActivityCoordinator,
        ActivityMeetingPoint,
        UpdateDate,
        StartDateTime,
        EndDateTime,
        Note,
        IsPaidActivity,
        SeatsAvailable,
        Price,
        DestinatioCurrencyCode,
        CancellationLastDate,
        NotificationStartDate,
        JoinLastDate,
        CanJoin,
        JoinedCount,
        CanShowInterest;



        /**
         * Returns the flag text exactly as stored; this class never turns it into a boolean.
         */
        public String getCanShowInterest() {
                return CanShowInterest;
        }

        public void setCanShowInterest(String canShowInterest) {
                CanShowInterest = canShowInterest;
        }

        /**
         * The last join date is kept as raw text. Any check against the current time must parse
         * it, and this class does not say what format that needs.
         */
        public String getJoinLastDate() {
                return JoinLastDate;
        }

        public void setJoinLastDate(String joinLastDate) {
                JoinLastDate = joinLastDate;
        }

        /**
         * The add-on list is returned by reference, so edits made by a caller change this event's
         * list. It is null until the setter runs.
         */
        public List<ActivityAddOn> getActivityAddOnList() {
                return ActivityAddOnList;
        }

        public void setActivityAddOnList(List<ActivityAddOn> activityAddOnList) {
                ActivityAddOnList = activityAddOnList;
        }

        /**
         * Declared among the accessors, but it is still an ordinary instance field of the event.
         */
        private List<ActivityAddOn> ActivityAddOnList;

        /**
         * The cancellation deadline is plain text, like the other dates, and is not compared with
         * anything here.
         */
        public String getCancellationLastDate() {
                return CancellationLastDate;
        }

        public void setCancellationLastDate(String cancellationLastDate) {
                CancellationLastDate = cancellationLastDate;
        }

        /**
         * This currency code goes with Price below, but the two are stored separately, so nothing
         * ensures that both are set or that they match.
         */
        public String getDestinatioCurrencyCode() {
                return DestinatioCurrencyCode;
        }

        public void setDestinatioCurrencyCode(String destinatioCurrencyCode) {
                DestinatioCurrencyCode = destinatioCurrencyCode;
        }

        /**
         * The price is text. For example, a value of "12.50" must be parsed by the caller before
         * any total is worked out.
         */
        public String getPrice() {
                return Price;
        }

        public void setPrice(String price) {
                Price = price;
        }

        /**
         * The seat count is text too, so "0" and null must be told apart by the caller.
         */
        public String getSeatsAvailable() {
                return SeatsAvailable;
        }

        public void setSeatsAvailable(String seatsAvailable) {
                SeatsAvailable = seatsAvailable;
        }

        public String getIsPaidActivity() {
                return IsPaidActivity;
        }

        public void setIsPaidActivity(String isPaidActivity) {
                IsPaidActivity = isPaidActivity;
        }

        public String getNote() {
                return Note;
        }

        public void setNote(String note) {
                Note = note;
        }

        /**
         * The start and end times are separate strings, and nothing here checks that the end comes
         * after the start.
         */
        public String getStartDateTime() {
                return StartDateTime;
        }

        public void setStartDateTime(String startDateTime) {
                StartDateTime = startDateTime;
        }

        public String getEndDateTime() {
                return EndDateTime;
        }

        public void setEndDateTime(String endDateTime) {
                EndDateTime = endDateTime;
        }

        public String getUpdateDate() {
                return UpdateDate;
        }

        public void setUpdateDate(String updateDate) {
                UpdateDate = updateDate;
        }

        public String getActivityCoordinator() {
                return ActivityCoordinator;
        }

        public void setActivityCoordinator(String activityCoordinator) {
                ActivityCoordinator = activityCoordinator;
        }

        public String getActivityMeetingPoint() {
                return ActivityMeetingPoint;
        }

        public void setActivityMeetingPoint(String activityMeetingPoint) {
                ActivityMeetingPoint = activityMeetingPoint;
        }



        /**
         * Returns the int id; an event that was never given one reports zero.
         */
        public int getCalendarEvent_id() {
                return CalendarEvent_id;
        }

        public void setCalendarEvent_id(int calendarEvent_id) {
                CalendarEvent_id = calendarEvent_id;
        }

        public String getName() {
                return Name;
        }

        public void setName(String name) {
                Name = name;
        }

        public String getDescription() {
                return Description;
        }

        public void setDescription(String description) {
                Description = description;
        }

        public String getCalendarEventType_id() {
                return CalendarEventType_id;
        }

        public void setCalendarEventType_id(String calendarEventType_id) {
                CalendarEventType_id = calendarEventType_id;
        }

        public String getInsertBy_id() {
                return InsertBy_id;
        }

        public void setInsertBy_id(String insertBy_id) {
                InsertBy_id = insertBy_id;
        }

        public String getInsertDate() {
                return InsertDate;
        }

        public void setInsertDate(String insertDate) {
                InsertDate = insertDate;
        }

        public String getLocationName() {
                return LocationName;
        }

        public void setLocationName(String locationName) {
                LocationName = locationName;
        }

        public String getAddress() {
                return Address;
        }

        public void setAddress(String address) {
                Address = address;
        }

        /**
         * Latitude and longitude are text, so they must be parsed to numbers before they can be
         * used as map coordinates.
         */
        public String getLatitude() {
                return Latitude;
        }

        public void setLatitude(String latitude) {
                Latitude = latitude;
        }

        public String getLongitude() {
                return Longitude;
        }

        public void setLongitude(String longitude) {
                Longitude = longitude;
        }

        public String getInvitationStatus_id() {
                return InvitationStatus_id;
        }

        public void setInvitationStatus_id(String invitationStatus_id) {
                InvitationStatus_id = invitationStatus_id;
        }

        public String getCalendarEventStatus() {
                return CalendarEventStatus;
        }

        public void setCalendarEventStatus(String calendarEventStatus) {
                CalendarEventStatus = calendarEventStatus;
        }

        public String getDestinationCode() {
                return DestinationCode;
        }

        public void setDestinationCode(String destinationCode) {
                DestinationCode = destinationCode;
        }

        /**
         * This flag is stored and returned unchanged; what its values mean is up to the code that
         * reads it.
         */
        public String getIsJoinIgnore() {
                return IsJoinIgnore;
        }

        public void setIsJoinIgnore(String isJoinIgnore) {
                IsJoinIgnore = isJoinIgnore;
        }

        public String getMediaId() {
                return MediaId;
        }

        public void setMediaId(String mediaId) {
                MediaId = mediaId;
        }

        public String getShowGoogleMap() {
                return ShowGoogleMap;
        }

        public void setShowGoogleMap(String showGoogleMap) {
                ShowGoogleMap = showGoogleMap;
        }

        public String getActivityFor() {
                return ActivityFor;
        }

        public void setActivityFor(String activityFor) {
                ActivityFor = activityFor;
        }

        /**
         * This join-eligibility flag is text and is never combined here with JoinLastDate or
         * SeatsAvailable.
         */
        public String getCanJoin() {
                return CanJoin;
        }

        public void setCanJoin(String canJoin) {
                CanJoin = canJoin;
        }

        public String getNotificationStartDate() {
                return NotificationStartDate;
        }

        public void setNotificationStartDate(String notificationStartDate) {
                NotificationStartDate = notificationStartDate;
        }

        /**
         * The joined count is text and must be parsed before it is compared with SeatsAvailable.
         */
        public String getJoinedCount() {
                return JoinedCount;
        }

        public void setJoinedCount(String joinedCount) {
                JoinedCount = joinedCount;
        }





}
