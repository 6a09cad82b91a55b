/*
 * A veterinarian visit event: where it takes place and why, kept beside Event's own fields.
 */
package com.aldadex.petbook.objects.events;

public class VeterinarianEvent extends Event {
	private static final long serialVersionUID = 1L;
	private String place;
	private String reason;

	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * The list cell shows only the place, not the reason.
	 */
	@Override
	public String getCellExtra() {
		return place;
	}
}
