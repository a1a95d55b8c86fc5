package com.ef.myef.dal.interfaces;

import com.ef.myef.model.CalendarEvent;

import java.util.List;

/**
 * All six filters are Strings, including the dates, so callers must format them before the call.
 */
public interface CalendarEventInterface {
    List<CalendarEvent> getCalendarEvents(String userId,String startDate,String endDate,String afterDate,String destination,String requestType)throws Exception;

}
