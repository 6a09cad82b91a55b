package com.aldadex.petbook.objects;

import android.graphics.Bitmap;

import com.aldadex.petbook.objects.events.Event;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * A pet and its events. Equality goes by id. The photo is kept in a BitmapDataObject, because a
 * Bitmap cannot be serialized.
 */
public class PetObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private boolean dog;
	private Date born;
	private String weight;
	private String breed;
	private String chipNumber;
	private String insuranceNumber;
	private BitmapDataObject photo;
	private boolean hasPhoto;
	private ArrayList<Event> events;

	public PetObject() {
		events = new ArrayList<Event>();
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isDog() {
		return dog;
	}
	public void setDog(boolean dog) {
		this.dog = dog;
	}
	public Date getBorn() {
		return born;
	}
	public void setBorn(Date born) {
		this.born = born;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getBreed() {
		return breed;
	}
	public void setBreed(String breed) {
		this.breed = breed;
	}
	public String getChipNumber() {
		return chipNumber;
	}
	public void setChipNumber(String chipNumber) {
		this.chipNumber = chipNumber;
	}
	public String getInsuranceNumber() {
		return insuranceNumber;
	}
	public void setInsuranceNumber(String insuranceNumber) {
		this.insuranceNumber = insuranceNumber;
	}

	/**
	 * Null when no photo was ever set.
	 */
	public Bitmap getPhoto() {
		return photo == null ? null : photo.getBitmap();
	}
	public void setPhoto(Bitmap photo) {
		this.photo = new BitmapDataObject(photo);
	}

	/**
	 * False when the stored photo is only the species placeholder.
	 */
	public boolean hasPhoto() {
		return hasPhoto;
	}
	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	public ArrayList<Event> getEvents() {
		return events;
	}

	public void addEvent(Event event) {
		events.add(event);
	}

	/**
	 * Puts event in place of the stored event that equals it. Nothing changes when none does.
	 */
	public void editEvent(Event event) {
		for (int i = 0; i < events.size(); i++) {
			if (events.get(i).equals(event)) {
				events.set(i, event);
				return;
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		// o must be a PetObject, or the cast throws. id must be non-null.
		PetObject pet = (PetObject)o;
		return id.equals(pet.id);
	}

	// The pet spinner shows pets by name.
	@Override
	public String toString() {
		return name;
	}
}
