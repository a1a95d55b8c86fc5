/*
 * Holds one calendar event's data as plain fields with getters and setters. The fields cover name,
 * description, coordinator, meeting point, location, coordinates, joined count and date/time
 * values as strings, plus hours and layout measures such as height and margins as ints. It
 * implements Serializable, and every field is a String or an int, so an instance can go through
 * Java serialization as is. The int read by getEventHight is the sort key for EventComparator and
 * EventComparatorAscending. No setter validates or derives anything: each one stores its argument
 * unchanged.
 */
package com.ef.myef.model;

import java.io.Serializable;

public class Event implements Serializable {
	
	private String name;
	/**
	 * Hours and layout measures default to 0 until they are set. eventHight is the value both
	 * comparators sort on.
	 */
	private int calendarEventType_Id,endHour,startHour,eventHight,eventTopMargin,eventWidth,eventHourDiff, eventMinDiff,eventBottomMargin;
	/**
	 * Coordinates, the joined count and the date/time parts are all strings, so callers must parse
	 * them before doing any arithmetic. Any that are never set stay null.
	 */
	private String eventDesciption,activityCoordinator,meetingPoint,logitude,latitude,calendarEventId,locationName,
	JoinedCount,startDateOfEvent,endDateAndTime,eventStartMin,eventEndMin,address;
	private String note;
/**
 * This is kept apart from eventHight, and setting one never changes the other.
 */
private int eventHightInDp;
	
	public int getEventHightInDp() {
	return eventHightInDp;
}
public void setEventHightInDp(int eventHightInDp) {
	this.eventHightInDp = eventHightInDp;
}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEventStartMin() {
		return eventStartMin;
	}
	public void setEventStartMin(String eventStartMin) {
		this.eventStartMin = eventStartMin;
	}
	public String getEventEndMin() {
		return eventEndMin;
	}
	public void setEventEndMin(String eventEndMin) {
		this.eventEndMin = eventEndMin;
	}
	public String getEndDateAndTime() {
		return endDateAndTime;
	}
	public void setEndDateAndTime(String endDateAndTime) {
		this.endDateAndTime = endDateAndTime;
	}
	public String getStartDateOfEvent() {
		return startDateOfEvent;
	}
	public void setStartDateOfEvent(String startDateOfEvent) {
		this.startDateOfEvent = startDateOfEvent;
	}
	public String getJoinedCount() {
		return JoinedCount;
	}
	/**
	 * The field name starts with a capital letter, so it is assigned without this.
	 */
	public void setJoinedCount(String joinedCount) {
		JoinedCount = joinedCount;
	}
	public String getCalendarEventId() {
		return calendarEventId;
	}
	public void setCalendarEventId(String calendarEventId) {
		this.calendarEventId = calendarEventId;
	}
	public String getLocationName() {
		return locationName;
	}
	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
	public String getActivityCoordinator() {
		return activityCoordinator;
	}
	public void setActivityCoordinator(String activityCoordinator) {
		this.activityCoordinator = activityCoordinator;
	}
	public String getMeetingPoint() {
		return meetingPoint;
	}
	public void setMeetingPoint(String meetingPoint) {
		this.meetingPoint = meetingPoint;
	}
	public String getLogitude() {
		return logitude;
	}
	public void setLogitude(String logitude) {
		this.logitude = logitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public int getEventBottomMargin() {
		return eventBottomMargin;
	}
	public void setEventBottomMargin(int eventBottomMargin) {
		this.eventBottomMargin = eventBottomMargin;
	}
	public int getEndHour() {
		return endHour;
	}
	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}
	public int getStartHour() {
		return startHour;
	}
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCalendarEventType_Id() {
		return calendarEventType_Id;
	}
	public void setCalendarEventType_Id(int calendarEventType_Id) {
		this.calendarEventType_Id = calendarEventType_Id;
	}
	public String getEventDesciption() {
		return eventDesciption;
	}
	public void setEventDesciption(String eventDesciption) {
		this.eventDesciption = eventDesciption;
	}

	public int getEventHight() {
		return eventHight;
	}
	public void setEventHight(int eventHight){
		this.eventHight=eventHight;
	}
	/**
	 * Leaves every string null and every int 0.
	 */
	public  Event() {
		
	}
	
	/**
	 * eventWidth has a setter but no getter, so this class never returns it.
	 */
	public void setEventWidth(int eventWidth) {
		this.eventWidth=eventWidth;
		
	}
	public int getEventTopMargin(){
		return eventTopMargin;
	}
	public void setEventTopMargin(int eventTopMargin){
		this.eventTopMargin=eventTopMargin;
	}
	/**
	 * eventHourDiff and eventMinDiff are set here but never read back by this class.
	 */
	public void setEventHourDiff(int eventHourDiff) {
		this.eventHourDiff=eventHourDiff;
	}
	
	public void setEventMinDiff(int eventMinDiff) {
		this.eventMinDiff=eventMinDiff;
	}
	
}
