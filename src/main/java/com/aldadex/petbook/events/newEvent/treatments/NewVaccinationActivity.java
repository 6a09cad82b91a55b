/*
 * A Fragment screen for creating or editing a pet's vaccination entry. onCreateView takes the pet
 * and an optional existing event from the arguments, wires the reminder toggles, the date picker
 * and the calendar choice, and pre-fills all of them when editing. The add button runs
 * chooseCalendar, which settles on a calendar ID (asking in a dialog when there are several
 * calendars) and then calls addEvent. addEvent builds the VaccinationEvent, schedules reminders
 * through addReminders, stores the pet through appState and switches to the first tab. The year,
 * month and day fields are shared by the picker, the display and the save path.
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
import com.aldadex.petbook.objects.events.VaccinationEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDate;

public class NewVaccinationActivity extends Fragment{
	
	private Global appState;
	private PetObject pet;
	/**
	 * Non-null only when editing; it decides whether fields are pre-filled and whether the pet
	 * gets editEvent or addEvent.
	 */
	private VaccinationEvent event;
	/**
	 * These buttons act as toggles through their selected state, which addReminders reads when
	 * saving.
	 */
	private Button sameDay, oneDay,
				   threeDays, oneWeek;
	private EditText differentVaccination, place;
	private SegmentedRadioGroup calendarSegmented;
	/**
	 * Kept so calendarOnClick can dismiss the calendar picker after a choice.
	 */
	private AlertDialog dialog;
	/**
	 * Kept so chooseCalendar and addEvent can resolve the checked radio button ID to a child view.
	 */
	private View view;
	private Button chooseDate;
	private LinearLayout calendarLayout;
	/**
	 * month is zero-based (0 = January), as used by Calendar and DatePickerDialog; it gets +1 for
	 * LocalDate and for display.
	 */
	private int year, month, day;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.activity_new_event_vaccination, container,false);
		Activity act=this.getActivity();
		appState=((Global)act.getApplicationContext());

		Bundle receiveBundle = this.getArguments();
		// The "pet" key must be present because pet.getName() is used just below; "event" is
		// optional.
		pet = (PetObject)receiveBundle.get("pet");
		if(receiveBundle.containsKey("event"))
			event = (VaccinationEvent) receiveBundle.get("event");
		
		TextView title = (TextView) view.findViewById(R.id.diary_title_text);
		title.setText(getString(R.string.vaccination)+", " + pet.getName());
		
		sameDay = (Button) view.findViewById(R.id.new_vaccination_checkbox_same_day);
		oneDay = (Button) view.findViewById(R.id.new_vaccination_checkbox_one_day_before);
		threeDays = (Button) view.findViewById(R.id.new_vaccination_checkbox_three_days_before);
		oneWeek = (Button) view.findViewById(R.id.new_vaccination_checkbox_one_week_before);
		differentVaccination = (EditText) view.findViewById(R.id.new_vaccination_different_vaccination);
		
		// Tapping a reminder button only flips its selection; nothing is scheduled until the event
		// is saved.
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

		
		calendarSegmented = (SegmentedRadioGroup)(view.findViewById(R.id.new_vaccination_add_to_calendar));
		final RadioButton r1 = (RadioButton)view.findViewById(R.id.button_one_calendar);
		final RadioButton r2 = (RadioButton)view.findViewById(R.id.button_two_calendar);
		// Both segments get a fixed width of half the value from getPartOfScreenWidth minus 30,
		// e.g. 720 gives 330 each, so they stay equal.
		r1.setMinimumWidth(appState.getPartOfScreenWidth()/2 - 30);
		r1.setMaxWidth(appState.getPartOfScreenWidth()/2 - 30);
		r2.setMinimumWidth(appState.getPartOfScreenWidth()/2 - 30);
		r2.setMaxWidth(appState.getPartOfScreenWidth()/2 - 30);
		
		
		calendarLayout = (LinearLayout) view.findViewById(R.id.new_vaccination_calendar_layout);
		// Only the layout is hidden; addEvent still reads the segmented group's checked button.
		if(Helper.isCalendarSupported(getActivity()))
			calendarLayout.setVisibility(View.VISIBLE);
		else
			calendarLayout.setVisibility(View.GONE);
		
		place = (EditText) view.findViewById(R.id.new_vaccination_place);
		
		Button addEventButton = (Button) view.findViewById(R.id.new_vaccination_add_event);
		addEventButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseCalendar();
				
			}
		});
		chooseDate = (Button)view.findViewById(R.id.new_vaccination_choose_date); 
    	chooseDate.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			chooseDateOnClick();
    		}
    	});

		
		
		// Defaults the date to today; fillDate overwrites it when editing.
		final Calendar c= Calendar.getInstance();
		year=c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH);
		day=c.get(Calendar.DAY_OF_MONTH);

		// fillDate must run before the updateDisplay call at the end so the date button shows the
		// stored date rather than today.
		if(event!=null){
			fillDate();
			fillReminders();
			fillCalendar();
			
			differentVaccination.setText(event.getDifferentVaccination());
			place.setText(event.getPlace());
			
			addEventButton.setText(getString(R.string.update));
		}
		ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
		navBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((TabsFragmentActivity)getActivity()).popFragment();
			}
		});


		
		
		updateDisplay();
		return view;
	}
	
	private void chooseDateOnClick(){
		// The picker opens on the current fields and writes its result back through
		// mDateSetListener.
		DatePickerDialog df = new DatePickerDialog(getActivity(), mDateSetListener, year, month, day);
		df.show();
	}
	
	// OnDateSetListener
	
	private DatePickerDialog.OnDateSetListener mDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int y, int m, int d) {
			    	// m arrives zero-based from the picker, matching how month is stored.
			    	year=y;
			    	month=m;
			    	day=d;
			    	updateDisplay();
			    }
			};

	/**
	 * The checked button's position in the group picks the branch: 0 (first segment) means add to
	 * a device calendar, anything else saves without one. With no button checked, findViewById(-1)
	 * gives null and indexOfChild returns -1, so the default branch runs. Several calendars open a
	 * dialog and defer addEvent to calendarOnClick, one calendar uses its ID directly, and none
	 * passes an empty ID.
	 */
	public void chooseCalendar(){
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
		View radioButton = view.findViewById(radioButtonID);
		int index = calendarSegmented.indexOfChild(radioButton);

		switch (index) {
		case 0:
			ArrayList<CalendarObject> list = Helper.getCalendars(getActivity());
			System.out.println("Choose calendar: " +  list.size());
			if(list.size()>1){
				View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_calendar, null);
				view.setMinimumWidth(400);
				
				TextView title = (TextView) view.findViewById(R.id.event_dialog_title);
				title.setText("V\u00e4lj");
				
				LinearLayout ll = (LinearLayout) view.findViewById(R.id.calendar_layout);
				
				// One tappable row per calendar; the CalendarObject is stored as the row's tag so
				// calendarOnClick knows which one was picked.
				for(CalendarObject co : Helper.getCalendars(getActivity())){
					LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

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

					
					LinearLayout.LayoutParams vp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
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

				AlertDialog.Builder builder = new   AlertDialog.Builder(
						getActivity());
				builder.setView(view);
				dialog = builder.create();
				dialog.setView(view, 0, 0, 0, 0);
				dialog.show();
				
			}else if(list.size()==1)
				addEvent(list.get(0).getCalendarID());
			else
				addEvent("");
			break;
		case 1:
			addEvent("");
			break;

		default:
			addEvent("");
			break;
		}
	}
	/**
	 * Saves to the tapped calendar, then closes the dialog built in chooseCalendar.
	 */
	public void calendarOnClick(View v){
		CalendarObject co = (CalendarObject) v.getTag();
		System.out.println("Add event calID: " + co.getCalendarID());
		addEvent(co.getCalendarID());
		dialog.dismiss();
	}


	private void checkBoxButtonOnClick(View v){
		// Toggles selection; the selected state is the only record of the reminder choice until
		// saving.
		v.setSelected(!v.isSelected());
	}
	
	public void addEvent(String calendarID){
		VaccinationEvent newEvent = new VaccinationEvent();
		// When editing, the old reminders and any calendar entry are removed first so re-saving
		// does not leave duplicates, and the existing object is reused so editEvent updates it in
		// place.
		if(event != null){
			//Remove old reminders
			Helper.removeReminders(event, appState);
			//Event exsist in calendar, remove this and add a new one.
			if(event.getEventId() != -1)
				Helper.removeAllDayEvent(appState, event.getEventId());
			newEvent = event;
		} else {
			newEvent = new VaccinationEvent();
		}

		newEvent.setPetId(pet.getId());
		// A fresh ID from getNextEventId is assigned in both the new and the edit case.
		newEvent.setId(appState.getNextEventId());
		newEvent.setCompleted(false);
		newEvent.setType(EventEnum.VACCINATION);
		newEvent.setTypeName(getString(R.string.vaccination));

		// LocalDate takes months 1-12, so the zero-based field gets +1; month 0 becomes January.
		final LocalDate date = new LocalDate(year, month+ 1, day);
		System.out.println("Date: " + date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth());

		newEvent.setStartDate(date);
		newEvent.setDifferentVaccination(differentVaccination.getText().toString());
		newEvent.setPlace(place.getText().toString());
		
		//Reminders
		String title = "PetBook";
		// The reminder and calendar text uses the vaccination's name when one is set, otherwise
		// the free-text vaccination.
		String content = pet.getName() + " - " + (newEvent.getVaccination()!=null ? newEvent.getVaccination().getName() : newEvent.getDifferentVaccination());
		
		
		// The ": " suffix lets each reminder append its timing, e.g. "Rex - Rabies: " followed by
		// the "today" string.
		addReminders(title, content + ": ", newEvent, date);
		
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
		View radioButton = view.findViewById(radioButtonID);
		int index = calendarSegmented.indexOfChild(radioButton);
		switch (index) {
		case 0:
			// A calendar entry is made only on the first segment with a non-empty ID; otherwise
			// eventId -1 and an empty calendar ID are stored, and fillCalendar reads -1 as "not in
			// calendar".
			if(calendarID.length()>0){
				String calendarTitle = content;
				long eventId = Helper.addAllDayEventToCalendar(getActivity(), calendarTitle, date,calendarID);
				newEvent.setEventId(eventId);
				System.out.println("Adding calendar id: " + calendarID);
				newEvent.setCalendarID(calendarID);
			}else{
				newEvent.setEventId(-1);
				newEvent.setCalendarID("");
			}
			break;
		default:
			newEvent.setEventId(-1);
			newEvent.setCalendarID("");

			break;
		}

		if(event != null)
			pet.editEvent(newEvent);
		else
			pet.addEvent(newEvent);
		
		// Hides the soft keyboard before leaving the screen.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(chooseDate.getWindowToken(), 0);
		
		// The pet holds the event, so storing the pet saves it before the screen switches to tab
		// 0.
		appState.updatePet(pet);

		((TabsFragmentActivity)getActivity()).setSelectedTab(0);
	}
	/**
	 * For each selected toggle, takes the next reminder ID (parsed from a string), schedules a
	 * reminder at the event date minus 0, 1, 3 or 7 days and stores it on the event; an event on
	 * day 10 with all four gives reminders on days 10, 9, 7 and 3. Unselected toggles set the
	 * reminder to null so an edited event drops it.
	 */
	private void addReminders(String title, String content, Event newEvent, LocalDate date){

		if(sameDay.isSelected()){
			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + getString(R.string.today);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, date, rem);
			System.out.println("Add reminder time");
			newEvent.setSameDayReminder(rem);
		}else{
			newEvent.setSameDayReminder(null);
		}
		if(oneDay.isSelected()){
			LocalDate d = date.plusDays(-1);

			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + "1 " + getString(R.string.day);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, d, rem);
			newEvent.setOneDayReminder(rem);
		}else{
			newEvent.setOneDayReminder(null);
		}

		if(threeDays.isSelected()){
			LocalDate d = date.plusDays(-3);

			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + "3 " + getString(R.string.days);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, d, rem);
			newEvent.setThreeDaysReminder(rem);
		}else{
			newEvent.setThreeDaysReminder(null);
		}

		if(oneWeek.isSelected()){
			LocalDate d = date.plusWeeks(-1);

			int id = Integer.parseInt(appState.getNextReminderId());
			String newContent = content + "1 " + getString(R.string.week);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, d, rem);
			newEvent.setOneWeekReminder(rem);
		}else{
			newEvent.setOneWeekReminder(null);
		}
	}
	/**
	 * Only selects buttons; a reminder that is absent leaves its button unselected from its
	 * initial state.
	 */
	private void fillReminders(){
		if(event.getSameDayReminder() != null) sameDay.setSelected(true);
		if(event.getOneDayReminder() != null) oneDay.setSelected(true);
		if(event.getThreeDaysReminder() != null) threeDays.setSelected(true);
		if(event.getOneWeekReminder() != null) oneWeek.setSelected(true);
	}
	private void fillCalendar(){
		// eventId -1 means no calendar entry, so the second segment is checked.
		if(event.getEventId() == -1)
			calendarSegmented.check(R.id.button_two_calendar);
		else
			calendarSegmented.check(R.id.button_one_calendar);
	}
	private void fillDate(){
		year = event.getStartDate().getYear();
		// LocalDate months are 1-based, so 1 is subtracted to match the zero-based field.
		month = event.getStartDate().getMonthOfYear()-1;
		day = event.getStartDate().getDayOfMonth();
	}
	
	private void updateDisplay() {
		String dayStr = ""+day;
		// Zero-pads to two digits, e.g. day 5 becomes "05".
		if(day<10)
			dayStr="0"+day;

		String monthStr = "" + (month + 1);
		// The shown value is month+1, so the test is month<9: month 8 shows "09" and month 9 shows
		// "10".
		if(month<9)
			monthStr = "0"+(month+1);

		chooseDate.setText(new StringBuilder()
		.append(year).append("-")
		.append(monthStr).append("-")
		.append(dayStr));
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter,int nextAnim) {
		Animation animation;
		// When the shared flag is set, an empty zero-duration animation makes the fragment
		// transition instant; otherwise the default animation is used.
		if (FragmentUtils.sDisableFragmentAnimations) {
			animation = new Animation() {
			};
			animation.setDuration(0);
		} else {
			animation = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return animation;
	}
}
