/*
 * Orders events by start date, earliest first, by delegating to the start date's compareTo.
 */
package com.aldadex.petbook.comparators;

import com.aldadex.petbook.objects.events.Event;

import java.util.Comparator;

public class EventDateFirstComparator implements Comparator<Event> {
	@Override
	public int compare(Event p_event1, Event p_event2) {
	    return p_event1.getStartDate().compareTo(p_event2.getStartDate());
	}
}
