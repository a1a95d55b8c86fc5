package com.ef.myef.dal.interfaces;

import com.ef.myef.model.CalendarEvent;

import java.util.List;

/**
 * All six filters are Strings, including the dates and mostRecent, so callers must format them
 * before the call.
 */
public interface CalendarEventInterface {
    List<CalendarEvent> getCalendarEvents(String userId,String userType,String status,String startDate,String endDate,String mostRecent)throws Exception;

}
