/*
 * Holds one veterinarian's contact texts and map position. Each value is read once in the
 * constructor through the PlistObject helpers and afterwards only returned by the getters.
 */
package com.aldadex.petbook.veterinarians;

import com.aldadex.petbook.plist.PlistObject;
import com.dd.plist.NSDictionary;

import java.io.Serializable;

/**
 * A veterinarian read from one dictionary of a vets plist. Missing texts read as "", missing
 * coordinates as -1.
 */
public class Veterinarian extends PlistObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String phone;
	private String address;
	private String zipCode;
	private String city;
	private String region;
	private double latitude;
	private double longitude;

	/**
	 * Each value is looked up by its exact key, such as "ZipCode", in the one dictionary passed
	 * in; this class does not keep the dictionary.
	 */
	public Veterinarian(NSDictionary dic) {
		title = getStringFromDic("Title", dic);
		phone = getStringFromDic("Phone", dic);
		address = getStringFromDic("Address", dic);
		zipCode = getStringFromDic("ZipCode", dic);
		city = getStringFromDic("City", dic);
		region = getStringFromDic("Region", dic);
		// These are degrees, because VeterinarianActivity passes them straight to
		// Location.distanceBetween to measure from the phone to this vet.
		latitude = getDoubleFromDic("Latitude", dic);
		longitude = getDoubleFromDic("Longitude", dic);
	}

	public String getTitle() {
		return title;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public String getZipCode() {
		return zipCode;
	}
	public String getCity() {
		return city;
	}
	public String getRegion() {
		return region;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
}
