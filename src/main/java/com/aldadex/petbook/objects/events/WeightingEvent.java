package com.aldadex.petbook.objects.events;

public class WeightingEvent extends Event {
	private static final long serialVersionUID = 1L;
	private String weight;

	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * Shows the weight, which is null when it was never set.
	 */
	@Override
	public String getCellExtra() {
		return weight;
	}
}
