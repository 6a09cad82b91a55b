/*
 * Tests how event forms write to the phone's calendar. phoneCalendars sets up the provider's
 * calendars, and the helpers read them back: calendarId maps a name to its id, entries lists the
 * stored events, and row rebuilds a calendar tab row. The tests cover a chooser shown for two
 * calendars, the single calendar used without asking, an edit that replaces the entry, and the
 * choice hidden when there is no calendar.
 */
package com.aldadex.petbook.events.newEvent;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.phoneCalendars;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static com.aldadex.petbook.events.newEvent.NewEventTest.click;
import static com.aldadex.petbook.events.newEvent.NewEventTest.listed;
import static com.aldadex.petbook.events.newEvent.NewEventTest.openForm;
import static com.aldadex.petbook.events.newEvent.NewEventTest.openWith;
import static com.aldadex.petbook.events.newEvent.NewEventTest.pickDate;
import static com.aldadex.petbook.events.newEvent.NewEventTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.events.newEvent.treatments.NewOtherActivity;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Entries in the phone's calendar, read back from the calendar provider. */
@RunWith(RobolectricTestRunner.class)
public class PhoneCalendarTest {

	@Test
	public void savingAsksWhichCalendarAddsAnAllDayEntryAndRemovingDeletesIt() {
		phoneCalendars("A", "B");
		PetObject rex = addPet("Rex", true);
		TabsFragmentActivity tabs = startTabs();

		Fragment form = openForm(tabs, rex, R.string.frontline);
		pickDate(form, R.id.new_frontline_choose_date, new LocalDate().plusDays(10));
		// Choosing the one-calendar option and saving opens the chooser, because there are two
		// calendars.
		click(form, R.id.button_one_calendar, R.id.new_frontline_button);

		Dialog chooser = ShadowDialog.getLatestDialog();
		// The chooser has one row per calendar, in the order A then B. Tapping B's row saves the
		// event there and closes the chooser.
		ViewGroup rows = chooser.findViewById(R.id.calendar_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("A", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText().toString());
		rows.getChildAt(1).performClick();
		assertFalse(chooser.isShowing());

		List<ContentValues> entries = entries();
		assertEquals(1, entries.size());
		ContentValues entry = entries.get(0);
		assertEquals(calendarId("B"), entry.getAsString(Events.CALENDAR_ID));
		assertEquals("Rex - Frontline", entry.getAsString(Events.TITLE));
		// The entry is all-day ("1") and uses the device's default time zone.
		assertEquals("1", entry.getAsString(Events.ALL_DAY));
		assertEquals(TimeZone.getDefault().getID(), entry.getAsString(Events.EVENT_TIMEZONE));
		Event event = app().getPetWithId(rex.getId()).getEvents().get(0);
		// The event keeps both the entry id and the calendar id, which Remove uses below.
		assertEquals((long) entry.getAsLong(Events._ID), event.getEventId());
		assertEquals(calendarId("B"), event.getCalendarID());

		// Remove in the row's dialog deletes both the phone entry and the event.
		row(tabs, "Rex - Frontline").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.event_dialog_remove).performClick();
		assertTrue(entries().isEmpty());
		assertTrue(app().getPetWithId(rex.getId()).getEvents().isEmpty());
	}

	@Test
	public void theOnlyCalendarIsUsedWithoutAsking() {
		phoneCalendars("A");
		PetObject rex = addPet("Rex", true);
		TabsFragmentActivity tabs = startTabs();

		Fragment form = openForm(tabs, rex, R.string.other);
		// With one calendar, both saves go straight to A.
		click(form, R.id.button_one_calendar, R.id.new_other_button);
		form = openForm(tabs, rex, R.string.weighing);
		type(form, R.id.new_weighting_weight, "30");
		click(form, R.id.button_one_calendar, R.id.new_weighting_add_event);

		// The latest-dialog check shows that no chooser was ever opened.
		assertNull(ShadowDialog.getLatestDialog());
		List<ContentValues> entries = entries();
		assertEquals(2, entries.size());
		for (ContentValues entry : entries) {
			assertEquals(calendarId("A"), entry.getAsString(Events.CALENDAR_ID));
		}
		// The weighing entry is the second one read back, and its title ends with the weight: "Rex
		// - <weighing>: 30".
		assertEquals("Rex - " + tabs.getString(R.string.weighing) + ": 30", entries.get(1).getAsString(Events.TITLE));
	}

	@Test
	public void editingAnEventReplacesItsEntry() {
		phoneCalendars("A");
		PetObject rex = addPet("Rex", true);
		TabsFragmentActivity tabs = startTabs();
		Fragment form = openForm(tabs, rex, R.string.other);
		click(form, R.id.button_one_calendar, R.id.new_other_button);
		Event saved = app().getPetWithId(rex.getId()).getEvents().get(0);
		long first = saved.getEventId();

		form = openWith(tabs, new NewOtherActivity(), saved);
		// The reopened form keeps the calendar option checked, so saving writes the entry again.
		assertTrue(((RadioButton) form.getView().findViewById(R.id.button_one_calendar)).isChecked());
		click(form, R.id.new_other_button);

		List<ContentValues> entries = entries();
		assertEquals(1, entries.size());
		long second = entries.get(0).getAsLong(Events._ID);
		// Only one entry is left, and it has a new id. The event now holds that id instead of the
		// first one.
		assertNotEquals(first, second);
		assertEquals(second, app().getPetWithId(rex.getId()).getEvents().get(0).getEventId());
	}

	@Test
	public void withNoCalendarTheChoiceIsHidden() {
		phoneCalendars();
		PetObject rex = addPet("Rex", true);
		Fragment form = openForm(startTabs(), rex, R.string.vaccination);
		// With no calendars, the whole calendar choice is hidden.
		assertEquals(View.GONE, form.getView().findViewById(R.id.new_vaccination_calendar_layout).getVisibility());
	}

	private static String calendarId(String name) {
		// Reads column 0 as the calendar's id and column 1 as its name, and returns the id of the
		// first calendar with that name. It throws an AssertionError if none matches.
		Cursor c = app().getContentResolver().query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
		while (c.moveToNext()) {
			if (name.equals(c.getString(1))) {
				return c.getString(0);
			}
		}
		throw new AssertionError("no calendar " + name);
	}

	private static List<ContentValues> entries() {
		// Only these five columns are queried, and each row is copied into a ContentValues for the
		// assertions.
		String[] columns = { Events._ID, Events.CALENDAR_ID, Events.TITLE, Events.ALL_DAY, Events.EVENT_TIMEZONE };
		Cursor c = app().getContentResolver().query(Uri.parse("content://com.android.calendar/events"), columns, null, null, null);
		List<ContentValues> rows = new ArrayList<ContentValues>();
		while (c.moveToNext()) {
			ContentValues row = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, row);
			rows.add(row);
		}
		return rows;
	}

	/** The calendar tab's row with this title, as the list makes it. */
	private static View row(TabsFragmentActivity tabs, String title) {
		ListView list = shown(tabs).getView().findViewById(R.id.list);
		// The row's position comes from listed, and the adapter then builds that row fresh with no
		// view to reuse.
		int i = listed(tabs).indexOf(title);
		return list.getAdapter().getView(i, null, list);
	}
}
