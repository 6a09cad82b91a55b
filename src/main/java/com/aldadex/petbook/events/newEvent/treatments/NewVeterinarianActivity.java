/*
 * Shows a form for creating a veterinary visit for a pet, or for editing an existing one, and
 * saves it back to the pet. onCreateView reads the pet and an optional event from the fragment
 * arguments, wires the buttons, sets the date to today and, when editing, pre-fills the form from
 * the event. The add button runs chooseCalendar, which either shows a calendar-choice dialog that
 * leads to calendarOnClick or calls addEvent directly. addEvent builds the event, creates
 * reminders through addReminders, optionally adds an all-day calendar entry, then stores the pet
 * and switches tabs. The year, month and day fields are shared by the date picker, the button
 * label and addEvent, with month zero-based throughout.
 */
package com.aldadex.petbook.events.newEvent.treatments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.objects.CalendarObject;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.SegmentedRadioGroup;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.VeterinarianEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDate;

public class NewVeterinarianActivity extends Fragment {

	/**
	 * Null when creating; in edit mode it holds the event passed in and is the same object that
	 * addEvent updates.
	 */
	private VeterinarianEvent event;
	private LinearLayout calendarLayout;
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	private Global appState;
	private PetObject pet;
	private View view;
	/**
	 * year, month and day hold the chosen date; month is zero-based (0 is January), matching
	 * Calendar and DatePickerDialog, and addEvent adds 1 for LocalDate.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Set only when more than one calendar is offered, so calendarOnClick can close it after
	 * adding the event.
	 */
	private AlertDialog dialog; 
	private SegmentedRadioGroup calendarSegmented;
	private Button chooseDate;
	private EditText place;
	private EditText reason;
	/**
	 * These four buttons act as checkboxes: their selected state marks which reminders
	 * addReminders creates.
	 */
	private Button sameDay;
	private Button oneDay;
	private Button threeDays;
	private Button oneWeek;
	
	public NewVeterinarianActivity()
	{
		super();
		// Created in the constructor so it exists before any date dialog opens; it stores the
		// picked date in the shared fields and refreshes the button label.
		this.mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		    public void onDateSet(DatePicker view, int year, 
		                          int monthOfYear, int dayOfMonth) {
		        NewVeterinarianActivity.this.year = year;
		        month = monthOfYear;
		        day = dayOfMonth;
		        updateDisplay();
		    }
		};
	}
	
	public View onCreateView(LayoutInflater inflater, 
			ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.activity_new_event_veterinarian, container, false);
        Activity act = getActivity();
        appState = ((Global) act.getApplicationContext());
		Bundle receiveBundle = this.getArguments();
		// The pet argument must be present, since its name and ID are used without a null check.
		pet = (PetObject) receiveBundle.get("pet");
		if ( receiveBundle.containsKey("event") )
			event = (VeterinarianEvent)receiveBundle.get("event");
        
        TextView title = (TextView)view.findViewById(R.id.diary_title_text);
        title.setText(getString(R.string.veterinary_visit) + ", " + pet.getName());
        
        calendarSegmented = (SegmentedRadioGroup)view.findViewById(R.id.new_veterinarian_add_to_calendar);
        sameDay = (Button)view.findViewById(R.id.new_veterinarian_checkbox_same_day);
        oneDay = (Button)view.findViewById(R.id.new_veterinarian_checkbox_one_day_before);
        threeDays = (Button)view.findViewById(R.id.new_veterinarian_checkbox_three_days_before);
        oneWeek = (Button)view.findViewById(R.id.new_veterinarian_checkbox_one_week_before);
        
        sameDay.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				checkBoxButtonOnClick(v);
			}
		});
        oneDay.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				checkBoxButtonOnClick(v);
			}
		});
        threeDays.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				checkBoxButtonOnClick(v);
			}
		});
        oneWeek.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				checkBoxButtonOnClick(v);
			}
		});
        
        place = (EditText)view.findViewById(R.id.new_veterinarian_place);
        reason = (EditText)view.findViewById(R.id.new_veterinarian_reason);
        
        calendarLayout = (LinearLayout)view.findViewById(R.id.new_veterinarian_calendar_layout);
        if ( Helper.isCalendarSupported(getActivity()) )
        {
        	calendarLayout.setVisibility(View.VISIBLE);
        }
        else
        {
        	calendarLayout.setVisibility(View.GONE);
        }
        
        RadioButton r1 = (RadioButton) view.findViewById(R.id.button_one_calendar);
		RadioButton r2 = (RadioButton) view.findViewById(R.id.button_two_calendar);
		// Each radio button gets half the value minus 30; for example, 720 gives 330.
		r1.setMinimumWidth((appState.getPartOfScreenWidth() / 2) - 30);
		r1.setMaxWidth((appState.getPartOfScreenWidth() / 2) - 30);
		r2.setMinimumWidth((appState.getPartOfScreenWidth() / 2) - 30);
		r2.setMaxWidth((appState.getPartOfScreenWidth() / 2) - 30);
        
        Button addEventButton = (Button)view.findViewById(R.id.new_veterinarian_add_event);
        addEventButton.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				chooseCalendar();		
			}
		});
        
        chooseDate = (Button) view.findViewById(R.id.new_veterinarian_choose_date);
        chooseDate.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				chooseDateOnClick();
				
			}
		});
        
		// get the current date
        final Calendar c = Calendar.getInstance();
        // Defaults to today; fillDate below overwrites these fields in edit mode, so this must
        // come first.
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        
        // In edit mode the form mirrors the stored event, and the add button is relabelled as an
        // update.
        if ( event != null )
        {
        	fillDate();
        	fillReminders();
        	fillCalendar();
        	place.setText(event.getPlace());
        	reason.setText(event.getReason());
        	addEventButton.setText(getString(R.string.update));
        }
		
        ImageView navBack = (ImageView)view.findViewById(R.id.nav_back);
        navBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((TabsFragmentActivity)getActivity()).popFragment();		
			}
		});
        
        // Runs last so the date button shows either today or the stored date.
        updateDisplay();
        
		return view;
	}
	
	private void chooseDateOnClick()
	{
        // Opens on the current fields, whose zero-based month matches what DatePickerDialog
        // expects.
        DatePickerDialog df = new DatePickerDialog(getActivity(), mDateSetListener, year, month, day);
        df.show();
	}
	
	public void chooseCalendar()
	{
		// The position of the checked radio button in the group picks the mode: index 0 means add
		// to the device calendar, and any other index adds no calendar entry.
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
        View radioButton = view.findViewById(radioButtonID);
        int index = calendarSegmented.indexOfChild(radioButton);
        switch ( index )
        {
        	case 0:
        	{
        		ArrayList<CalendarObject> list = Helper.getCalendars(getActivity());
        		System.out.println("Choose calendar: " + list.size());
        		// With several calendars the user picks one, a single calendar is used directly,
        		// and with none an empty ID means no calendar entry is made.
        		if ( list.size() > 1 )
        		{
        			View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar, null);
        			view.setMinimumWidth(400);
        			TextView title = (TextView)view.findViewById(R.id.event_dialog_title);
        			title.setText("V\u00e4lj");
        			LinearLayout ll = (LinearLayout)view.findViewById(R.id.calendar_layout);
        			// One tappable row per calendar; its tag holds the CalendarObject that
        			// calendarOnClick reads back.
        			for ( CalendarObject co : Helper.getCalendars(getActivity()) )
        			{
        				LinearLayout.LayoutParams vp =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        				LinearLayout ll2 = new LinearLayout(getActivity());
        				ll2.setOrientation(LinearLayout.VERTICAL);
        				ll2.setLayoutParams(vp);
        				ll2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.cell_gradient));
        				ll2.setMinimumHeight(100);
        				ll2.setTag(co);
        				ll2.setOnClickListener(new android.view.View.OnClickListener() {
							
							public void onClick(View v) {
								calendarOnClick(v);
							}
						});
        				
       					LinearLayout.LayoutParams vp1 =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        				vp1.setMargins(4, 4, 4, 4);
        				TextView textView = new TextView(getActivity());
        				textView.setLayoutParams(vp1);
        				textView.setText(co.getName());
        				textView.setTextColor(Color.BLACK);
        				textView.setTextSize(18);
        				textView.setGravity(Gravity.CENTER_VERTICAL);
        				textView.setMinimumHeight(100);
        				
        				ll2.addView(textView);
        				ll.addView(ll2);
        			}
        			
        			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        			builder.setView(view);
        			dialog = builder.create();
        			// Sets the view again with zero spacing around it.
        			dialog.setView(view, 0, 0, 0, 0);
        			dialog.show();
        		}
        		else if ( list.size() == 1 )
        		{
        			addEvent(list.get(0).getCalendarID());
        		}
        		else
        		{
        			addEvent("");
        		}
        	}
			break;
			
			default:
				addEvent("");
		}
	}
	
	public void calendarOnClick(View v)
	{
		// The tag is the CalendarObject attached when the row was built in chooseCalendar.
		CalendarObject co = (CalendarObject)v.getTag();
		System.out.println("Add event calID: " + co.getCalendarID());
		addEvent(co.getCalendarID());
		dialog.dismiss();
	}
	
	private void checkBoxButtonOnClick(View v)
	{
		// Toggles the selected state that addReminders later reads.
		v.setSelected(!v.isSelected());
	}
	
	public void addEvent(String calendarID)
	{
		VeterinarianEvent newEvent;

		// When editing, the old reminders and the old calendar entry are removed before new ones
		// are made, so they are not duplicated; an event ID of -1 means no calendar entry exists.
		if ( event != null )
		{
			Helper.removeReminders(event, appState);
			if ( event.getEventId() != -1 )
				Helper.removeAllDayEvent(appState, event.getEventId());
			newEvent = event;
		}
		else
		{
			newEvent = new VeterinarianEvent();
		}
		
		newEvent.setPetId(pet.getId());
		newEvent.setId(appState.getNextEventId());
		newEvent.setCompleted(false);
		newEvent.setType(EventEnum.VETERINARIAN);
		newEvent.setTypeName(getString(R.string.veterinary_visit));
		newEvent.setPlace(place.getText().toString());
		newEvent.setReason(reason.getText().toString());
		// Converts the zero-based month to the one-based month of LocalDate; month 0 with day 15
		// becomes January 15.
		LocalDate date = new LocalDate(year, month + 1, day);
		System.out.println("Date: " + date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());
		newEvent.setStartDate(date);
		
		String title = "PetBook";
		// The shared prefix "<pet name> - <visit text>: " that each reminder extends with its own
		// suffix.
		String content = pet.getName() + " - " + newEvent.getTypeName() + ": ";
		
        addReminders(title, content, newEvent, date);
			
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
		View radioButton = view.findViewById(radioButtonID);
		int index = calendarSegmented.indexOfChild(radioButton);
		// Only index 0 with a non-empty calendar ID creates an entry, and its returned ID is kept.
		// Otherwise -1 and an empty ID mark "no entry", which fillCalendar and the edit path in
		// this method both check.
		switch ( index )
		{
		case 0:
			if ( calendarID.length() > 0 )
			{
				String calendarTitle = pet.getName() + " - " + newEvent.getTypeName();
				long eventId = Helper.addAllDayEventToCalendar(getActivity(), calendarTitle, date, calendarID);
				newEvent.setEventId(eventId);
				System.out.println("Adding calendar id: " + calendarID);
				newEvent.setCalendarID(calendarID);
			}
			else
			{
				newEvent.setEventId(-1);
				newEvent.setCalendarID("");
			}
			break;
		default:
			newEvent.setEventId(-1);
			newEvent.setCalendarID("");
		}
		
		// Edit mode replaces the stored event; otherwise the new event is appended to the pet.
		if ( this.event != null )
			pet.editEvent(newEvent);
		else
			pet.addEvent(newEvent);
		// Hides the keyboard, saves the pet through appState, then returns to the first tab.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(chooseDate.getWindowToken(), 0);
		appState.updatePet(pet);
		((TabsFragmentActivity)getActivity()).setSelectedTab(0);
	}
	
	/**
	 * For each selected button, a reminder is created with the next reminder ID (parsed as an int)
	 * and dated that far before the event. Each unselected button clears its slot to null, so a
	 * reminder switched off during editing is dropped.
	 */
	private void addReminders(String title, String content, Event newEvent, LocalDate date)
	{
		if ( sameDay.isSelected() )
		{
			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + getString(R.string.today);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, date, rem);
			System.out.println("Add reminder time");
			newEvent.setSameDayReminder(rem);
		}
		else
		{
			newEvent.setSameDayReminder(null);
		}
		
		if ( oneDay.isSelected() )
		{
			// plusDays crosses month boundaries: an event on the 1st gets a one-day reminder on
			// the last day of the previous month.
			LocalDate d = date.plusDays(-1);
			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + "1 " + getString(R.string.day);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, d, rem);
			newEvent.setOneDayReminder(rem);
		}
		else
		{
			newEvent.setOneDayReminder(null);
		}
		
		if ( threeDays.isSelected() )
		{
			// For example, an event on day 10 gets its three-day reminder on day 7.
			LocalDate d = date.plusDays(-3);
			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + "3 " + getString(R.string.days);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, d, rem);
			newEvent.setThreeDaysReminder(rem);
		}
		else
		{
			newEvent.setThreeDaysReminder(null);
		}
		
		if ( oneWeek.isSelected() )
		{
			// The one-week reminder is seven days earlier: an event on day 10 gets it on day 3.
			LocalDate d = date.plusWeeks(-1);
			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + "1 " + getString(R.string.week);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, d, rem);
			newEvent.setOneWeekReminder(rem);
		}
		else
		{
			newEvent.setOneWeekReminder(null);
		}
	}
	
	/**
	 * Only marks buttons as selected; on a freshly inflated view they start unselected, so missing
	 * reminders stay off.
	 */
	private void fillReminders()
	{
		if ( event.getSameDayReminder() != null )
		{
			sameDay.setSelected(true);
		}
		if ( event.getOneDayReminder() != null )
		{
			oneDay.setSelected(true);
		}
		if ( event.getThreeDaysReminder() != null )
		{
			threeDays.setSelected(true);
		}
		if ( event.getOneWeekReminder() != null )
		{
			oneWeek.setSelected(true);
		}
	}
	
	/**
	 * An event ID of -1, meaning no calendar entry, selects the second button; any other ID
	 * selects the first.
	 */
	private void fillCalendar()
	{
		if ( event.getEventId() == -1 )
        {
        	calendarSegmented.check(R.id.button_two_calendar);
        }
        else
        {
        	calendarSegmented.check(R.id.button_one_calendar);
        }
	}
	
	/**
	 * Converts the stored one-based month back to zero-based, so September (9) becomes 8.
	 */
	private void fillDate()
	{
		year = event.getStartDate().getYear();
		month = event.getStartDate().getMonthOfYear() - 1;
		day = event.getStartDate().getDayOfMonth();
	}

	// updates the date shown on the date button
    private void updateDisplay() {
    	// Pads to two digits: day 5 becomes "05". The month test uses 9 because the shown value is
    	// month + 1, so month 8 is shown as "09".
    	String dayStr = "" + day;
    	if ( day < 10 )
    		dayStr = "0" + day;
    	String monthStr = "" + (month + 1);
    	if ( month < 9 )
    		monthStr = "0" + (month + 1);
        chooseDate.setText(
        		new StringBuilder()
        				.append(year).append("-").append(monthStr).append("-")
        				.append(dayStr));
    }
    
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) 
	{
	   Animation animation = null;
	   // When the global flag is set, an empty zero-duration animation replaces the normal
	   // fragment transition.
	   if (FragmentUtils.sDisableFragmentAnimations) {
	     animation = new Animation() {};
	     animation.setDuration(0);
	   } else {
	     animation =  super.onCreateAnimation(transit, enter, nextAnim);
	   }
	   
	   return animation;
	}
}
