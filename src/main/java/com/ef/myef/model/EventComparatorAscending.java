/*
 * Sorts Event objects by eventHight from smallest to largest, the reverse of EventComparator.
 * compare(30, 50) is negative, so 30 sorts first.
 */
package com.ef.myef.model;

import java.util.Comparator;

public class EventComparatorAscending implements Comparator<Event> {

	@Override
	public int compare(Event firstEvent, Event secondEvent) {
		Integer firstEventHight = new Integer(firstEvent.getEventHight());
		Integer secondEventHight = new Integer(secondEvent.getEventHight());
		return firstEventHight.compareTo(secondEventHight);

		}
	

}
