/*
 * Posts a notification for one fired reminder and, if the reminder repeats, arms its alarm again.
 * onHandleIntent runs on the IntentService worker thread and reads the title, content and id
 * extras. It posts a notification with default sound that cancels itself on tap and opens
 * TabsFragmentActivity with the ALL list type. When a WEEKS extra is present, it schedules the
 * same intent again WEEKS * 7 days from now.
 */
package com.aldadex.petbook.objects.reminderService;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.aldadex.petbook.R;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.tableview.ListType;

import java.util.Calendar;

public class ReminderService extends IntentService {

	public static final String TITLE = "title";
	public static final String CONTENT = "content";
	public static final String WEEKS = "weeks";
	public static final String BOOT = "boot";
	public static final String ID = "id";

	public ReminderService() {
		super("ReminderService");
	}
    
    
    @Override
    protected void onHandleIntent(Intent intent) {
    		
    	// The intent must carry extras; a missing ID extra reads as 0, which then becomes the
    	// request code of the repeat alarm.
    	String title = intent.getExtras().getString(TITLE);
    	String content = intent.getExtras().getString(CONTENT);
    	int id = intent.getExtras().getInt(ID);
    	
        NotificationManager nm =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        
        
        	long when = System.currentTimeMillis();
        	
            Notification notification = new Notification(R.drawable.notification, title, when);
            
            // The bitwise OR keeps any defaults and flags already set and adds sound and
            // auto-cancel.
            notification.defaults |= Notification.DEFAULT_SOUND;
            
        	notification.flags |= Notification.FLAG_AUTO_CANCEL;
        	
            Intent notificationIntent = new Intent(this, TabsFragmentActivity.class);
            notificationIntent.putExtra("listType", ListType.ALL);
            
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
            
            notification.setLatestEventInfo(getApplicationContext(), title, content, contentIntent);
           
            // The current time cut down to an int gives each post its own id, so a new reminder
            // adds a notification instead of replacing the last one. Only two posts in the same
            // millisecond would share an id.
            int nId = (int) System.currentTimeMillis();
            
            nm.notify(nId, notification);
            
            
            if(intent.getExtras().containsKey(WEEKS)){
            	int weeks = intent.getExtras().getInt(WEEKS);
            	
            	AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
            	Calendar calendar = Calendar.getInstance();
            	// Worked example: WEEKS = 2 adds 14 days, so the next alarm fires two weeks from
            	// now at the current time of day.
            	calendar.add(Calendar.DAY_OF_YEAR, weeks*7);
            	
            	System.out.println("Next weekly notification scheduled for: " + calendar.toString());
            	System.out.println("Cal: " + calendar);
            	
            	long time = calendar.getTimeInMillis();               

                // The incoming intent already carries WEEKS, ID, TITLE and CONTENT, so it is armed
                // again as it is. The reminder id is the request code, so each reminder keeps its
                // own pending intent.
                PendingIntent service = PendingIntent.getService(this, id, intent, 0);
              
                // RTC uses wall-clock time and does not wake a sleeping device, so the alarm is
                // delivered once the device is awake.
                alarmManager.set(AlarmManager.RTC, time, service);
            }
            
           
            
    }
}
