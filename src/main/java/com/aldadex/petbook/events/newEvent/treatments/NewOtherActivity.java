/*
 * Screen for creating or editing a pet event of the "other" type, with a free-text activity and
 * place, a date, up to four advance reminders, a repeat interval and an optional all-day calendar
 * entry. onCreateView reads the pet and an optional existing event from the fragment arguments and
 * wires the buttons. When an event is passed, it fills the date, reminder, repeat and calendar
 * controls from that event. The save button runs chooseCalendar, which either calls addEvent
 * directly or shows a calendar picker whose rows call calendarOnClick and then addEvent. addEvent
 * builds reminders through addReminders, stores the event on the pet, hands the pet to appState
 * and switches to the first tab.
 */
package com.aldadex.petbook.events.newEvent.treatments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.aldadex.petbook.objects.events.OtherEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDate;

public class NewOtherActivity extends Fragment {

	private static final int DATE_DIALOG_ID = 0;
	
	private EditText activity, place;
	private PetObject pet;
	/**
	 * Null when creating a new event. When editing, it holds the event passed in the arguments,
	 * and every create-or-update branch in this fragment tests it.
	 */
	private OtherEvent event;
	/**
	 * These buttons act as toggles through their selected state. sameDay to oneWeek toggle
	 * independently, while reminder1 to reminder4 form one exclusive repeat choice.
	 */
	private Button chooseDate, reminder1, reminder2, reminder3, reminder4,sameDay,oneDay,threeDays,oneWeek;
	private SegmentedRadioGroup calendarSegmented;
	private LinearLayout calendarLayout;
	private View view;
	private Global appState;
	/**
	 * Kept so calendarOnClick can dismiss the picker that chooseCalendar showed.
	 */
	private AlertDialog dialog;
	
	/**
	 * month is zero-based as in Calendar and DatePickerDialog, so March is 2. It is shifted by one
	 * wherever a LocalDate is built or read.
	 */
	private int year, month, day;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.activity_new_event_other, container, false);
		Activity act = getActivity();
		appState = ((Global) act.getApplicationContext());
		
		// The arguments must contain "pet", because its name and id are read without a check.
		// "event" is present only when editing.
		Bundle receiveBundle = this.getArguments();
		pet = (PetObject)receiveBundle.get("pet");
		
		if(receiveBundle.containsKey("event"))
		{
			event = (OtherEvent)receiveBundle.get("event");
		}
		
		TextView title = (TextView) view.findViewById(R.id.diary_title_text);
		title.setText(getString(R.string.other) + ", " + pet.getName());
		
		calendarSegmented = (SegmentedRadioGroup)view.findViewById(R.id.new_other_add_to_calendar);
		
		RadioButton r1 = (RadioButton)view.findViewById(R.id.button_one_calendar);
		RadioButton r2 = (RadioButton)view.findViewById(R.id.button_two_calendar);
		// Each segment button gets half the width from getPartOfScreenWidth minus 30, so both
		// buttons fit on one row at the same size.
		r1.setMinimumWidth(appState.getPartOfScreenWidth()/2-30);
		r1.setMaxWidth(appState.getPartOfScreenWidth()/2-30);		
		r2.setMinimumWidth(appState.getPartOfScreenWidth()/2-30);
		r2.setMaxWidth(appState.getPartOfScreenWidth()/2-30);
		
		sameDay = (Button)view.findViewById(R.id.new_other_checkbox_same_day);
		oneDay = (Button)view.findViewById(R.id.new_other_checkbox_one_day_before);
		threeDays =(Button)view.findViewById(R.id.new_other_checkbox_three_days_before);
		oneWeek = (Button)view.findViewById(R.id.new_other_checkbox_one_week_before);
		
		reminder1 = (Button)view.findViewById(R.id.new_other_reminder_1);
		reminder2 = (Button)view.findViewById(R.id.new_other_reminder_2);
		reminder3 =(Button)view.findViewById(R.id.new_other_reminder_3);
		reminder4 = (Button)view.findViewById(R.id.new_other_reminder_4);
		
		// Each advance-reminder button flips only its own selected state.
		sameDay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBoxButtonOnClick(v);
			}
		});
		oneDay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBoxButtonOnClick(v);
			}
		});
		threeDays.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBoxButtonOnClick(v);
			}
		});
		oneWeek.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkBoxButtonOnClick(v);
			}
		});
		// The repeat buttons share weeklyButtonOnClick, which keeps exactly one of them selected
		// after any click.
		reminder1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weeklyButtonOnClick(v);
			}
		});
		reminder2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weeklyButtonOnClick(v);
			}
		});
		reminder3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weeklyButtonOnClick(v);
			}
		});
		reminder4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				weeklyButtonOnClick(v);
			}
		});
		
		activity = (EditText) view.findViewById(R.id.new_other_activity);
		place = (EditText) view.findViewById(R.id.new_other_place);
		
		calendarLayout = (LinearLayout) view.findViewById(R.id.new_other_calendar_layout);
		// The calendar choice is hidden entirely on devices where Helper reports no calendar
		// support.
		if (Helper.isCalendarSupported(getActivity())) {
			calendarLayout.setVisibility(View.VISIBLE);
		} else {
			calendarLayout.setVisibility(View.GONE);
		}
		
		Button addEventButton = (Button)view.findViewById(R.id.new_other_button);
		addEventButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseCalendar();
			}
		});
		
		chooseDate = (Button)view.findViewById(R.id.new_other_choose_date);
		chooseDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseDateOnClick();
				
			}
		});
		
		// The date defaults to today. For an edit, fillDate overwrites it, which must happen
		// before updateDisplay below so that the button shows the event's date.
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		if (event != null) {
			fillDate();
			fillReminders();
			fillRepeatReminder();
			fillCalendar();
			activity.setText(event.getActivity());
			place.setText(event.getPlace());
			
			addEventButton.setText(getString(R.string.update));
		}
		else
			reminder1.setSelected(true);

		ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
		navBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((TabsFragmentActivity) getActivity()).popFragment();
			}
		});
		
		updateDisplay();
		
		return view;
	}
	
	private void chooseDateOnClick() {
		// The picker opens on the current fields. mDateSetListener writes the chosen date back and
		// refreshes the button text.
		DatePickerDialog df = new DatePickerDialog(getActivity(), mDateSetListener, year, month,day);
		df.show();
	}
	
	private void weeklyButtonOnClick(View v) {
		reminder1.setSelected(false);
		reminder2.setSelected(false);
		reminder3.setSelected(false);
		reminder4.setSelected(false);
		
		v.setSelected(true);
	}

	/**
	 * m arrives zero-based from the picker and is stored unchanged, which matches the convention
	 * of the month field.
	 */
	private OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

		        @Override
		        public void onDateSet(DatePicker view, int y,
		                              int m, int d){
		        	year = y;
		        	month = m;
		        	day = d;
		        	updateDisplay();
		        }
		    };
	
	public void chooseCalendar() {
		// The index of the checked segment decides the path. Index 0 means add to the calendar,
		// and any other index skips the calendar.
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
	    View radioButton = view.findViewById(radioButtonID);
	    int index = calendarSegmented.indexOfChild(radioButton);
	    
	    switch (index) {
	        case 0: //Calendar
	        	 // With more than one calendar, the user picks one in a dialog. With exactly one,
	        	 // it is used directly. With none, the empty id tells addEvent to store no
	        	 // calendar entry.
	        	 ArrayList<CalendarObject> list = Helper.getCalendars(getActivity());
	        	 System.out.println("Choose calendar: " + list.size());
	        	 if (list.size() > 1) { //Choose calendar
	        		 LayoutInflater inflater = getActivity().getLayoutInflater();
					 View view = inflater.inflate(R.layout.dialog_calendar, null);
					 view.setMinimumWidth(400);
					 
					 TextView title = (TextView)view.findViewById(R.id.event_dialog_title);
					 title.setText("V\u00e4lj");
					 
					 LinearLayout ll = (LinearLayout)view.findViewById(R.id.calendar_layout);
					 
					 // Each row is tagged with its CalendarObject so that the click handler can
					 // read the calendar id from the clicked view.
					 for (CalendarObject co : Helper.getCalendars(getActivity())) {
						 LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						 LinearLayout ll2 = new LinearLayout(getActivity());
						 ll2.setOrientation(LinearLayout.VERTICAL);
						 ll2.setLayoutParams(vp);
						 ll2.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.cell_gradient));
						 ll2.setMinimumHeight(100);
						 ll2.setTag(co);
						 ll2.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								calendarOnClick(v);
							}
						});
						 
						LinearLayout.LayoutParams vp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
					 dialog.setView(view, 0, 0, 0, 0);
					 dialog.show();
	         	 } else if (list.size() == 1) {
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
	
	public void calendarOnClick(View v) {
		 // The tag was set on each row in chooseCalendar. dialog holds the picker, which that same
		 // method shows before any row can be clicked.
		 CalendarObject co = (CalendarObject)v.getTag();
		 
		 System.out.println("Add event calID: " + co.getCalendarID());
		 addEvent(co.getCalendarID());
		 
		 dialog.dismiss();
	}
	
	private void checkBoxButtonOnClick(View v) {
		// Each click inverts the button's selected state, so it works like a checkbox.
		v.setSelected(!v.isSelected());
	}
	
	public void addEvent(String calendarID) {
		
		OtherEvent newEvent = new OtherEvent();
		// When editing, the existing reminders and any calendar entry are removed before new ones
		// are added, so saving again does not leave copies. An eventId of -1 means the event has
		// no calendar entry.
		if (event != null) {
			Helper.removeReminders(event, appState);
			
			if (event.getEventId() != -1)
				Helper.removeAllDayEvent(appState, event.getEventId());
			
			newEvent = event;
		} else {
			newEvent = new OtherEvent();
		}
		
		newEvent.setPetId(pet.getId());
		newEvent.setId(appState.getNextEventId());
		newEvent.setCompleted(false);
		newEvent.setType(EventEnum.OTHER);
		newEvent.setTypeName(getString(R.string.other));
		
		newEvent.setPlace(place.getText().toString());
		newEvent.setActivity(activity.getText().toString());
		
		// The month is converted to 1-based for LocalDate. A month field of 2 becomes month 3,
		// March.
		LocalDate date = new LocalDate(year,month+1,day);
		System.out.println("Date: " + date.getYear()+"-"+date.getMonthOfYear()+"-"+date.getDayOfMonth());
		
		newEvent.setStartDate(date);
		
		String title = "PetBook";
		// Reminder text takes the form "<pet name> - <type name>: ", and addReminders appends the
		// timing suffix.
		String content = pet.getName() + " - " + newEvent.getTypeName() + ": ";
		
		addReminders(title, content, newEvent, date);
		
		//Add to calendar
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
	    View radioButton = view.findViewById(radioButtonID);
	    int index = calendarSegmented.indexOfChild(radioButton);
	    
	    switch (index) {
	        case 0: //Add to calendar
	        	if (calendarID.length() > 0) {
		            String calendarTitle = pet.getName() + " - " + newEvent.getTypeName();
		            long eventId = Helper.addAllDayEventToCalendar(getActivity(), calendarTitle, date, calendarID);
		            newEvent.setEventId(eventId);
		            System.out.println("Adding calendar id: " + calendarID);
		            newEvent.setCalendarID(calendarID);
	        	} else {
	        		newEvent.setEventId(-1);
	        		newEvent.setCalendarID("");
	        	}
	            break;
	        default:
	        	//Dont add to calendar
	        	newEvent.setEventId(-1);
        		newEvent.setCalendarID("");
	            break;
	    }
	    
		// The same object was reused for an edit, so editEvent receives the updated event.
		// Otherwise the new event is added to the pet.
		if (event != null) {
			pet.editEvent(newEvent);
		} else {
			pet.addEvent(newEvent);
		}
		
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			      Context.INPUT_METHOD_SERVICE);
			// The soft keyboard is hidden using the window token of the date button, which shares
			// the fragment's window with the text fields.
			imm.hideSoftInputFromWindow(chooseDate.getWindowToken(), 0);
		
		// The pet, now holding the added or edited event, is handed to the global state before the
		// screen switches to the first tab.
		appState.updatePet(pet);
		
		((TabsFragmentActivity)getActivity()).setSelectedTab(0);
	}
	
	private void addReminders(String title, String content, OtherEvent newEvent, LocalDate date) {
		// The repeat interval is 4, 6 or 8 for reminder2, reminder3 and reminder4. The reminder1
		// selection, and no selection at all, both leave -1, which means a one-off reminder.
		int addWeek = -1;
		if (reminder2.isSelected()) {
			addWeek = 4;
		} else if (reminder3.isSelected()) {
			addWeek = 6;
		} else if (reminder4.isSelected()) {
			addWeek = 8;
		}
		// The interval is stored even when no reminder is selected, so fillRepeatReminder can
		// restore the choice.
		newEvent.setWeekly(addWeek);
		
		// Each selected slot takes a fresh id from appState and is scheduled once or repeating,
		// depending on addWeek. Each unselected slot is set to null so that an edit clears it.
		if (sameDay.isSelected()) {
			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + getString(R.string.today);
			Reminder rem = new Reminder(id, title, newContent, addWeek);
			
			if (addWeek == -1)
				Helper.addReminder(appState, date, rem);
			else
				Helper.addReminderWeekly(appState, date, rem);
			
			System.out.println("Add reminder time");
			newEvent.setSameDayReminder(rem);
		} else {
			newEvent.setSameDayReminder(null);
		}
		if (oneDay.isSelected()) {
			// The reminder falls one day before the event date. For an event on day 10 of a month,
			// it is set for day 9. plusDays crosses month and year boundaries.
			LocalDate d = date.plusDays(-1);

			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + "1 " +getString(R.string.day);
			Reminder rem = new Reminder(id, title, newContent, addWeek);
			
			if (addWeek == -1)
				Helper.addReminder(appState, d, rem);
			else
				Helper.addReminderWeekly(appState, d, rem);
			
			newEvent.setOneDayReminder(rem);
		} else {
			newEvent.setOneDayReminder(null);
		}
		if (threeDays.isSelected()) {
			// The reminder falls three days before the event date, so day 2 of a month goes back
			// into the previous month.
			LocalDate d = date.plusDays(-3);

			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + "3 " + getString(R.string.days);
			Reminder rem = new Reminder(id, title, newContent, addWeek);
			
			if (addWeek == -1)
				Helper.addReminder(appState, d, rem);
			else
				Helper.addReminderWeekly(appState, d, rem);
			
			newEvent.setThreeDaysReminder(rem);
		} else {
			newEvent.setThreeDaysReminder(null);
		}
		if (oneWeek.isSelected()) {
			// The reminder falls one week, or seven days, before the event date.
			LocalDate d = date.plusWeeks(-1);

			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + "1 " + getString(R.string.week);
			Reminder rem = new Reminder(id, title, newContent, addWeek);
			
			if (addWeek == -1)
				Helper.addReminder(appState, d, rem);
			else
				Helper.addReminderWeekly(appState, d, rem);
			
			newEvent.setOneWeekReminder(rem);
		} else {
			newEvent.setOneWeekReminder(null);
		}
	}
	
	/**
	 * Only selected states are set. The buttons start unselected in the freshly inflated view, so
	 * slots without a reminder stay off.
	 */
	private void fillReminders() {
		if (event.getSameDayReminder() != null)
			sameDay.setSelected(true);
		if (event.getOneDayReminder() != null)
			oneDay.setSelected(true);
		if (event.getThreeDaysReminder() != null)
			threeDays.setSelected(true);
		if (event.getOneWeekReminder() != null)
			oneWeek.setSelected(true);
	}
	
	/**
	 * The repeat choice is read back from the event's own weekly value, which addReminders stores
	 * with or without reminders. A value other than -1, 4, 6 or 8 leaves no button selected.
	 */
	private void fillRepeatReminder() {
		int week = event.getWeekly();
		
		System.out.println("Weekly: " + week);
		switch (week) {
		case -1:
			reminder1.setSelected(true);
			break;
		case 4:
			reminder2.setSelected(true);
			break;
		case 6:
			reminder3.setSelected(true);
			break;
		case 8:
			reminder4.setSelected(true);
			break;
		default:
			break;
		}
		
	}
	
	private void fillCalendar()
	{
		// An eventId of -1 is the marker addEvent stores when no calendar entry exists. Any other
		// id selects the add-to-calendar segment.
		if(event.getEventId() == -1)
		{
			//Dont add to calendar
			calendarSegmented.check(R.id.button_two_calendar);
		}
		else
		{
			//Add to calendar
			calendarSegmented.check(R.id.button_one_calendar);
		}
	}
	
	private void fillDate()
	{
		year = event.getStartDate().getYear();
		// LocalDate months are 1-based, while the month field is zero-based. Month 12 becomes 11.
		month = event.getStartDate().getMonthOfYear()-1;
		day = event.getStartDate().getDayOfMonth();
	}
	
	private void updateDisplay() {
		// Day and month are zero-padded to two digits. Day 7 shows as "07". A month field of 8
		// (September) shows as "09", and a field of 9 shows as "10" with no padding.
		String dayStr = ""+day;
		if (day < 10) {
			dayStr = "0" + day;
		} 
		String monthStr = ""+(month+1);
		if (month < 9) {
			monthStr = "0" + (month+1);
		}
		chooseDate.setText(new StringBuilder()
		.append(year).append("-")
		.append(monthStr).append("-")
		.append(dayStr));
    }
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
	    int nextAnim) {
	    Animation animation;
	    // When the global flag is set, a zero-length animation is returned so the fragment
	    // transition completes at once. Otherwise the default animation is used.
	    if (FragmentUtils.sDisableFragmentAnimations) {
	        animation = new Animation() {};
	        animation.setDuration(0);
	    } else {
	        animation = super.onCreateAnimation(transit, enter, nextAnim);
	    }
	    return animation;
	}
}
