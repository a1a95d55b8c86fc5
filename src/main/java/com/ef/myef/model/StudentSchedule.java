/*
 * Holds one schedule entry as strings: name, start and end date-time, location, coordinator and
 * calendar event id. Only setters are declared, so the values are not read back here, and dates
 * stay unparsed.
 */
package com.ef.myef.model;

public class StudentSchedule {
	private String Name,StartDateTime, EndDateTime, LocationName, ActivityCoordinator, CalendarEvent_id;

	public void setName(String name) {
		this.Name = name;
	}

	public void setActivityCoordinator(String activityCoordinator) {
		this.ActivityCoordinator = activityCoordinator;
	}

	public void setCalendarEvent_id(String calendarEvent_id) {
		this.CalendarEvent_id = calendarEvent_id;
	}

	public void setEndDateTime(String endDateTime) {
		this.EndDateTime = endDateTime;
	}

	public void setLocationName(String locationName) {
		this.LocationName = locationName;
	}

	public void setStartDateTime(String startDateTime) {
		this.StartDateTime = startDateTime;
	}

	

}
