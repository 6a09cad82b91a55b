/*
 * An Event that also carries a free-text note, which stays null until setNote is called.
 */
package com.aldadex.petbook.objects.events;

public class DiaryEvent extends Event {
	private static final long serialVersionUID = 1L;
	private String note;

	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
