/*
 * Robolectric test of the reminder chain: starting the tabs starts AlarmService, which arms alarms
 * for the reminders of open events. Firing an alarm starts ReminderService, whose onHandleIntent
 * posts the notification and re-arms weekly reminders a week later. fire reproduces that hop from
 * alarm to service by hand, because the shadow only records the started service intent.
 */
package com.aldadex.petbook.objects.reminderService;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.startTabs;
import static com.aldadex.petbook.medicalHistory.JournalTest.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.events.Event;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private static long eightOClock(int daysAhead) {
		// Local start of the day daysAhead from today plus eight hours, in milliseconds.
		return new LocalDate().plusDays(daysAhead).toDateTimeAtStartOfDay().plusHours(8).getMillis();
	}

	private static List<String> titles(List<Notification> notifications) {
		List<String> titles = new ArrayList<String>();
		for (Notification notification : notifications) {
			// String.valueOf turns a missing title into "null" rather than throwing.
			titles.add(String.valueOf(shadowOf(notification).getContentTitle()));
		}
		return titles;
	}

	/** The alarm goes off: its service intent is started, and the service handles it. */
	private static void fire(ShadowAlarmManager alarms, ScheduledAlarm alarm) {
		alarms.fireAlarm(alarm);
		// The intent the alarm's pending intent started is taken from the app's record of started
		// services.
		Intent intent = shadowOf(app()).getNextStartedService();
		ReminderService service = Robolectric.buildService(ReminderService.class, intent).create().get();
		// onHandleIntent is called directly, so the notification exists as soon as fire returns.
		service.onHandleIntent(intent);
	}

	@Test
	public void openEventsGetTheirRemindersAgainAndEachPostsItsNotificationWeeklyOnesRearmed() {
		PetObject fido = addPet("Fido", true);
		// The open event is ten days ahead; its same-day reminder passes 1 as the last argument,
		// while the other reminders pass -1, and only this one is re-armed later.
		Event open = event(fido, new Event(), "1", EventEnum.FRONTLINE, -10, false);
		open.setSameDayReminder(new Reminder(1, "Frontline idag", "Fido", 1));
		open.setOneDayReminder(new Reminder(2, "Frontline i morgon", "Fido", -1));
		// This event is completed, so its reminder must never be armed.
		event(fido, new Event(), "2", EventEnum.FRONTLINE, -5, true).setSameDayReminder(new Reminder(3, "Gjord", "Fido", -1));
		// The reminders were set after event() stored the pet, so the pet is stored again to
		// include them.
		app().updatePet(fido);

		startTabs();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		// create then startCommand runs the service's start work, which arms the alarms.
		AlarmService service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1).get();

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		// The one-day reminder falls nine days ahead and the same-day one ten days ahead, both at
		// 8.
		assertEquals(eightOClock(9), scheduled.get(0).getTriggerAtMs());
		assertEquals(eightOClock(10), scheduled.get(1).getTriggerAtMs());

		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		fire(alarms, scheduled.get(0));
		assertEquals(Arrays.asList("Frontline i morgon"), titles(shadowOf(notifications).getAllNotifications()));
		// before and after bracket the second firing, because the weekly alarm is re-armed from
		// the current time and not from the event date.
		long before = Calendar.getInstance().getTimeInMillis();
		fire(alarms, scheduled.get(1));
		long after = Calendar.getInstance().getTimeInMillis();
		assertTrue(titles(shadowOf(notifications).getAllNotifications()).contains("Frontline idag"));
		scheduled = alarms.getScheduledAlarms();
		// After both alarms have fired, exactly one remains: the re-armed weekly one.
		assertEquals(1, scheduled.size());
		// 7 × 24 × 3600 × 1000 = 604,800,000 ms; the long suffix keeps the product from
		// overflowing int.
		long week = 7 * 24 * 3600 * 1000L;
		assertTrue(scheduled.get(0).getTriggerAtMs() >= before + week && scheduled.get(0).getTriggerAtMs() <= after + week);
		// The re-armed alarm's intent carries reminder id 1 under ReminderService.ID.
		assertEquals(1, shadowOf(scheduled.get(0).operation).getSavedIntent().getIntExtra(ReminderService.ID, 0));
		// A later start command returns START_STICKY.
		assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 2));
	}
}
