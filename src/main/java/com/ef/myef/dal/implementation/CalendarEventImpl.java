/*
 * Loads calendar events, upcoming activities and the users who accepted an event.
 * getCalendarEvents picks one of three URL builders from requestType, then fetches an event array.
 * Every method here turns a null array into an empty list, so callers always get a list back.
 */
package com.ef.myef.dal.implementation;

import com.ef.myef.dal.interfaces.CalendarEventInterface;
import com.ef.myef.model.CalendarEvent;
import com.ef.myef.model.EventAcceptUser;
import com.ef.myef.utils.JSONServiceStringUtility;
import com.ef.myef.utils.RestOperation;

import java.util.Arrays;
import java.util.List;

public class CalendarEventImpl extends DefalultRestTemplate implements CalendarEventInterface{

	@Override
	public List<CalendarEvent> getCalendarEvents(String userId, String startDate, String endDate, String afterDate, String destination, String requestType) throws Exception {
		
		String url;
		// requestType must not be null, because equalsIgnoreCase is called on it. Matching ignores
		// case, so "LT" and "Ltl" both enter this branch.
		if(requestType.equalsIgnoreCase("lt") || requestType.equalsIgnoreCase("ltl")){
			//events for ltl take the representative id and sales office code as first parameters
			if(requestType.equalsIgnoreCase("ltl")){
				// For "ltl" the parameters take other meanings: userId is the representative ID,
				// startDate the sales office code, endDate the range start and afterDate the range
				// end. destination is not used. For example, ("7", "X1", a, b, ...) builds the
				// lead URL from 7, X1, a and b.
				String repId = userId;
				String salesOfficeCode = startDate;
				String start = endDate;
				String end = afterDate;
				url = JSONServiceStringUtility.getServiceStringElektra("allCalendarEventsElektraLead", repId, salesOfficeCode, start, end);
			}else{
				// Plain "lt" passes only the user and the date range; afterDate and destination
				// are dropped.
				url = JSONServiceStringUtility.getServiceStringElektra("allCalendarEventsElektra", userId, startDate, endDate);
			}
			
		}else{
			// Any other requestType uses the general builder with all five values.
			url = JSONServiceStringUtility.getServiceString("allCalendarEvents", userId, startDate, endDate,
				afterDate, destination);
		}
		CalendarEvent[] calendarEvents = new RestOperation<CalendarEvent[]>().get(url,getRestTemplate(), CalendarEvent[].class);
		
		// Arrays.asList(new CalendarEvent[0]) yields an empty fixed-size list instead of null.
		return calendarEvents != null ? Arrays.asList(calendarEvents):Arrays.asList(new CalendarEvent[0]);
		
	}

	public List<CalendarEvent> getAllUpcomingActivities(String userId,String destination) throws Exception {
		String url = JSONServiceStringUtility.getServiceString(
				"getAllUpcomingActivities", userId,destination);
		// This has the same null-to-empty handling as getCalendarEvents, with only user and
		// destination in the URL.
		CalendarEvent[] calendarEvents = new RestOperation<CalendarEvent[]>().get(url,getRestTemplate(), CalendarEvent[].class);
		
		return calendarEvents != null ? Arrays.asList(calendarEvents):Arrays.asList(new CalendarEvent[0]);
	}

	public List<EventAcceptUser> getEventAcceptedListByEventID(String calendarEventID, String userId,String calendarEventTypeId)	throws Exception {
		String url = JSONServiceStringUtility.getServiceString(
				"getEventAcceptedListByEventID", calendarEventID, userId,calendarEventTypeId);
		// The URL takes the event ID, the user and the event type, in that order.
		EventAcceptUser[] userList = new RestOperation<EventAcceptUser[]>().get(url,getRestTemplate(), EventAcceptUser[].class);
		
		return userList != null ? Arrays.asList(userList):Arrays.asList(new EventAcceptUser[0]);
	}
}
