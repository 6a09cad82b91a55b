package com.aldadex.petbook.veterinarians;

import java.io.Serializable;

/**
 * A veterinarian and its distance from the phone in metres.
 */
public class VeterinarianDistance implements Serializable {
	private static final long serialVersionUID = 1L;
	private Veterinarian vet;
	private float distance;

	public VeterinarianDistance(Veterinarian vet, float distance) {
		this.vet = vet;
		this.distance = distance;
	}

	public Veterinarian getVet() {
		return vet;
	}

	public float getDistance() {
		return distance;
	}
}
