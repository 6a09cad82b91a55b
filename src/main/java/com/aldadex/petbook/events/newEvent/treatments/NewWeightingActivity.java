/*
 * Builds the form for recording a pet's weighing, either as a new event or by editing a
 * WeightingEvent passed in the fragment arguments. The chosen date lives in the year, month and
 * day fields with a zero-based month, which the date picker listener updates and updateDisplay
 * shows on the date button. Pressing the add button runs chooseCalendar, which reads the calendar
 * segment and either opens a calendar-picking dialog or calls addEvent directly. addEvent fills
 * the event, can add an all-day calendar entry, stores the event on the pet, hands the pet to
 * appState and switches to the first tab.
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
import com.aldadex.petbook.objects.SegmentedRadioGroup;
import com.aldadex.petbook.objects.events.WeightingEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDate;

public class NewWeightingActivity extends Fragment{
	
	private View view;
	private Global appState;
	private SegmentedRadioGroup calendarSegmented;
	private LinearLayout calendarLayout;
	private PetObject pet;
	/**
	 * Non-null only when editing; the choice between update and insert in addEvent and the
	 * prefilling in onCreateView both depend on it.
	 */
	private WeightingEvent event;
	/**
	 * Set by chooseCalendar only when several calendars exist; calendarOnClick dismisses it.
	 */
	private AlertDialog dialog;
	private EditText weight;
	private Button chooseDate;
	// selected date
	private int year;
	/**
	 * Zero-based as in java.util.Calendar and DatePicker, so 0 is January; it is shifted to
	 * one-based only when building a Joda LocalDate.
	 */
	private int month;
	private int day;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.activity_new_event_weighting, container, false); 
		Activity act = getActivity();
		appState = (Global) act.getApplicationContext();
        Bundle receiveBundle = this.getArguments();
        // The arguments must contain a "pet" entry, because pet is dereferenced for the title
        // below.
        pet = (PetObject) receiveBundle.get("pet");
        if(receiveBundle.containsKey("event")){
        	event = (WeightingEvent) receiveBundle.get("event");
        }
        TextView title = (TextView) view.findViewById(R.id.diary_title_text);
        title.setText(getString(R.string.weighing) + ", " + pet.getName());
		calendarSegmented = (SegmentedRadioGroup) view.findViewById(R.id.new_weighting_add_to_calendar);
		RadioButton buttonOne = (RadioButton) view.findViewById(R.id.button_one_calendar);
        RadioButton buttonTwo = (RadioButton) view.findViewById(R.id.button_two_calendar);
        
        // Each segment gets half of the width value from appState minus 30, so a value of 700
        // gives 320 for each button.
        buttonOne.setMinimumWidth((appState.getPartOfScreenWidth()/2)-30);
        buttonOne.setMaxWidth((appState.getPartOfScreenWidth()/2)-30);
        buttonTwo.setMinimumWidth((appState.getPartOfScreenWidth()/2)-30);
        buttonTwo.setMaxWidth((appState.getPartOfScreenWidth()/2)-30);
		
		weight = (EditText) view.findViewById(R.id.new_weighting_weight);
		calendarLayout = (LinearLayout) view.findViewById(R.id.new_weighting_calendar_layout);
		
	    // The calendar section is hidden when the device lacks calendar support, leaving the
	    // segment at whatever the layout checks by default.
	    if(Helper.isCalendarSupported(getActivity())){
	    	calendarLayout.setVisibility(View.VISIBLE);
	    } else {
	    	calendarLayout.setVisibility(View.GONE);
	    }
	    Button addEventButton = (Button) view.findViewById(R.id.new_weighting_add_event);
	    addEventButton.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
	            chooseCalendar();
	        }  
	    });
	    
	    chooseDate = (Button) view.findViewById(R.id.new_weighting_choose_date);
	    chooseDate.setOnClickListener(new View.OnClickListener() {  
	        public void onClick(View v) {  
	            chooseDateOnClick();
	        }  
	    });
	    // get the current date
		final Calendar c = Calendar.getInstance();
		// Today is the default date, overwritten by fillDate when an existing event is edited.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	    // Editing restores the stored date, the calendar choice and the weight, and relabels the
	    // button as an update.
	    if(event != null){
	    	fillDate();
	    	fillCalendar();
	    	weight.setText(event.getWeight());
	    	addEventButton.setText(getString(R.string.update));
	    }
        
        ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
        navBack.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				((TabsFragmentActivity)getActivity()).popFragment();
			}
		});
		
		// Must run after the date fields are final, so the button shows either today or the edited
		// event's date.
		updateDisplay();
		return view;
	}
	
	private void chooseDateOnClick() {
		// The picker opens at the current selection and reports back through mDateSetListener.
		DatePickerDialog df = new DatePickerDialog(getActivity(),
				mDateSetListener, year, month, day);
		
		df.show();
	}
	
	public void chooseCalendar() { 
		// The position of the checked button decides the path: index 0 means add to a calendar,
		// and any other index, including -1 when no button is found, saves without one.
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
        View radioButton = view.findViewById(radioButtonID);
        int index = calendarSegmented.indexOfChild(radioButton);
        switch(index){
        case 0:
        	ArrayList<CalendarObject> list = Helper.getCalendars(getActivity());
        	System.out.println("Choose calendar: " + list.size());
        	// With several calendars the user picks one from a dialog; with exactly one it is used
        	// directly; with none an empty ID is passed.
        	if(list.size() > 1){
        		LayoutInflater inflater = getActivity().getLayoutInflater();
    	        View v = inflater.inflate(R.layout.dialog_calendar, null);
    	        v.setMinimumWidth(400);
    	        TextView title = (TextView) v.findViewById(R.id.event_dialog_title);
    			title.setText("V\u00e4lj");
    	        LinearLayout calendarList = (LinearLayout) v.findViewById(R.id.calendar_layout);
    	        // Each row carries its CalendarObject as the view tag, which calendarOnClick reads
    	        // back to learn which calendar was chosen.
    	        for (CalendarObject co: Helper.getCalendars(getActivity())) {
    	            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
    	            		LinearLayout.LayoutParams.MATCH_PARENT, 
    	                    LinearLayout.LayoutParams.MATCH_PARENT);
    	            LinearLayout calendarRow = new LinearLayout(getActivity());
    	            calendarRow.setOrientation(LinearLayout.VERTICAL);
    	            calendarRow.setLayoutParams(rowParams);
    	            calendarRow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.cell_gradient));
    	            calendarRow.setMinimumHeight(100);
    	            calendarRow.setTag(co);
    	            calendarRow.setOnClickListener(new View.OnClickListener() {
    				    public void onClick(View v) {
    				    	calendarOnClick(v);
    				    }
    				});
    	            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
    	            		LinearLayout.LayoutParams.MATCH_PARENT, 
    	                    LinearLayout.LayoutParams.MATCH_PARENT);
    	            textParams.setMargins(4, 4, 4, 4);
    	            TextView textView = new TextView(getActivity());
    	            textView.setLayoutParams(textParams);
    	            textView.setText(co.getName());
    	            textView.setTextColor(Color.BLACK);
    	            textView.setTextSize(18.0f);
    	            textView.setGravity(Gravity.CENTER_VERTICAL);
    	            textView.setMinimumHeight(100);
    	            calendarRow.addView(textView);
    	
    	            calendarList.addView(calendarRow);
    	        }
    
    	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	        builder.setView(v);
    	        dialog = builder.create();
    	        // Zero spacing lets the custom view fill the dialog edge to edge.
    	        dialog.setView(v, 0, 0, 0, 0);
    	        dialog.show();
        	} else if(list.size() == 1){
        		addEvent(list.get(0).getCalendarID());
        	} else {
        		addEvent("");
        	}
        	break;
        default:
        	addEvent("");
        	break;
        }
	}
	
	/**
	 * Runs from a row in the dialog built by chooseCalendar, so dialog is already set when dismiss
	 * is called.
	 */
	public void calendarOnClick(View v) {
		CalendarObject co = (CalendarObject) v.getTag();
		System.out.println("Add event calID: " + co.getCalendarID());
		addEvent(co.getCalendarID());
		dialog.dismiss();
	}
	
	public void addEvent(String calendarID) {
		WeightingEvent newEvent = null;
		// When editing, old reminders and any existing calendar entry are removed first, because a
		// fresh calendar entry may be created below and the old one would otherwise stay behind.
		if(event != null){
			Helper.removeReminders(event, appState);
			// An eventId of -1 marks an event that was never added to a calendar.
			if(event.getEventId() != -1){
				Helper.removeAllDayEvent(appState, event.getEventId());
			}
			newEvent = event;
		} else {
			newEvent = new WeightingEvent();
		}
		newEvent.setPetId(pet.getId());
		// A new ID is taken from appState on every save, including edits.
		newEvent.setId(appState.getNextEventId());
		newEvent.setCompleted(true);
		newEvent.setType(EventEnum.WEIGHTING);
		newEvent.setTypeName(getString(R.string.weighing));
		newEvent.setWeight(weight.getText().toString());

		// The stored month is zero-based, so month 2 becomes March here.
		LocalDate date = new LocalDate(year, month + 1, day);
		System.out.println("Date: " + date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());
		newEvent.setStartDate(date);
		
		String calTitle;
		
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
        View radioButton = view.findViewById(radioButtonID);
        int index = calendarSegmented.indexOfChild(radioButton);
        long eventId;
		// Only the first segment creates a calendar entry and keeps its returned ID; otherwise -1
		// is stored, which fillCalendar later maps back to the second segment.
		switch(index){
        case 0:
        	calTitle = pet.getName() + " - " + newEvent.getTypeName() + ": " + weight.getText().toString();
			eventId = Helper.addAllDayEventToCalendar(getActivity(), calTitle, date, calendarID);
			newEvent.setEventId(eventId);
			break;
        default:
			newEvent.setEventId(-1);
			break;
        }
		// editEvent or addEvent is chosen by whether an event came in through the arguments, not
		// by the ID just assigned.
		if(event != null){
			pet.editEvent(newEvent);
		} else {
			pet.addEvent(newEvent);
		}
		appState.updatePet(pet);
        
        // Hides the soft keyboard left open by the weight field before switching tabs.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chooseDate.getWindowToken(), 0);
		((TabsFragmentActivity)getActivity()).setSelectedTab(0);
		    
	}
	
	private void fillCalendar() {
		if(event.getEventId() == -1){
			calendarSegmented.check(R.id.button_two_calendar);
		} else {
			calendarSegmented.check(R.id.button_one_calendar);
		}
	}
	
	/**
	 * Converts the event's one-based Joda month back to the zero-based form that the picker and
	 * the other fields use.
	 */
	private void fillDate(){
		year = event.getStartDate().getYear();
		month = event.getStartDate().getMonthOfYear()-1;
		day = event.getStartDate().getDayOfMonth();
	}
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
			// The picker's month is already zero-based, so it is stored unchanged.
			public void onDateSet(DatePicker pare, int year, int month, int day) {
				NewWeightingActivity.this.year = year;
				NewWeightingActivity.this.month = month;
				NewWeightingActivity.this.day = day;
				updateDisplay();
			}
	
	};
	
	
	private void updateDisplay() {
		String dayStr = "" + day;
		if(day < 10){
			dayStr = "0" + day;
		}
		String monthStr = "" + (month+1);
		// Pads to two digits: zero-based month 8 shows as 09, month 9 as 10; for example month 2
		// and day 5 end in -03-05.
		if(month < 9){
			monthStr = "0" + (month+1);
		}
		chooseDate.setText(new StringBuilder().append(year).append("-")
				.append(monthStr).append("-").append(dayStr));
	}
	
	public @Override
	Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;
		if (FragmentUtils.sDisableFragmentAnimations) {
				anim = new Animation() {};
				anim.setDuration(0);
			}
			else {
				anim = super.onCreateAnimation(transit, enter, nextAnim);
			}
			return anim;
	}

	
}
