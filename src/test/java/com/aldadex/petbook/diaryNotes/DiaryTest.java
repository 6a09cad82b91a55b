/*
 * Checks a pet's diary, reached through the journal tab. Notes are listed oldest first, and
 * tapping a row opens a prefilled form whose save changes that note. The add button opens an empty
 * form whose note is stored with today's date. It reuses JournalTest's helpers to store events,
 * open a tab, read list rows and reload the stored pets.
 */
package com.aldadex.petbook.diaryNotes;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static com.aldadex.petbook.medicalHistory.JournalTest.event;
import static com.aldadex.petbook.medicalHistory.JournalTest.openTab;
import static com.aldadex.petbook.medicalHistory.JournalTest.row;
import static com.aldadex.petbook.medicalHistory.JournalTest.stored;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.DiaryEvent;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	/** The pet's diary, opened from its journal header. */
	private static View openDiary(TabsFragmentActivity tabs) {
		// Opens tab 2 and selects the first pet box. It then clicks the second child of the second
		// entry in the refreshed pet layout, the diary entry of that pet's journal header.
		ViewGroup pets = (ViewGroup) openTab(tabs, 2).findViewById(R.id.medical_history_all_pets_layout);
		pets.getChildAt(0).findViewById(R.id.pet_box_image).performClick();
		pets = (ViewGroup) shown(tabs).getView().findViewById(R.id.medical_history_all_pets_layout);
		((ViewGroup) pets.getChildAt(1)).getChildAt(1).performClick();
		return shown(tabs).getView();
	}

	/**
	 * Each row is joined as "date note", so a whole list can be compared with one equals.
	 */
	private static List<String> notes(View diary) {
		List<String> notes = new ArrayList<String>();
		for (int i = 0; i < ((ListView) diary.findViewById(R.id.list)).getAdapter().getCount(); i++) {
			View row = row(diary, i);
			notes.add(((TextView) row.findViewById(R.id.diary_cell_date)).getText() + " " + ((TextView) row.findViewById(R.id.diary_cell_note)).getText());
		}
		return notes;
	}

	/** The stored notes of the first pet, in stored order. */
	private static List<String> storedNotes() throws Exception {
		// Stored order need not be date order: after the edit, the edited note comes first.
		List<String> notes = new ArrayList<String>();
		for (Event event : stored().get(0).getEvents()) {
			notes.add(event.getStartDate() + " " + ((DiaryEvent) event).getNote());
		}
		return notes;
	}

	@Test
	public void diaryListsNotesByDateEditsOneAndAddsANewOne() throws Exception {
		PetObject fido = addPet("Fido", true);
		String today = new LocalDate().toString();
		String twoDaysAgo = new LocalDate().minusDays(2).toString();
		String fiveDaysAgo = new LocalDate().minusDays(5).toString();
		// The 2 and 5 here correspond to the dates twoDaysAgo and fiveDaysAgo expected in the list
		// below.
		event(fido, new DiaryEvent(), "1", EventEnum.DIARY, 2, false).setNote("Åt gräs");
		event(fido, new DiaryEvent(), "2", EventEnum.DIARY, 5, false).setNote("Kräktes");
		TabsFragmentActivity tabs = startTabs();

		View diary = openDiary(tabs);
		assertEquals(Arrays.asList(fiveDaysAgo + " Kräktes", twoDaysAgo + " Åt gräs"), notes(diary));

		// Row 1 is the newer note, two days old, since the list puts the older note first.
		row(diary, 1).performClick();
		View form = shown(tabs).getView();
		TextView note = (TextView) form.findViewById(R.id.new_diary_note);
		assertEquals("Åt gräs", note.getText().toString());
		assertEquals(twoDaysAgo, ((TextView) form.findViewById(R.id.new_diary_choose_date)).getText().toString());
		note.setText("Åt mycket gräs");
		form.findViewById(R.id.new_diary_add_event).performClick();
		// The edited note keeps its date and is stored ahead of the older note.
		assertEquals(Arrays.asList(twoDaysAgo + " Åt mycket gräs", fiveDaysAgo + " Kräktes"), storedNotes());

		openDiary(tabs).findViewById(R.id.diary_add_event).performClick();
		form = shown(tabs).getView();
		note = (TextView) form.findViewById(R.id.new_diary_note);
		assertEquals("", note.getText().toString());
		note.setText("Sov hela dagen");
		form.findViewById(R.id.new_diary_add_event).performClick();
		// The new note gets today's date and therefore ends the date-ordered list.
		assertEquals(Arrays.asList(fiveDaysAgo + " Kräktes", twoDaysAgo + " Åt mycket gräs", today + " Sov hela dagen"), notes(openDiary(tabs)));
	}
}
