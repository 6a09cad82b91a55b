/*
 * Robolectric tests that fill in each new-event form from the tabbed activity, save it, and check
 * the alarms its four reminders schedule. Each row of FORMS gives one form's view ids; save opens
 * that form, picks the date, ticks every checkbox and presses save, and last reads the newest
 * event back from the app. intentOf unwraps an alarm's pending intent so its extras, such as
 * "weeks", can be read. The helpers from NewEventTest and TestSupport (openForm, pickDate, click,
 * alarmOf, alarms, at8) do the actual view and alarm work.
 */
package com.aldadex.petbook.events.newEvent;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.startTabs;
import static com.aldadex.petbook.events.newEvent.NewEventTest.alarmOf;
import static com.aldadex.petbook.events.newEvent.NewEventTest.alarms;
import static com.aldadex.petbook.events.newEvent.NewEventTest.at8;
import static com.aldadex.petbook.events.newEvent.NewEventTest.click;
import static com.aldadex.petbook.events.newEvent.NewEventTest.openForm;
import static com.aldadex.petbook.events.newEvent.NewEventTest.pickDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.aldadex.petbook.R;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.FrontlineEvent;
import com.aldadex.petbook.objects.events.OtherEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reminders that the forms set: their dates, the ones not set, and the weekly repeats. */
@RunWith(RobolectricTestRunner.class)
public class ReminderDatesTest {

	/** Per form: type, date button, same day, one day, three days, one week, save. */
	private static final int[][] FORMS = {
			{ R.string.frontline, R.id.new_frontline_choose_date, R.id.new_frontline_checkbox_same_day, R.id.new_frontline_checkbox_one_day_before,
					R.id.new_frontline_checkbox_three_days_before, R.id.new_frontline_checkbox_one_week_before, R.id.new_frontline_button },
			{ R.string.vaccination, R.id.new_vaccination_choose_date, R.id.new_vaccination_checkbox_same_day, R.id.new_vaccination_checkbox_one_day_before,
					R.id.new_vaccination_checkbox_three_days_before, R.id.new_vaccination_checkbox_one_week_before, R.id.new_vaccination_add_event },
			{ R.string.veterinary_visit, R.id.new_veterinarian_choose_date, R.id.new_veterinarian_checkbox_same_day,
					R.id.new_veterinarian_checkbox_one_day_before, R.id.new_veterinarian_checkbox_three_days_before,
					R.id.new_veterinarian_checkbox_one_week_before, R.id.new_veterinarian_add_event },
			{ R.string.deworming, R.id.new_deworming_choose_date, R.id.new_deworming_checkbox_same_day, R.id.new_deworming_checkbox_one_day_before,
					R.id.new_deworming_checkbox_three_days_before, R.id.new_deworming_checkbox_one_week_before, R.id.new_deworming_add_event },
			{ R.string.other, R.id.new_other_choose_date, R.id.new_other_checkbox_same_day, R.id.new_other_checkbox_one_day_before,
					R.id.new_other_checkbox_three_days_before, R.id.new_other_checkbox_one_week_before, R.id.new_other_button } };

	@Test
	public void eachFormSetsItsRemindersAt8OnTheDayOneDayThreeDaysAndAWeekBefore() {
		PetObject rex = addPet("Rex", true);
		TabsFragmentActivity tabs = startTabs();
		// Ten days ahead puts the earliest reminder, one week before, three days from today, so
		// all four reminders of every form are due to be armed.
		LocalDate date = new LocalDate().plusDays(10);
		for (int[] ids : FORMS) {
			// The same pet and activity are reused for all five forms, so events and alarms pile
			// up across the loop.
			Event event = save(tabs, rex, ids, date);
			// The form's name becomes the assertion message, so a failure says which form broke.
			String form = tabs.getString(ids[0]);
			assertEquals(form, at8(date), alarmOf(event.getSameDayReminder()).triggerAtTime);
			assertEquals(form, at8(date.minusDays(1)), alarmOf(event.getOneDayReminder()).triggerAtTime);
			assertEquals(form, at8(date.minusDays(3)), alarmOf(event.getThreeDaysReminder()).triggerAtTime);
			assertEquals(form, at8(date.minusWeeks(1)), alarmOf(event.getOneWeekReminder()).triggerAtTime);
			// No repeat choice was clicked, so the one-week alarm's intent must carry no "weeks"
			// extra.
			assertFalse(form, intentOf(event.getOneWeekReminder()).hasExtra("weeks"));
			// The three-day reminder text is expected to end with ": 3 " and the localized days
			// word.
			assertTrue(form, event.getThreeDaysReminder().getContent().endsWith(": 3 " + tabs.getString(R.string.days)));
		}
		// Four alarms for each saved form, so 4 × 5 = 20 in all; this count covers every form
		// saved in the loop.
		assertEquals(4 * FORMS.length, alarms().size());
	}

	@Test
	public void remindersFallingBeforeTodayAreKeptButNotSet() {
		PetObject rex = addPet("Rex", true);
		LocalDate tomorrow = new LocalDate().plusDays(1);
		// FORMS[3] is the deworming form; with tomorrow as the date, the three-day and one-week
		// reminders fall before today.
		Event event = save(startTabs(), rex, FORMS[3], tomorrow);

		assertEquals(at8(tomorrow), alarmOf(event.getSameDayReminder()).triggerAtTime);
		// The one-day reminder lands on today at 8 and is expected to be armed whatever the time
		// of day the test runs, since only dates before today are left unset.
		assertEquals(at8(new LocalDate()), alarmOf(event.getOneDayReminder()).triggerAtTime);
		// The reminder object is still stored on the event even though no alarm exists for it.
		assertNotNull(event.getThreeDaysReminder());
		assertNull(alarmOf(event.getThreeDaysReminder()));
		assertNull(alarmOf(event.getOneWeekReminder()));
	}

	@Test
	public void aRepeatChoiceMakesEveryReminderWeekly() {
		PetObject rex = addPet("Rex", true);
		PetObject missan = addPet("Missan", false);
		TabsFragmentActivity tabs = startTabs();

		// The repeat choice is clicked before the save button, so the interval is already chosen
		// when the event is saved.
		Fragment form = openForm(tabs, rex, R.string.frontline);
		click(form, R.id.new_frontline_reminder_4, R.id.new_frontline_checkbox_same_day, R.id.new_frontline_checkbox_one_week_before,
				R.id.new_frontline_button);
		FrontlineEvent dogs = (FrontlineEvent) last(rex);
		// reminder_4 gives an eight-week interval, and the value is stored on the event, on each
		// reminder and as the "weeks" extra of the alarm intent.
		assertEquals(8, dogs.getWeekly());
		assertEquals(8, intentOf(dogs.getSameDayReminder()).getIntExtra("weeks", 0));
		assertEquals(8, dogs.getOneWeekReminder().getWeekly());

		form = openForm(tabs, missan, R.string.frontline);
		// For the pet added with false, the third and fourth repeat choices are hidden, so only
		// the lower intervals can be picked.
		assertEquals(View.GONE, form.getView().findViewById(R.id.new_frontline_reminder_3).getVisibility());
		assertEquals(View.GONE, form.getView().findViewById(R.id.new_frontline_reminder_4).getVisibility());
		click(form, R.id.new_frontline_reminder_2, R.id.new_frontline_checkbox_same_day, R.id.new_frontline_button);
		FrontlineEvent cats = (FrontlineEvent) last(missan);
		// reminder_2 gives four weeks on the frontline form.
		assertEquals(4, cats.getWeekly());
		assertEquals(4, intentOf(cats.getSameDayReminder()).getIntExtra("weeks", 0));

		form = openForm(tabs, rex, R.string.other);
		click(form, R.id.new_other_reminder_3, R.id.new_other_checkbox_same_day, R.id.new_other_button);
		OtherEvent other = (OtherEvent) last(rex);
		// On the other-event form, reminder_3 gives six weeks.
		assertEquals(6, other.getWeekly());
		assertEquals(6, intentOf(other.getSameDayReminder()).getIntExtra("weeks", 0));
	}

	/**
	 * ids[0] names the form to open, ids[1] is its date button, ids[2] to ids[5] are the four
	 * checkboxes and ids[6] is save; the clicks run in that order, so save comes last.
	 */
	private static Event save(TabsFragmentActivity tabs, PetObject pet, int[] ids, LocalDate date) {
		Fragment form = openForm(tabs, pet, ids[0]);
		pickDate(form, ids[1], date);
		click(form, ids[2], ids[3], ids[4], ids[5], ids[6]);
		return last(pet);
	}

	/**
	 * Looks the pet up again by id so it sees what saving stored rather than the caller's object,
	 * and takes the last event on the assumption that a new event is appended; an empty list
	 * throws.
	 */
	private static Event last(PetObject pet) {
		List<Event> events = app().getPetWithId(pet.getId()).getEvents();
		return events.get(events.size() - 1);
	}

	private static Intent intentOf(Reminder reminder) {
		// alarmOf gives the scheduled alarm and its operation is the PendingIntent whose saved
		// intent the shadow returns; a reminder with no alarm makes this throw.
		return shadowOf(alarmOf(reminder).operation).getSavedIntent();
	}
}
