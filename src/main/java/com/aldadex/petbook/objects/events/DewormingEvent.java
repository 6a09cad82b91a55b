/*
 * Adds nothing to Event beyond its own class and serialVersionUID.
 */
package com.aldadex.petbook.objects.events;

public class DewormingEvent extends Event {

	private static final long serialVersionUID = 1L;

}
