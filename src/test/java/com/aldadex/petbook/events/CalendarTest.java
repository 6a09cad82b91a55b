/*
 * Holds the calendar helpers that the other event tests import, and one test of the calendar tab.
 * event stores an event the way the forms do. rows, titles and row rebuild the list's rows from
 * its adapter, and withText searches a view tree for exact text. The test walks from the all-pets
 * calendar to one pet's calendar, then to its diary and profile, and back to add a new pet.
 */
package com.aldadex.petbook.events;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.diaryNotes.DiaryNotesActivity;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.OtherEvent;
import com.aldadex.petbook.objects.events.VaccinationEvent;
import com.aldadex.petbook.register.RegisterFragment;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	/** Stores an event for the pet as the forms do: next event id, then the pet updated. */
	static <T extends Event> T event(T event, PetObject pet, int type, LocalDate date) {
		// The id is taken from the app before the event is added, so each stored event gets its
		// own id.
		event.setId(app().getNextEventId());
		event.setPetId(pet.getId());
		event.setType(type);
		event.setTypeName(app().getTreatmentFromEnum(type));
		event.setStartDate(date);
		// Starts with an empty calendar ID. Tests that need a phone entry set the entry id
		// themselves afterwards.
		event.setCalendarID("");
		pet.addEvent(event);
		// Saves the pet with its new event, so screens started after this call see the event.
		app().updatePet(pet);
		return event;
	}

	/** The rows the calendar list shows, as its adapter makes them. */
	static List<View> rows(Fragment calendar) {
		ListView list = (ListView) calendar.getView().findViewById(R.id.list);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter build a new row for each position
			// instead of reusing one, so every returned view is separate.
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	static List<String> titles(Fragment calendar) {
		List<String> titles = new ArrayList<String>();
		for (View row : rows(calendar)) {
			titles.add(((TextView) row.findViewById(R.id.event_cell_text)).getText().toString());
		}
		return titles;
	}

	/**
	 * Returns the first row whose title matches exactly. If none matches, it throws an
	 * AssertionError naming the title, so the test fails there.
	 */
	static View row(Fragment calendar, String title) {
		for (View row : rows(calendar)) {
			if (((TextView) row.findViewById(R.id.event_cell_text)).getText().toString().equals(title)) {
				return row;
			}
		}
		throw new AssertionError("no row " + title);
	}

	/**
	 * Depth-first search that returns the first TextView, buttons included, whose text equals the
	 * given text. It returns null when nothing in the tree matches.
	 */
	static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void calendarListsPetsNewsAndEventsAndOpensAPetsOwnCalendar() {
		PetObject rex = addPet("Rex", true);
		PetObject mio = addPet("Mio", false);
		event(new OtherEvent(), rex, EventEnum.OTHER, new LocalDate().plusDays(3));
		event(new VaccinationEvent(), mio, EventEnum.VACCINATION, new LocalDate().minusDays(2));
		TabsFragmentActivity tabs = startTabs();

		// Pet boxes appear in the order the pets were added.
		ViewGroup pets = (ViewGroup) shown(tabs).getView().findViewById(R.id.events_all_pets_layout);
		assertEquals(2, pets.getChildCount());
		assertEquals("Rex", ((TextView) pets.getChildAt(0).findViewById(R.id.pet_box_text)).getText().toString());
		assertEquals("Mio", ((TextView) pets.getChildAt(1).findViewById(R.id.pet_box_text)).getText().toString());
		// The three news rows come before the events. Rex's event 3 days ahead is listed before
		// Mio's event 2 days back.
		assertEquals(Arrays.asList("Dags att skydda mot fästingar", "Så vaccinerar du din kattunge", "Tips inför semestern med hund", "Rex - Annat", "Mio - Vaccination"), titles(shown(tabs)));

		// Tapping the second box's image opens Mio's own calendar, which lists only her events.
		pets.getChildAt(1).findViewById(R.id.pet_box_image).performClick();
		Fragment mioCalendar = shown(tabs);
		assertEquals("Kalender, Mio", ((TextView) mioCalendar.getView().findViewById(R.id.event_title_text)).getText().toString());
		assertEquals(Arrays.asList("Mio - Vaccination"), titles(mioCalendar));

		// The buttons are found by their visible text, because the test has no ids for them.
		withText(mioCalendar.getView(), "Dagbok").performClick();
		assertTrue(shown(tabs) instanceof DiaryNotesActivity);
		// Back returns to Mio's calendar, where the Profile button opens the register form filled
		// with her name.
		tabs.onBackPressed();
		withText(shown(tabs).getView(), "Profil").performClick();
		assertTrue(shown(tabs) instanceof RegisterFragment);
		assertEquals("Mio", ((EditText) shown(tabs).getView().findViewById(R.id.register_name_field)).getText().toString());

		// Two backs go from the profile to Mio's calendar and then to the all-pets calendar, where
		// the add button sits.
		tabs.onBackPressed();
		tabs.onBackPressed();
		shown(tabs).getView().findViewById(R.id.events_add_new_pet).performClick();
		assertTrue(shown(tabs) instanceof RegisterFragment);
		// A new pet opens an empty register form, and its remove button is hidden.
		assertEquals("", ((EditText) shown(tabs).getView().findViewById(R.id.register_name_field)).getText().toString());
		assertEquals(View.GONE, shown(tabs).getView().findViewById(R.id.pet_remove).getVisibility());
	}
}
