/*
 * Orders VeterinarianDistance entries by ascending distance. Float.compare keeps NaN and signed
 * zero in a consistent order, which subtraction would not.
 */
package com.aldadex.petbook.comparators;

import com.aldadex.petbook.veterinarians.VeterinarianDistance;

import java.util.Comparator;

public class DistanceComparator implements Comparator<VeterinarianDistance> {
	@Override
	public int compare(VeterinarianDistance p_vd1, VeterinarianDistance p_vd2) {
	    return Float.compare(p_vd1.getDistance(), p_vd2.getDistance());
	}
}
