/*
 * An Event with a sub-type and a weekly value; its copy constructor builds a new event from
 * another one and gives the copied reminders fresh ids from the app state.
 */
package com.aldadex.petbook.objects.events;

import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.Reminder;

public class FrontlineEvent extends Event {
	private static final long serialVersionUID = 1L;
	private int underType;
	private int weekly;

	public FrontlineEvent(){}
	
	/**
	 * Copies type, pet, calendar id, weekly value and sub-type; id, typeName, startDate and
	 * completed are not copied, and eventId stays at -1 from Event.
	 */
	public FrontlineEvent(FrontlineEvent fe, Global appState){
		this.type = fe.type;
		this.petId = fe.petId;
		this.calendarID = fe.calendarID;
		this.weekly = fe.weekly;
		// Each non-null reminder keeps its title, content and weekly value but takes a new id,
		// drawn in this order: same day, one day, three days, one week.
		if (fe.sameDayReminder != null){
			this.sameDayReminder = new Reminder(Integer.parseInt(appState.getNextReminderId()), fe.sameDayReminder.getTitle(), fe.sameDayReminder.getContent(), fe.sameDayReminder.getWeekly());
		}
		if (fe.oneDayReminder != null){
			this.oneDayReminder = new Reminder(Integer.parseInt(appState.getNextReminderId()), fe.oneDayReminder.getTitle(), fe.oneDayReminder.getContent(), fe.oneDayReminder.getWeekly());
		}
		if (fe.threeDaysReminder != null){
			this.threeDaysReminder = new Reminder(Integer.parseInt(appState.getNextReminderId()), fe.threeDaysReminder.getTitle(), fe.threeDaysReminder.getContent(), fe.threeDaysReminder.getWeekly());
		}
		if (fe.oneWeekReminder != null){
			this.oneWeekReminder = new Reminder(Integer.parseInt(appState.getNextReminderId()), fe.oneWeekReminder.getTitle(),fe.oneWeekReminder.getContent(), fe.oneWeekReminder.getWeekly());
		}
		this.underType = fe.underType;
	}
	
	
	public int getUnderType() {
		return underType;
	}
	public void setUnderType(int underType) {
		this.underType = underType;
	}
	public int getWeekly() {
		return weekly;
	}
	public void setWeekly(int weekly) {
		this.weekly = weekly;
	}	
}
