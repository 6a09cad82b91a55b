/*
 * Tests the New activity tab's forms and provides the helpers the other form tests import.
 * openForm picks the pet and the form, pickDate and click drive the form the way a user would, and
 * listed, alarms, alarmOf and at8 read back the calendar rows and scheduled alarms. Each test
 * saves or updates an event, then checks the stored event, its reminder alarms and the calendar
 * tab that the app returns to.
 */
package com.aldadex.petbook.events.newEvent;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.idle;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.events.EventsActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewFrontlineActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewVaccinationActivity;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.events.DiaryEvent;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.FrontlineEvent;
import com.aldadex.petbook.objects.events.VaccinationEvent;
import com.aldadex.petbook.objects.events.WeightingEvent;
import com.aldadex.petbook.objects.reminderService.ReminderService;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** The New activity tab and its forms. The helpers are shared with the other form tests. */
@RunWith(RobolectricTestRunner.class)
public class NewEventTest {

	@Test
	public void frontlineFormSavesEventAndReminderAndShowsItOnTheCalendar() {
		PetObject rex = addPet("Rex", true);
		TabsFragmentActivity tabs = startTabs();
		// Ten days ahead, so the same-day alarm is set in the future.
		LocalDate date = new LocalDate().plusDays(10);

		Fragment form = openForm(tabs, rex, R.string.frontline);
		assertTrue(form instanceof NewFrontlineActivity);
		pickDate(form, R.id.new_frontline_choose_date, date);
		// The clicks are done in order: the second treatment (stored as SPRAY), then the same-day
		// reminder, then save.
		click(form, R.id.new_frontline_treatment_2, R.id.new_frontline_checkbox_same_day, R.id.new_frontline_button);

		assertTrue(shown(tabs) instanceof EventsActivity);
		// After saving, the app goes back to tab 0, the calendar, which lists the new event.
		assertEquals(0, tabHost(tabs).getCurrentTab());
		assertTrue(listed(tabs).contains("Rex - Frontline"));

		List<Event> events = app().getPetWithId(rex.getId()).getEvents();
		assertEquals(1, events.size());
		FrontlineEvent event = (FrontlineEvent) events.get(0);
		assertEquals(date, event.getStartDate());
		assertEquals(EventEnum.SPRAY, event.getUnderType());
		assertFalse(event.isCompleted());
		// Event id -1 means there is no phone calendar entry; this test sets up no phone
		// calendars.
		assertEquals(-1, event.getEventId());
		assertNull(event.getOneDayReminder());

		// Only the same-day reminder was chosen, so there is exactly one alarm. It fires at 08:00
		// on the event date and sends ReminderService the title, the treatment and "idag".
		assertEquals(1, alarms().size());
		ScheduledAlarm alarm = alarmOf(event.getSameDayReminder());
		assertEquals(at8(date), alarm.triggerAtTime);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(ReminderService.class.getName(), intent.getComponent().getClassName());
		assertEquals("Rex - Frontline, Spray: idag", intent.getStringExtra("content"));
	}

	@Test
	public void formOpenedWithAnEventUpdatesItAndItsReminders() {
		PetObject rex = addPet("Rex", true);
		TabsFragmentActivity tabs = startTabs();
		LocalDate date = new LocalDate().plusDays(10);
		Fragment form = openForm(tabs, rex, R.string.vaccination);
		pickDate(form, R.id.new_vaccination_choose_date, date);
		type(form, R.id.new_vaccination_place, "Kliniken");
		// The first save sets up a same-day reminder, whose alarm the later update has to cancel.
		click(form, R.id.new_vaccination_checkbox_same_day, R.id.new_vaccination_add_event);
		VaccinationEvent saved = (VaccinationEvent) app().getPetWithId(rex.getId()).getEvents().get(0);
		Reminder oldReminder = saved.getSameDayReminder();

		// The form opened with the saved event shows its values, and its button reads Update.
		form = openWith(tabs, new NewVaccinationActivity(), saved);
		assertEquals(tabs.getString(R.string.update), text(form, R.id.new_vaccination_add_event));
		assertEquals("Kliniken", text(form, R.id.new_vaccination_place));
		assertTrue(form.getView().findViewById(R.id.new_vaccination_checkbox_same_day).isSelected());
		type(form, R.id.new_vaccination_place, "Djursjukhuset");
		// Tapping same-day again unticks it and one-week-before ticks that box, so the saved
		// reminders switch.
		click(form, R.id.new_vaccination_checkbox_same_day, R.id.new_vaccination_checkbox_one_week_before,
				R.id.new_vaccination_add_event);

		List<Event> events = app().getPetWithId(rex.getId()).getEvents();
		assertEquals(1, events.size());
		VaccinationEvent updated = (VaccinationEvent) events.get(0);
		assertEquals("Djursjukhuset", updated.getPlace());
		// The old same-day reminder is gone and its alarm is cancelled. The only alarm left is at
		// 08:00 one week before the date.
		assertNull(updated.getSameDayReminder());
		assertNull(alarmOf(oldReminder));
		assertEquals(1, alarms().size());
		assertEquals(at8(date.minusWeeks(1)), alarmOf(updated.getOneWeekReminder()).triggerAtTime);
		assertTrue(shown(tabs) instanceof EventsActivity);
		// Listed once: the update replaced the event instead of adding a second one.
		assertEquals(1, Collections.frequency(listed(tabs), "Rex - Vaccination"));
	}

	@Test
	public void diaryAndWeighingSaveWithoutReminders() {
		PetObject rex = addPet("Rex", true);
		TabsFragmentActivity tabs = startTabs();
		LocalDate date = new LocalDate().plusDays(3);

		Fragment form = openForm(tabs, rex, R.string.diary);
		pickDate(form, R.id.new_diary_choose_date, date);
		type(form, R.id.new_diary_note, "Åt bra idag");
		click(form, R.id.new_diary_add_event);
		assertTrue(shown(tabs) instanceof EventsActivity);

		form = openForm(tabs, rex, R.string.weighing);
		// No date is picked here, so the weighing gets today's date and is saved as completed.
		type(form, R.id.new_weighting_weight, "31.5");
		click(form, R.id.new_weighting_add_event);
		assertTrue(shown(tabs) instanceof EventsActivity);

		List<Event> events = app().getPetWithId(rex.getId()).getEvents();
		DiaryEvent diary = (DiaryEvent) events.get(0);
		assertEquals("Åt bra idag", diary.getNote());
		assertEquals(date, diary.getStartDate());
		WeightingEvent weighing = (WeightingEvent) events.get(1);
		assertEquals("31.5", weighing.getWeight());
		assertTrue(weighing.isCompleted());
		assertEquals(new LocalDate(), weighing.getStartDate());
		// Neither form sets an alarm.
		assertTrue(alarms().isEmpty());
		// Diary entries are stored on the pet but not shown as calendar rows.
		assertFalse(listed(tabs).contains("Rex - " + tabs.getString(R.string.diary)));
	}

	// ---- helpers shared by the form tests ----

	/** Chooses the New activity tab, picks the pet in the spinner and taps the event type's button. */
	public static Fragment openForm(TabsFragmentActivity tabs, PetObject pet, int typeName) {
		// Tab index 1 is the New activity tab; the form is shown on it.
		tabHost(tabs).setCurrentTab(1);
		View newEvent = shown(tabs).getView();
		View buttons = newEvent.findViewById(R.id.treat_container);
		Spinner spinner = newEvent.findViewById(R.id.new_event_spinner);
		// Selects the spinner item whose pet id matches. If several match, the last one is
		// selected.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (pet.getId().equals(((PetObject) spinner.getItemAtPosition(i)).getId())) {
				spinner.setSelection(i);
			}
		}
		// Runs the posted work from the selection, after which the type buttons must be visible.
		idle();
		assertEquals(View.VISIBLE, buttons.getVisibility());
		// Each type button carries the type's name string as its tag.
		newEvent.findViewWithTag(tabs.getString(typeName)).performClick();
		return shown(tabs);
	}

	/** Opens a form for an event already saved, as the calendar's edit button does. */
	public static Fragment openWith(TabsFragmentActivity tabs, Fragment form, Event event) {
		Bundle args = new Bundle();
		// The pet is read again from the app by the event's pet id and sent along with the event,
		// under the keys "pet" and "event".
		args.putSerializable("pet", app().getPetWithId(event.getPetId()));
		args.putSerializable("event", event);
		form.setArguments(args);
		tabs.pushFragment(form);
		return shown(tabs);
	}

	/** Robolectric plays the tab bar (ShadowTabHost) without indicator views: a tab is chosen on the host. */
	public static TabHost tabHost(TabsFragmentActivity tabs) {
		return tabs.findViewById(android.R.id.tabhost);
	}

	public static void pickDate(Fragment form, int dateButton, LocalDate date) {
		click(form, dateButton);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so Joda's 1-based month is lowered by one. For 2024-06-25
		// this passes 2024, 5, 25.
		dialog.updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Checks that the date button now shows the picked date as yyyy-MM-dd.
		assertEquals(date.toString("yyyy-MM-dd"), text(form, dateButton));
	}

	/**
	 * The clicks run in the given order. The looper is idled once after the last click, so any
	 * work posted by the clicks runs before the caller asserts.
	 */
	public static void click(Fragment form, int... ids) {
		View root = form.getView();
		for (int id : ids) {
			root.findViewById(id).performClick();
		}
		idle();
	}

	static void type(Fragment form, int id, String text) {
		((EditText) form.getView().findViewById(id)).setText(text);
	}

	static String text(Fragment form, int id) {
		return ((TextView) form.getView().findViewById(id)).getText().toString();
	}

	/** The titles of the rows that the calendar tab lists. */
	public static List<String> listed(TabsFragmentActivity tabs) {
		ListView list = shown(tabs).getView().findViewById(R.id.list);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.event_cell_text)).getText().toString());
		}
		return titles;
	}

	public static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	/** The alarm set for a reminder, found by the id its intent carries; null when none is set. */
	public static ScheduledAlarm alarmOf(Reminder reminder) {
		for (ScheduledAlarm alarm : alarms()) {
			// Reminders are matched on the intent's "id" extra. An intent without it reads as -1
			// and matches no reminder.
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == reminder.getId()) {
				return alarm;
			}
		}
		return null;
	}

	/** 08:00 local time on the date. */
	public static long at8(LocalDate date) {
		// Uses java.util.Calendar in the default zone. clear() zeroes the seconds and
		// milliseconds, so for 2024-06-25 this is 2024-06-25 08:00:00.000.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth(), 8, 0);
		return c.getTimeInMillis();
	}
}
