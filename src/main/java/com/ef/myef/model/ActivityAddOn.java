package com.ef.myef.model;

/**
 * An extra that can be booked with an activity, listed in the activity's ActivityAddOnList.
 * CalendarEvent_id is the owning activity; CanJoin is false once the add-on is booked.
 */
public class ActivityAddOn {
	private int ActivityAddOn_id, CalendarEvent_id;
	private String Title, Currency;
	private double Price;
	private boolean CanJoin;

	public int getActivityAddOn_id() {
		return ActivityAddOn_id;
	}

	public int getCalendarEvent_id() {
		return CalendarEvent_id;
	}

	public String getTitle() {
		return Title;
	}

	public double getPrice() {
		return Price;
	}

	public boolean isCanJoin() {
		return CanJoin;
	}

	public String getCurrency() {
		return Currency;
	}
}
