/*
 * Checks calendar rules against a clock pinned to TODAY. It covers the Swedish "time since or
 * until" text, how the event list groups coming and past events under headers after the news rows,
 * and what completing a repeating or a one-off Frontline event does to the events, their
 * reminders' alarms and the phone calendar entries. The helpers remind, alarmTimes and eightOClock
 * schedule reminders and read the scheduled alarms back from Robolectric's AlarmManager shadow.
 */
package com.aldadex.petbook.events;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.phoneCalendars;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static com.aldadex.petbook.events.CalendarTest.event;
import static com.aldadex.petbook.events.CalendarTest.rows;
import static com.aldadex.petbook.events.EventDialogTest.open;
import static com.aldadex.petbook.events.EventDialogTest.phoneEntries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.events.DewormingEvent;
import com.aldadex.petbook.objects.events.FrontlineEvent;
import com.aldadex.petbook.objects.events.OtherEvent;
import com.aldadex.petbook.objects.events.VaccinationEvent;
import com.aldadex.petbook.objects.events.WeightingEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

	/**
	 * Every date in this class is built from this day, so the expected texts and alarm times below
	 * stay the same on any run date.
	 */
	private static final LocalDate TODAY = new LocalDate(2024, 6, 15);

	@Before
	public void fixToday() {
		// Pins Joda's clock at 12:00 on TODAY, so new LocalDate() in the app code returns TODAY
		// for the whole test.
		DateTimeUtils.setCurrentMillisFixed(TODAY.toDateTimeAtStartOfDay().plusHours(12).getMillis());
	}

	@After
	public void freeToday() {
		// Puts back the system clock so that later test classes are not pinned to TODAY.
		DateTimeUtils.setCurrentMillisSystem();
	}

	/**
	 * Makes a "Frontline" reminder with the app's next reminder id and schedules it. Pass weekly
	 * -1 for a one-off alarm through Helper.addReminder; any other value gives a repeating alarm
	 * through Helper.addReminderWeekly. The returned reminder is then attached to an event by the
	 * caller.
	 */
	private static Reminder remind(LocalDate day, int weekly) {
		// The app hands out the next id as a String, so it is parsed before the Reminder is built.
		Reminder reminder = new Reminder(Integer.parseInt(app().getNextReminderId()), "PetBook", "Frontline", weekly);
		if (weekly == -1) {
			Helper.addReminder(app(), day, reminder);
		} else {
			Helper.addReminderWeekly(app(), day, reminder);
		}
		return reminder;
	}

	/**
	 * Collecting into a set makes the comparison ignore order and fold any alarms that share one
	 * trigger time.
	 */
	private static Set<Long> alarmTimes() {
		Set<Long> times = new HashSet<Long>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			times.add(alarm.triggerAtTime);
		}
		return times;
	}

	/**
	 * 08:00 on the day in the default zone: for 2024-06-15 this is that morning at 8, the time the
	 * expected reminder alarms fire.
	 */
	private static long eightOClock(LocalDate day) {
		return day.toDateTimeAtStartOfDay().plusHours(8).getMillis();
	}

	@Test
	public void timeBetweenNowAndDateCountsEachUnitOnWhatIsLeft() {
		// The same day reads "idag". For 2023-04-02 the units are taken in turn on what is left: 1
		// year to 2024-04-02, 2 months to 2024-06-02, then 13 days, which gives 1 week and 6 days.
		// A future date counts the same way: 2024-07-18 is 1 month to 07-15, then 3 days.
		assertEquals("idag", app().getTimeBetweenNowAndDate(TODAY));
		assertEquals("1 år, 2 månader, 1 veckor, 6 dagar", app().getTimeBetweenNowAndDate(new LocalDate(2023, 4, 2)));
		assertEquals("1 månader, 3 dagar", app().getTimeBetweenNowAndDate(new LocalDate(2024, 7, 18)));
	}

	@Test
	public void calendarSplitsComingAndPastUnderOneHeaderEachAfterTheNews() {
		// The events are stored out of date order, and the one at +5 days is marked completed, so
		// the expected list also shows the sorting and that completed events are left out.
		PetObject rex = addPet("Rex", true);
		event(new OtherEvent(), rex, EventEnum.OTHER, TODAY.plusDays(10));
		event(new DewormingEvent(), rex, EventEnum.DEWORMING, TODAY.plusDays(2));
		event(new OtherEvent(), rex, EventEnum.OTHER, TODAY.plusDays(5)).setCompleted(true);
		event(new WeightingEvent(), rex, EventEnum.WEIGHTING, TODAY.minusDays(14));
		event(new VaccinationEvent(), rex, EventEnum.VACCINATION, TODAY);
		TabsFragmentActivity tabs = startTabs();

		List<String> shown = new ArrayList<String>();
		// A row's header text is prefixed only when its header layout is visible. This way the
		// expected list shows which row opens each group.
		for (View row : rows(shown(tabs))) {
			String title = ((TextView) row.findViewById(R.id.event_cell_text)).getText().toString();
			boolean header = row.findViewById(R.id.event_cell_header_layout).getVisibility() == View.VISIBLE;
			shown.add(header ? ((TextView) row.findViewById(R.id.event_cell_header_text)).getText() + ": " + title : title);
		}
		// The three news rows come first. The coming group runs oldest first (+2 then +10).
		// TODAY's vaccination opens the past group, followed by the weighing 14 days back.
		assertEquals(Arrays.asList("Nyheter: Dags att skydda mot fästingar", "Så vaccinerar du din kattunge", "Tips inför semestern med hund",
				"Kommande: Rex - Avmaskning", "Rex - Annat", "Tidigare: Rex - Vaccination", "Rex - Vägning"), shown);
	}

	@Test
	public void completingARepeatingFrontlinePlansTheNextOneAndANonRepeatingOneEnds() {
		// Sets up one phone calendar so completion can add an entry for the next event.
		phoneCalendars("Telefon");
		PetObject rex = addPet("Rex", true);
		PetObject mio = addPet("Mio", false);
		// Rex's event repeats every 4 weeks and carries a same-day and a one-week reminder. Mio's
		// event tomorrow is a one-off with only a same-day reminder.
		FrontlineEvent repeating = event(new FrontlineEvent(), rex, EventEnum.FRONTLINE, TODAY);
		repeating.setWeekly(4);
		repeating.setSameDayReminder(remind(TODAY, 4));
		repeating.setOneWeekReminder(remind(TODAY.minusWeeks(1), 4));
		repeating.setCalendarID("1");
		// Inserts an empty row into the calendar provider so the repeating event owns a phone
		// entry id before it is completed.
		repeating.setEventId(ContentUris.parseId(app().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, new ContentValues())));
		FrontlineEvent once = event(new FrontlineEvent(), mio, EventEnum.FRONTLINE, TODAY.plusDays(1));
		once.setWeekly(-1);
		once.setSameDayReminder(remind(once.getStartDate(), -1));
		app().updatePet(rex);
		app().updatePet(mio);
		// Before anything is completed, the alarms fall at 08:00 on TODAY and on TODAY+1.
		assertEquals(new HashSet<Long>(Arrays.asList(eightOClock(TODAY), eightOClock(TODAY.plusDays(1)))), alarmTimes());
		TabsFragmentActivity tabs = startTabs();

		// Tapping Done in the event dialog completes Rex's event and appends the next one in the
		// 4-week series at index 1.
		open(tabs, "Rex - Frontline").findViewById(R.id.event_dialog_done).performClick();
		assertTrue(repeating.isCompleted());
		assertEquals(2, rex.getEvents().size());
		FrontlineEvent next = (FrontlineEvent) rex.getEvents().get(1);
		assertEquals(TODAY.plusWeeks(4), next.getStartDate());
		assertEquals(4, next.getWeekly());
		// The next event gets new reminder ids and a new phone entry id. The provider then holds
		// two entries.
		assertNotEquals(repeating.getSameDayReminder().getId(), next.getSameDayReminder().getId());
		assertNotEquals(repeating.getOneWeekReminder().getId(), next.getOneWeekReminder().getId());
		assertNotEquals(repeating.getEventId(), next.getEventId());
		assertEquals(2, phoneEntries());

		open(tabs, "Mio - Frontline").findViewById(R.id.event_dialog_done).performClick();
		assertTrue(once.isCompleted());
		assertEquals(1, mio.getEvents().size());
		// Completing Mio's one-off adds no event. The remaining alarms belong to the next Rex
		// event: 08:00 on 2024-07-13 (same day) and on 2024-07-06 (one week before). The earlier
		// times for TODAY and TODAY+1 are gone.
		assertEquals(new HashSet<Long>(Arrays.asList(eightOClock(TODAY.plusWeeks(4)), eightOClock(TODAY.plusWeeks(3)))), alarmTimes());
	}
}
