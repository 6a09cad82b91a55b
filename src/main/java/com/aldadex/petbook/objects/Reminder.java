package com.aldadex.petbook.objects;

import java.io.Serializable;

/**
 * A notification planned for an event. weekly is -1 when the reminder does not repeat.
 */
public class Reminder implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String content;
	private int weekly;

	public Reminder(int id, String title, String content, int weekly) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.weekly = weekly;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getWeekly() {
		return weekly;
	}
}
