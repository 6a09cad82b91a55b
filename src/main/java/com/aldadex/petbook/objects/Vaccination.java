package com.aldadex.petbook.objects;

import java.io.Serializable;

/**
 * A named vaccine. Nothing sets a name yet, so it stays null.
 */
public class Vaccination implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;

	public String getName() {
		return name;
	}
}
