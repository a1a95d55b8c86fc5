/*
 * Sorts Event objects by eventHight from largest to smallest. For heights 30 and 50, compare(30,
 * 50) evaluates 50.compareTo(30), which is positive, so 50 sorts first.
 */
package com.ef.myef.model;

import java.util.Comparator;

public class EventComparator implements Comparator<Event> {

	@Override
	public int compare(Event firstEvent, Event secondEvent) {
		Integer firstEventHight = new Integer(firstEvent.getEventHight());
		Integer secondEventHight = new Integer(secondEvent.getEventHight());
		return secondEventHight.compareTo(firstEventHight);

		}
	

}
