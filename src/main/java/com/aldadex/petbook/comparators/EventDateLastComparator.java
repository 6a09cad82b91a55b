/*
 * Orders events by start date, latest first; negating compareTo reverses the ascending order.
 */
package com.aldadex.petbook.comparators;

import com.aldadex.petbook.objects.events.Event;

import java.util.Comparator;

public class EventDateLastComparator implements Comparator<Event> {
	@Override
	public int compare(Event p_event1, Event p_event2) {
	    return -p_event1.getStartDate().compareTo(p_event2.getStartDate());
	}
}
