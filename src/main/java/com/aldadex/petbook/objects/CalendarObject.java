package com.aldadex.petbook.objects;

/**
 * A calendar on the phone: its display name and its id in the calendar provider.
 */
public class CalendarObject {
	private String name;
	private String calendarID;

	public CalendarObject(String name, String calendarID) {
		this.name = name;
		this.calendarID = calendarID;
	}

	public String getName() {
		return name;
	}

	public String getCalendarID() {
		return calendarID;
	}
}
