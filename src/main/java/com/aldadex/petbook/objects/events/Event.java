/*
 * Base record for one pet event: it stores a type code and name, the owning pet, a start date, a
 * completion flag, a calendar id and up to four reminders at fixed offsets. Equality and hashing
 * use only the string id, while sorting uses the start date. Subclasses add fields and override
 * getCellExtra to supply extra text.
 */
package com.aldadex.petbook.objects.events;

import com.aldadex.petbook.objects.Reminder;

import java.io.Serializable;

import org.joda.time.LocalDate;

public class Event implements Serializable, Comparable<Event> {
	private static final long serialVersionUID = 1L;
	protected String id;
	protected int type;
	protected String typeName;
	protected String petId;
	protected LocalDate startDate;
	protected boolean completed;
	protected String calendarID;
	protected Reminder sameDayReminder;
	protected Reminder oneDayReminder;
	protected Reminder threeDaysReminder;
	protected Reminder oneWeekReminder;
	
	/**
	 * Package-private, unlike the other fields; it is -1 until a value is set.
	 */
	long eventId;
	
	public Event() {
		eventId = -1;
	}
		
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getPetId() {
		return petId;
	}
	public void setPetId(String petId) {
		this.petId = petId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public LocalDate getStartDate() {
		return startDate;
	}
	public void setStartDate(LocalDate startDate) {
		this.startDate = startDate;
	}
	
	public boolean isCompleted() {
		return completed;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public long getEventId() {
		return eventId;
	}
	
	public void setEventId(long eventId) {
		this.eventId = eventId;
	}
	public String getCalendarID() {
		return calendarID;
	}

	public void setCalendarID(String calendarID) {
		this.calendarID = calendarID;
	}

	public Reminder getSameDayReminder() {
		return sameDayReminder;
	}

	public void setSameDayReminder(Reminder sameDayReminder) {
		this.sameDayReminder = sameDayReminder;
	}

	public Reminder getOneDayReminder() {
		return oneDayReminder;
	}

	public void setOneDayReminder(Reminder oneDayReminder) {
		this.oneDayReminder = oneDayReminder;
	}

	public Reminder getThreeDaysReminder() {
		return threeDaysReminder;
	}

	public void setThreeDaysReminder(Reminder threeDaysReminder) {
		this.threeDaysReminder = threeDaysReminder;
	}

	public Reminder getOneWeekReminder() {
		return oneWeekReminder;
	}

	public void setOneWeekReminder(Reminder oneWeekReminder) {
		this.oneWeekReminder = oneWeekReminder;
	}

	/**
	 * The base version returns an empty string; subclasses that have a place return that instead.
	 */
	public String getCellExtra() {
		return "";
	}

	@Override
	public boolean equals(Object o) {
		// Two events with the same id are equal, whatever their other fields hold.
		Event event = (Event)o;
		return id.equals(event.id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	// newest first
	@Override
	public int compareTo(Event another) {
		// Negating reverses the start date order, so an event with a later start date comes before
		// one with an earlier date.
		return - startDate.compareTo(another.startDate);
	}
	
	@Override
	public String toString() {
		// Shows the type name, which is null until set.
		return typeName;
	}


}
