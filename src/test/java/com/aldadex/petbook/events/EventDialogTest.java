/*
 * Tests the dialog that a calendar row opens, using open to tap a row and get the dialog it shows,
 * and phoneEntries to count entries in the calendar provider. One test goes through all four
 * buttons in turn: Cancel changes nothing, Done completes a repeating event and plans the next
 * one, Remove deletes the event with its alarm and phone entry, and the remind button opens the
 * filled-in Frontline form.
 */
package com.aldadex.petbook.events;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.phoneCalendars;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static com.aldadex.petbook.events.CalendarTest.event;
import static com.aldadex.petbook.events.CalendarTest.row;
import static com.aldadex.petbook.events.CalendarTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.widget.Button;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.events.newEvent.treatments.NewFrontlineActivity;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.FrontlineEvent;
import com.aldadex.petbook.objects.events.OtherEvent;
import com.aldadex.petbook.objects.events.VaccinationEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.Arrays;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EventDialogTest {

	static AlertDialog open(TabsFragmentActivity tabs, String title) {
		row(shown(tabs), title).performClick();
		// The row's click shows an AlertDialog. Robolectric keeps the latest one, which is the
		// dialog this click opened.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static int phoneEntries() {
		// Counts every row in the provider's events table. The cursor is closed before returning.
		Cursor cursor = app().getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void eventDialogCancelsCompletesRemovesAndEdits() {
		phoneCalendars("Telefon");
		PetObject rex = addPet("Rex", true);
		LocalDate walkDate = new LocalDate().plusDays(2);
		OtherEvent walk = event(new OtherEvent(), rex, EventEnum.OTHER, walkDate);
		walk.setWeekly(2);
		FrontlineEvent frontline = event(new FrontlineEvent(), rex, EventEnum.FRONTLINE, new LocalDate().plusDays(20));
		frontline.setWeekly(4);
		VaccinationEvent vaccination = event(new VaccinationEvent(), rex, EventEnum.VACCINATION, new LocalDate().plusDays(9));
		// Gives the vaccination a scheduled alarm and a phone entry, so the Remove step can show
		// that both are deleted.
		Reminder reminder = new Reminder(Integer.parseInt(app().getNextReminderId()), "PetBook", "Rex - Vaccination: idag", -1);
		Helper.addReminder(app(), vaccination.getStartDate(), reminder);
		vaccination.setSameDayReminder(reminder);
		ContentValues entry = new ContentValues();
		entry.put(CalendarContract.Events.TITLE, "Rex - Vaccination");
		vaccination.setEventId(ContentUris.parseId(app().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, entry)));
		app().updatePet(rex);
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		// Only the vaccination's reminder has an alarm; the other two events have no reminders.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		TabsFragmentActivity tabs = startTabs();

		AlertDialog dialog = open(tabs, "Rex - Annat");
		assertEquals("Rex, Annat", ((TextView) dialog.findViewById(R.id.event_dialog_title)).getText().toString());
		dialog.findViewById(R.id.event_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		// Cancel only closes the dialog; all three events remain.
		assertEquals(3, app().getAllEvents().size());

		open(tabs, "Rex - Annat").findViewById(R.id.event_dialog_done).performClick();
		assertTrue(walk.isCompleted());
		// The next walk is appended after the three stored events, at index 3, two weeks after the
		// first walk because it repeats every 2 weeks.
		Event next = rex.getEvents().get(3);
		assertTrue(next instanceof OtherEvent);
		assertEquals(walkDate.plusWeeks(2), next.getStartDate());
		assertFalse(next.isCompleted());
		// subList(3, 6) skips the three news rows. Vaccination is at +9 days, the new walk at +16
		// (2 + 14), and Frontline at +20. The completed walk is no longer listed.
		assertEquals(Arrays.asList("Rex - Vaccination", "Rex - Annat", "Rex - Frontline"), titles(shown(tabs)).subList(3, 6));

		open(tabs, "Rex - Vaccination").findViewById(R.id.event_dialog_remove).performClick();
		assertFalse(app().getAllEvents().contains(vaccination));
		assertFalse(titles(shown(tabs)).contains("Rex - Vaccination"));
		// Removing the vaccination cancels its only alarm and deletes its phone entry, leaving
		// none of either.
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertEquals(0, phoneEntries());

		dialog = open(tabs, "Rex - Frontline");
		// The remind button closes the dialog and opens the Frontline form filled from the event.
		// The form shows the event's date and has new_frontline_reminder_2 selected for this
		// event, which repeats every 4 weeks.
		dialog.findViewById(R.id.event_dialog_remind).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(shown(tabs) instanceof NewFrontlineActivity);
		assertEquals(frontline.getStartDate().toString("yyyy-MM-dd"), ((Button) shown(tabs).getView().findViewById(R.id.new_frontline_choose_date)).getText().toString());
		assertTrue(shown(tabs).getView().findViewById(R.id.new_frontline_reminder_2).isSelected());
	}
}
