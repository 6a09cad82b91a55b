/*
 * Rebuilds the reminder alarms from the stored events whenever the service starts. onStartCommand
 * reads every event from the Global application object and skips completed ones. For each of an
 * event's four optional reminders, it works out a fire date by counting back from the event's
 * start date. It then hands that date to Helper as either a weekly or a one-time reminder. The
 * older onStart entry point forwards to the same path with zero flags.
 */
package com.aldadex.petbook.objects.reminderService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.events.Event;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class AlarmService extends Service {
    public void onStart(Intent intent, int startId){
    	onStartCommand(intent, 0, startId);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public int onStartCommand(Intent intent, int flags, int startId){
    	
    	System.out.println("Startup -----------------------------");

    	// The cast needs the application class to be Global; any other application class throws
    	// ClassCastException here.
    	Global appState = ((Global) getApplicationContext());
    	
    	ArrayList<Event> events = appState.getAllEvents();
    	
    	Reminder rem;
    	
    	LocalDate date, d;
    	
        for (Event event : events) {
            if(event.isCompleted() == false){
            	
            	// Every offset below is counted back from this start date, so the start date must
            	// be non-null for any reminder to be scheduled.
            	date = event.getStartDate();
            	
                if(event.getSameDayReminder() != null){
                    rem = event.getSameDayReminder();
                    // A weekly value of -1 marks a one-time reminder; any other value, including
                    // 0, takes the weekly path.
                    if(rem.getWeekly() != -1){
                    	Helper.addReminderWeekly(appState, date, rem);
                    	System.out.println("Adding weekly");
                    }
                    else{
                    	Helper.addReminder(appState, date, rem);
                    	System.out.println("Adding one timer");
                    }
                    System.out.println("adding same day reminder: " + rem.getTitle() + " " + date.toString());
                }
                
                if(event.getOneDayReminder() != null){
                	// Worked example: for a start date of 10 March, this gives 9 March, the
                	// three-day reminder gives 7 March and the one-week reminder gives 3 March.
                	d = date.minusDays(1);
                    rem = event.getOneDayReminder();
                    if(rem.getWeekly() != -1){
                    	Helper.addReminderWeekly(appState, d, rem);
                    	System.out.println("Adding weekly");
                    }
                    else{
                    	Helper.addReminder(appState, d, rem);
                    	System.out.println("Adding one timer");
                    }
                    System.out.println("adding one day reminder: " + rem.getTitle() + " " + d.toString());
                }
                
                if(event.getThreeDaysReminder() != null){
                	d = date.minusDays(3);
                    rem = event.getThreeDaysReminder();
                    if(rem.getWeekly() != -1){
                    	Helper.addReminderWeekly(appState, d, rem);
                    	System.out.println("Adding weekly");
                    }
                    else{
                    	Helper.addReminder(appState, d, rem);
                    	System.out.println("Adding one timer");
                    }
                    System.out.println("adding three days reminder: " + rem.getTitle() + " " + d.toString());
                }
                
                if(event.getOneWeekReminder() != null){
                	d = date.minusWeeks(1);
                    rem = event.getOneWeekReminder();
                    if(rem.getWeekly() != -1){
                    	Helper.addReminderWeekly(appState, d, rem);
                    	System.out.println("Adding weekly");
                    }
                    else{
                    	Helper.addReminder(appState, d, rem);
                    	System.out.println("Adding one timer");
                    }
                    System.out.println("adding one week reminder: " + rem.getTitle() + " " + d.toString());
                }
            }
        }
        
		// START_STICKY asks the system to restart the service after it is killed, which runs this
		// rebuild again.
		return START_STICKY;
    	
    }
}
