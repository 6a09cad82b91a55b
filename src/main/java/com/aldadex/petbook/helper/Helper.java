/*
 * Static utilities that connect the app's pets, events and reminders to two Android system
 * services: the calendar content provider and AlarmManager. Calendar calls choose the provider
 * authority by SDK level, list calendars as CalendarObject rows, and insert or delete all-day
 * events by row id, with addAllDayEventToCalendar running isCalendarSupported first. Reminder
 * calls schedule one-shot RTC alarms that start ReminderService with id, title and content extras.
 * Each alarm is keyed by the reminder id as request code, so removeReminder can rebuild a matching
 * PendingIntent and cancel it. deletePet cancels every reminder of a pet's events before deleting
 * the pet through Global.
 */
package com.aldadex.petbook.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.CalendarContract;
import android.widget.Toast;

import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.CalendarObject;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.reminderService.ReminderService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.Days;
import org.joda.time.LocalDate;

public class Helper {
	
	/**
	 * Converts both dates to LocalDate from their calendar fields in the default time zone, so the
	 * time of day is dropped before days are counted.
	 */
	public static String timeBetweenDates( Date d1, Date d2){
		String ret = "";
		
		// java.util.Date years are offset from 1900 and months are zero-based
		LocalDate dateOne = new LocalDate(d1.getYear() + 1900, d1.getMonth() + 1, d1.getDate());
		LocalDate dateTwo = new LocalDate(d2.getYear() + 1900, d2.getMonth() + 1, d2.getDate());
		
		int days = Days.daysBetween(dateOne, dateTwo).getDays();
		
		
		
		return ret;
	}
	
	
	
    /**
     * Zero-padded year, month and day joined by hyphens.
     */
    public static String printDate(LocalDate date){
        return date.toString("yyyy-MM-dd");
    }

    /**
     * Counts the calendar as supported only when the resolver returns a cursor with at least one
     * calendar row. The loop keeps the last _id it reads, so an empty cursor leaves id empty and
     * the method returns false. A null cursor shows a short toast and also returns false.
     */
    public static boolean isCalendarSupported(Activity activity){

        Uri calendarsUri = Helper.getCalendarUri();

        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(calendarsUri,
                new String[]{ "_id"  },
                null, null, null);
        if( cursor != null ){
            String id = "";
            while (cursor.moveToNext()) {
                id = cursor.getString(0);
                System.out.println("Id: "+id);
            }
            cursor.close();
            if(id.length() == 0)
                return false;
        }
        else {
            Toast.makeText(activity, "Stödjer inte kalender!", Toast.LENGTH_SHORT ).show();
            return false;
        }
        return true;
    }

    public static Uri getCalendarUri(){
        Uri calendarsUri;
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            calendarsUri = Uri.parse("content://calendar/calendars");
        } else {
            calendarsUri = Uri.parse("content://com.android.calendar/calendars");
        }
        return calendarsUri;
    }

    public static Uri getEventsUri(){
        Uri eventsUri;
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            eventsUri = Uri.parse("content://calendar/events");
        } else {
            eventsUri = Uri.parse("content://com.android.calendar/events");
        }
        return eventsUri;
    }

    /**
     * Reads every calendar into a CalendarObject built from its name and then its id. The result
     * is an empty list, never null, when the resolver returns no cursor.
     */
    public static ArrayList<CalendarObject> getCalendars( Activity activity ){
        ArrayList<CalendarObject> list = new ArrayList<CalendarObject>();

        Uri calendarsUri = Helper.getCalendarUri();

        ContentResolver cr = activity.getContentResolver();

        String[] projection = null;

        // CalendarContract exists from API 14, and older providers expose the name under a plain
        // name column. Both projections put _id at index 0 and the name at index 1, which the loop
        // below relies on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            projection = new String[]{BaseColumns._ID, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME};
        } else {
            projection = new String[]{BaseColumns._ID,"name"};
        }
        Cursor cursor = cr.query(calendarsUri,
                projection,
                null, null, null);
        if (cursor == null)
            return list;
        while (cursor.moveToNext()) {
            String id = cursor.getString(0);
            String name = cursor.getString(1);
            System.out.println("Id: "+id+" name: "+name);
            list.add( new CalendarObject(name, id));
        }
        cursor.close();
        return list;
    }


    /**
     * Inserts an all-day event into calendar calendarId, using title as both title and
     * description. Returns the new row id parsed from the last segment of the returned Uri, or -1
     * when isCalendarSupported reports no calendar.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public static long addAllDayEventToCalendar( Activity activity, String title, LocalDate startDate, String calendarId){
        long eventID = -1;
        if( isCalendarSupported(activity) == false )
            return eventID;

        Uri eventsUri = Helper.getEventsUri();

        ContentResolver cr = activity.getContentResolver();

        // Construct event details
        TimeZone tz = TimeZone.getDefault();
        // LocalDate.toDate gives midnight of startDate in the default zone, so the calendar starts
        // there.
        Calendar cal = Calendar.getInstance(tz);
        Date d = startDate.toDate();
        System.out.println("Date: "+d.toString());
        cal.setTime(startDate.toDate());
        System.out.println("Date: "+cal.toString());
        
        
        // Only logs, but getCalendarUriBase runs up to two managed queries against the provider as
        // a side effect.
        System.out.println("CalendarBase: "+getCalendarUriBase(activity));

        // Moves the time one calendar day past startDate before its millis are used for both
        // DTSTART and DTEND.
        cal.add(Calendar.DATE, 1);

        long oneDay = 86400;

        String deviceVersion = android.os.Build.VERSION.RELEASE;
        System.out.println("deviceVersion: "+deviceVersion);
        
        // The branch follows the release string, not the SDK level. Releases starting with "4"
        // insert through CalendarContract.Events.CONTENT_URI with the event time zone set. Any
        // other release inserts through getEventsUri(), also with the event time zone, and sets
        // visibility and alarm flags too.
        if( deviceVersion.startsWith("4") ){
            // Build event
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis() + oneDay);
            values.put(CalendarContract.Events.DTEND, cal.getTimeInMillis() + oneDay);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, title);
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.ALL_DAY, 1);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // get the event id that is the last element in the Uri
            eventID = Long.parseLong(uri.getLastPathSegment());

            System.out.println("Added all day event: "+startDate.getYear()+"-"+startDate.getMonthOfYear()+"-"+startDate.getDayOfMonth()+" eventId: "+eventID);
        }
        else{
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.ALL_DAY, 1);
            values.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis()+oneDay);
            values.put(CalendarContract.Events.DTEND, cal.getTimeInMillis()+oneDay);
            values.put(CalendarContract.Events.DESCRIPTION, title);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.getID());
            // Uses the raw visibility column name. HAS_ALARM set to 0 gives the event no reminders
            // of its own in the calendar.
            values.put("visibility", 0);
            values.put(CalendarContract.Events.HAS_ALARM, 0);

            Uri event = cr.insert(eventsUri, values);
             eventID = Long.parseLong(event.getLastPathSegment());
            
        }

        

		return eventID;
	}


    /**
     * Deletes one event row by id, building the events Uri with the same SDK split as
     * getEventsUri. Returns the number of rows the provider reports deleted, which is 0 when the
     * id no longer exists. The release string is only logged.
     */
    public static int removeAllDayEvent(Global appState, long eventId ){
        Uri eventsUri;
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
            eventsUri = Uri.parse("content://calendar/events");
        } else {
            eventsUri = Uri.parse("content://com.android.calendar/events");
        }

        ContentResolver cr = appState.getContentResolver();

        String deviceVersion = android.os.Build.VERSION.RELEASE;
        System.out.println("deviceVersion: "+deviceVersion);


        Uri eventUri = ContentUris.withAppendedId(eventsUri, eventId);
        return cr.delete(eventUri, null, null);
    }


    /**
     * Fires ReminderService at wall-clock time `time`, in epoch milliseconds. RTC does not wake a
     * sleeping device.
     */
    public static void addReminderTime(Global appState, long time, int id, String title, String content){
        AlarmManager alarmManager = (AlarmManager)appState.getSystemService(Activity.ALARM_SERVICE);

        Calendar cal = Calendar.getInstance();
        System.out.println("Cal: "+cal);

        Intent intent = new Intent(appState, ReminderService.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // The request code id, not the extras, tells this PendingIntent apart. With flags 0, an
        // existing PendingIntent with the same id and intent is returned unchanged, so the extras
        // from the earlier call stay in it.
        PendingIntent pendingIntent = PendingIntent.getService(appState, id, intent, 0);

        // set schedules a single alarm, and a later set with an equal PendingIntent replaces the
        // earlier one.
        alarmManager.set(AlarmManager.RTC, time, pendingIntent);
    }


	
	/**
	 * Schedules a one-shot reminder at 08:00 local time on date. Dates before today are skipped,
	 * but today itself still schedules; if that is after 08:00, the time has already passed and
	 * AlarmManager delivers the alarm at once.
	 */
	public static void addReminder(Global appState, LocalDate date, Reminder rem){
		
		if( date.isBefore(new LocalDate()) )
			return;
		
		AlarmManager alarmManager = (AlarmManager) appState.getSystemService(Activity.ALARM_SERVICE);

		// Start of date in the default zone plus eight hours, e.g. a date of the 10th fires at
		// 08:00 on the 10th.
		long time = date.toDateTimeAtStartOfDay().plusHours(8).getMillis();
		
		Intent intent = new Intent(appState, ReminderService.class);
		intent.putExtra("id", rem.getId());
		intent.putExtra("title", rem.getTitle());
        intent.putExtra("content", rem.getContent());
		PendingIntent pendingIntent = PendingIntent.getService(appState, rem.getId(), intent, 0);
		
		alarmManager.set(AlarmManager.RTC, time, pendingIntent);
		
		System.out.println("Added reminder id: "+date.toDateTimeAtStartOfDay().plusHours(8).toString("yyyy-MM-dd hh:mm"));
	}
	
	
	
	/**
	 * Rebuilds a PendingIntent that matches the one from addReminder or addReminderWeekly: same
	 * service class and request code rem.getId(). Extras take no part in the match. Cancelling at
	 * AlarmManager drops the pending alarm, and cancelling the PendingIntent itself releases it.
	 */
	public static void removeReminder(Global appState, Reminder rem){
        Intent intent = new Intent(appState, ReminderService.class);
		
		// A weekly value of -1 leaves the weeks extra out, as addReminder does.
		if( rem.getWeekly() != -1 )
			intent.putExtra("weeks", rem.getWeekly());
		intent.putExtra("id", rem.getId());
		intent.putExtra("title", rem.getTitle());
        intent.putExtra("content", rem.getContent());
		PendingIntent sender = PendingIntent.getService(appState, rem.getId(), intent, 0);
		
		
		AlarmManager am = (AlarmManager)appState.getSystemService(Activity.ALARM_SERVICE);
		am.cancel(sender);
		sender.cancel();
		System.out.println("Removed reminder id: "+rem.getId());
	}



	/**
	 * Same 08:00 one-shot scheduling and past-date skip as addReminder, plus a weeks extra
	 * carrying rem.getWeekly() to ReminderService. The alarm itself is set once, not as a
	 * repeating alarm.
	 */
	public static void addReminderWeekly(Global appState, LocalDate date, Reminder rem){
		
		if( date.isBefore(new LocalDate()) )
			return;
		
		AlarmManager alarmManager = (AlarmManager) appState.getSystemService(Activity.ALARM_SERVICE);

		long time = date.toDateTimeAtStartOfDay().plusHours(8).getMillis();
		
		Intent intent = new Intent(appState, ReminderService.class);
		intent.putExtra("weeks", rem.getWeekly());
		intent.putExtra("id", rem.getId());
		intent.putExtra("title", rem.getTitle());
        intent.putExtra("content", rem.getContent());
		PendingIntent pendingIntent = PendingIntent.getService(appState, rem.getId(), intent, 0);
		
		alarmManager.set(AlarmManager.RTC, time, pendingIntent);
		
		System.out.println("Added reminder weekly id: "+date.toDateTimeAtStartOfDay().plusHours(8).toString("yyyy-MM-dd hh:mm") );
	}
	
	

	 /**
	  * Probes the legacy authority first, then com.android.calendar. Returns the matching base
	  * prefix with a trailing slash, or null when neither query yields a cursor. Exceptions from
	  * either query are swallowed, so a missing provider falls through to the next try.
	  * managedQuery hands the cursor to the activity's lifecycle.
	  */
	 private static String getCalendarUriBase(Activity act) {

	    String calendarUriBase = null;
	    Uri calendars = Uri.parse("content://calendar/calendars");
	    Cursor managedCursor = null;
	    try { 
	        managedCursor = act.managedQuery(calendars, null, null, null, null);
	    } catch (Exception e) {
	    }
	    if (managedCursor != null) {
	        calendarUriBase = "content://calendar/";
	    } else {
	        calendars = Uri.parse("content://com.android.calendar/calendars");
	        try {
	            managedCursor = act.managedQuery(calendars, null, null, null, null);
	        } catch (Exception e) {
	        }
	        if (managedCursor != null) {
	            calendarUriBase = "content://com.android.calendar/";
	        }
	    } 

	    return calendarUriBase;
	}



    /**
     * Cancels each of the event's four reminder slots (same day, one day, three days, one week)
     * that is set, and skips null slots.
     */
    public static void removeReminders( Event event, Global appState ){
        if( event.getSameDayReminder() != null ){
            removeReminder(appState, event.getSameDayReminder());
        }
        if( event.getOneDayReminder() != null ){
            removeReminder(appState, event.getOneDayReminder());
        }
        if( event.getThreeDaysReminder() != null ){
            removeReminder(appState, event.getThreeDaysReminder());
        }
        if( event.getOneWeekReminder() != null ){
            removeReminder(appState, event.getOneWeekReminder());
        }
    }


    /**
     * Alarms are held by the system, so every event's reminders are cancelled before the pet is
     * removed from Global.
     */
    public static void deletePet( PetObject pet, Global appState ){
        for( int i=0; i<pet.getEvents().size(); i++ ){
            Event event = pet.getEvents().get(i);

            removeReminders(event, appState);

        }
        appState.deletePet(pet);
    }

}
