/*
 * An Event tied to a Vaccination, with free text for a different vaccination and a place; the
 * place is what getCellExtra returns.
 */
package com.aldadex.petbook.objects.events;

import com.aldadex.petbook.objects.Vaccination;

public class VaccinationEvent extends Event {
	private static final long serialVersionUID = 1L;

	private Vaccination vaccination;
	private String differentVaccination;
	private String place;

	public String getDifferentVaccination() {
		return differentVaccination;
	}
	public void setDifferentVaccination(String differentVaccination) {
		this.differentVaccination = differentVaccination;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}

	public Vaccination getVaccination() {
		return vaccination;
	}
	public void setVaccination(Vaccination vaccination) {
		this.vaccination = vaccination;
	}
	
	@Override
	public String getCellExtra() {
		// Unlike the base version, this can return null when no place was set.
		return place;
	}
}
