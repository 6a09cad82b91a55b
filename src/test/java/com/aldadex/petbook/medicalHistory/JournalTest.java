/*
 * Robolectric tests of the journal tab and its MedicalHistoryTableAdapter, plus static helpers
 * that other tests reuse. event dates an event, adds it to a pet and stores the pet; openTab
 * switches tabs; row builds a list row; and stored deserializes the pets file to check what was
 * written. The first test walks the screens: the all-pets list, one pet's list, and the dialog
 * that updates or removes an event. The second drives the adapter's filters by completion, type
 * and pet directly.
 */
package com.aldadex.petbook.medicalHistory;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.idle;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.OtherEvent;
import com.aldadex.petbook.objects.events.VaccinationEvent;
import com.aldadex.petbook.objects.events.VeterinarianEvent;
import com.aldadex.petbook.objects.events.WeightingEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JournalTest {

	/** Gives the pet an event dated daysAgo days back and stores the pet. */
	public static <T extends Event> T event(PetObject pet, T event, String id, int type, int daysAgo, boolean completed) {
		// All setters run before addEvent and updatePet, so the stored pet already holds the
		// finished event; a negative daysAgo such as -5 dates it five days ahead.
		event.setId(id);
		event.setPetId(pet.getId());
		event.setType(type);
		event.setStartDate(new LocalDate().minusDays(daysAgo));
		event.setCompleted(completed);
		pet.addEvent(event);
		app().updatePet(pet);
		return event;
	}

	/** Chooses a tab as a tap on its indicator does; returns the screen it shows. */
	public static View openTab(TabsFragmentActivity tabs, int index) {
		((TabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(index);
		// Returns the view of the fragment now displayed, which the tab change has just made
		// current.
		return shown(tabs).getView();
	}

	public static View row(View screen, int i) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// A null convertView makes the adapter build a fresh row, so it reflects the adapter's
		// data at call time and not what the ListView has on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** Each row's title up to its relative time: "pet, treatment". */
	static List<String> rows(View screen) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount(); i++) {
			// The text is split on ", " and only the first two parts are kept, dropping the
			// relative time; a title with fewer than two parts throws.
			String[] title = ((TextView) row(screen, i).findViewById(R.id.event_cell_text)).getText().toString().split(", ");
			rows.add(title[0] + ", " + title[1]);
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PetObject> stored() throws Exception {
		// Reads the pets file the app saves with Java serialization, so tests check what was
		// written to storage and not the in-memory copy.
		ObjectInputStream in = new ObjectInputStream(app().openFileInput("petlist.txt"));
		try {
			return (ArrayList<PetObject>) in.readObject();
		} finally {
			in.close();
		}
	}

	@Test
	public void journalListsCompletedEventsOfAPetAndUpdatesOrRemovesThem() throws Exception {
		PetObject fido = addPet("Fido", true);
		PetObject misse = addPet("Misse", false);
		// Fido gets a completed vaccination three days back and an open event five days ahead;
		// Misse gets a completed weighing ten days back.
		event(fido, new VaccinationEvent(), "1", EventEnum.VACCINATION, 3, true).setPlace("Kliniken");
		event(fido, new OtherEvent(), "2", EventEnum.OTHER, -5, false);
		event(misse, new WeightingEvent(), "3", EventEnum.WEIGHTING, 10, true);

		TabsFragmentActivity tabs = startTabs();
		View journal = openTab(tabs, 2);
		// Only completed events are listed, so the open event "2" is missing.
		assertEquals(Arrays.asList("Fido, Vaccination", "Misse, Vägning"), rows(journal));

		LinearLayout pets = (LinearLayout) journal.findViewById(R.id.medical_history_all_pets_layout);
		// The first pet box is Fido's; tapping its image opens Fido's own journal.
		pets.getChildAt(0).findViewById(R.id.pet_box_image).performClick();
		View fidoJournal = shown(tabs).getView();
		assertEquals(Arrays.asList("Fido, Vaccination"), rows(fidoJournal));

		row(fidoJournal, 0).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText place = (EditText) dialog.findViewById(R.id.event_dialog_extra);
		assertEquals("Kliniken", place.getText().toString());
		place.setText("Djursjukhuset");
		dialog.findViewById(R.id.event_dialog_update).performClick();
		// The update is written to the file at once.
		assertEquals("Djursjukhuset", ((VaccinationEvent) stored().get(0).getEvents().get(0)).getPlace());
		// The looper must run before the on-screen child shows the new text; the row's date cell
		// is expected to show the edited place.
		idle();
		assertEquals("Djursjukhuset", ((TextView) ((ListView) fidoJournal.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.event_cell_date)).getText().toString());

		row(fidoJournal, 0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.event_dialog_remove).performClick();
		// After removal, only the open event "2" remains in storage, as the first and only event.
		assertEquals(0, rows(fidoJournal).size());
		assertEquals("2", stored().get(0).getEvents().get(0).getId());
		assertEquals(1, stored().get(0).getEvents().size());
	}

	@Test
	public void adapterKeepsCompletedEventsOfTheChosenPetAndType() {
		PetObject fido = addPet("Fido", true);
		PetObject misse = addPet("Misse", false);
		event(fido, new VeterinarianEvent(), "1", EventEnum.VETERINARIAN, 3, true);
		event(fido, new WeightingEvent(), "2", EventEnum.WEIGHTING, 1, true);
		event(fido, new WeightingEvent(), "3", EventEnum.WEIGHTING, -4, false);
		event(misse, new WeightingEvent(), "4", EventEnum.WEIGHTING, 7, true);
		// Event 3 is open and in the future, so it is left out; the rest come newest first: 2 (one
		// day back), 1 (three), 4 (seven).
		MedicalHistoryTableAdapter adapter = new MedicalHistoryTableAdapter(app(), R.layout.event_cell, R.id.TextView01, app().getAllEvents(), null);
		assertEquals(Arrays.asList("2", "1", "4"), ids(adapter));

		Event weighing = new Event();
		weighing.setType(EventEnum.WEIGHTING);
		// An event of type WEIGHTING acts as the type filter, keeping 2 and 4.
		adapter.setShowEvent(weighing);
		assertEquals(Arrays.asList("2", "4"), ids(adapter));

		adapter.setPet(fido);
		// setPet only takes effect after updateLists.
		adapter.updateLists();
		assertEquals(Arrays.asList("2"), ids(adapter));

		// setDataWithoutRemovingSelection keeps both the pet and the type filter.
		adapter.setDataWithoutRemovingSelection(app().getAllEvents());
		assertEquals(Arrays.asList("2"), ids(adapter));

		Event all = new Event();
		// Type -1 lifts the type filter, giving both of Fido's completed events.
		all.setType(-1);
		adapter.setShowEvent(all);
		assertEquals(Arrays.asList("2", "1"), ids(adapter));

		adapter.setShowEvent(weighing);
		// setData drops the type filter that was just set but keeps the pet, so both of Fido's
		// events come back.
		adapter.setData(app().getAllEvents());
		assertEquals(Arrays.asList("2", "1"), ids(adapter));
	}

	private static List<String> ids(MedicalHistoryTableAdapter adapter) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row view carries its Event as a tag under the R.string.new_activity key.
			ids.add(((Event) adapter.getView(i, null, new FrameLayout(app())).getTag(R.string.new_activity)).getId());
		}
		return ids;
	}
}
