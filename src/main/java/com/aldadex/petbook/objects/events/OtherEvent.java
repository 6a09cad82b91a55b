/*
 * An Event carrying a place, an activity and a weekly value. Its copy constructor makes a new
 * event from an existing one, with the reminders renumbered through the app state, and its cell
 * extra is the place.
 */
package com.aldadex.petbook.objects.events;

import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.Reminder;

public class OtherEvent extends Event {
	private static final long serialVersionUID = 1L;
	private String place;
	private String activity;
	private int weekly;
	
	
	public OtherEvent(){}
	
	/**
	 * Copies type, pet, calendar id, place, activity and weekly value; id, typeName, startDate and
	 * completed are left unset, and eventId stays at -1.
	 */
	public OtherEvent(OtherEvent oe, Global appState){
		this.type = oe.type;
		this.petId = oe.petId;
		this.calendarID = oe.calendarID;
		this.place = oe.place;
		this.activity = oe.activity;
		this.weekly = oe.weekly;
		// Each non-null reminder is copied with a new id from appState, in the order same day, one
		// day, three days, one week.
		if (oe.sameDayReminder != null){
			this.sameDayReminder = new Reminder(Integer.parseInt(appState.getNextReminderId()), oe.sameDayReminder.getTitle(), oe.sameDayReminder.getContent(), oe.sameDayReminder.getWeekly());
		}
		if (oe.oneDayReminder != null){
			this.oneDayReminder = new Reminder(Integer.parseInt(appState.getNextReminderId()), oe.oneDayReminder.getTitle(), oe.oneDayReminder.getContent(), oe.oneDayReminder.getWeekly());
		}
		if (oe.threeDaysReminder != null){
			this.threeDaysReminder = new Reminder(Integer.parseInt(appState.getNextReminderId()), oe.threeDaysReminder.getTitle(), oe.threeDaysReminder.getContent(), oe.threeDaysReminder.getWeekly());
		}
		if (oe.oneWeekReminder != null){
			this.oneWeekReminder = new Reminder(Integer.parseInt(appState.getNextReminderId()), oe.oneWeekReminder.getTitle(),oe.oneWeekReminder.getContent(), oe.oneWeekReminder.getWeekly());
		}
	}
	
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getActivity() {
		return activity;
	}
	public void setActivity(String activity) {
		this.activity = activity;
	}
	public int getWeekly() {
		return weekly;
	}
	public void setWeekly(int weekly) {
		this.weekly = weekly;
	}
	
	@Override
	public String getCellExtra() {
		// Returns place, which is null if it was never set.
		return place;
	}
}
