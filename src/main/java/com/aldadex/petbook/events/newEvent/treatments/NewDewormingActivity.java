/*
 * A form fragment for creating or editing one pet's deworming event. The user picks a date,
 * toggles up to four reminder buttons, and uses a two-segment radio group to choose whether to
 * also add an all-day entry to a device calendar. The pet and, when editing, an existing event
 * arrive through the arguments; with an event present the date, reminders and calendar choice are
 * prefilled and the save button reads Update. The date lives in the year, month and day fields,
 * with month 0-based, and these are shared by the picker listener, updateDisplay and addEvent.
 * Saving runs chooseCalendar, then an optional calendar picker dialog, then addEvent, which stores
 * the event on the pet, saves through Global and switches to tab 0.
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
import com.aldadex.petbook.objects.events.DewormingEvent;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDate;

public class NewDewormingActivity extends Fragment
{
	private View						view;
	private Global						appState;
	private PetObject					pet;
	/**
	 * Non-null only when editing; it selects the edit path in addEvent and the prefill steps in
	 * onCreateView.
	 */
	private DewormingEvent				event;

	private Button						chooseDate;
	private SegmentedRadioGroup			calendarSegmented;
	private Button						sameDay;
	private Button						oneDay;
	private Button						threeDays;
	private Button						oneWeek;

	private LinearLayout				calendarLayout;

	/**
	 * Year, month and day of the chosen date, with month 0-based as Calendar and DatePickerDialog
	 * use it.
	 */
	private int							year;
	private int							month;
	private int							day;
	/**
	 * The calendar chooser, kept so calendarOnClick can dismiss it after saving.
	 */
	private AlertDialog					dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_new_event_deworming,
			container, false);

		Activity act = getActivity();
		appState = (Global) act.getApplicationContext();

		Bundle receiveBundle = this.getArguments();

		// The "pet" key is required here; NewEventActivity always supplies it.
		pet = (PetObject) receiveBundle.get("pet");

		// An "event" argument means edit mode.
		if (receiveBundle.containsKey("event"))
			event = (DewormingEvent) receiveBundle.get("event");

		TextView title = (TextView) view.findViewById(R.id.diary_title_text);
		title.setText(getString(R.string.deworming) + ", " + pet.getName());

		calendarSegmented = (SegmentedRadioGroup) view
			.findViewById(R.id.new_deworming_add_to_calendar);
		RadioButton r1 = (RadioButton) view.findViewById(R.id.button_one_calendar);
		RadioButton r2 = (RadioButton) view.findViewById(R.id.button_two_calendar);
		// Each segment gets half of Global's part-of-screen width minus 30; for a width of 600
		// each is pinned to 270.
		r1.setMinimumWidth(appState.getPartOfScreenWidth() / 2 - 30);
		r1.setMaxWidth(appState.getPartOfScreenWidth() / 2 - 30);
		r2.setMinimumWidth(appState.getPartOfScreenWidth() / 2 - 30);
		r2.setMaxWidth(appState.getPartOfScreenWidth() / 2 - 30);

		sameDay = (Button) view
			.findViewById(R.id.new_deworming_checkbox_same_day);
		oneDay = (Button) view
			.findViewById(R.id.new_deworming_checkbox_one_day_before);
		threeDays = (Button) view
			.findViewById(R.id.new_deworming_checkbox_three_days_before);
		oneWeek = (Button) view
			.findViewById(R.id.new_deworming_checkbox_one_week_before);

		// The four reminder buttons act as checkboxes: checkBoxButtonOnClick toggles their
		// selected state, which addReminders reads and fillReminders sets.
		sameDay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkBoxButtonOnClick(v);
			}
		});

		oneDay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkBoxButtonOnClick(v);
			}
		});

		threeDays.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkBoxButtonOnClick(v);
			}
		});

		oneWeek.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				checkBoxButtonOnClick(v);
			}
		});

		calendarLayout = (LinearLayout) view
			.findViewById(R.id.new_deworming_calendar_layout);
		// The calendar section is shown only when Helper reports calendar support for this
		// activity.
		if (Helper.isCalendarSupported(getActivity()))
			calendarLayout.setVisibility(View.VISIBLE);
		else
			calendarLayout.setVisibility(View.GONE);

		Button addEventButton = (Button) view
			.findViewById(R.id.new_deworming_add_event);
		addEventButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseCalendar();
			}
		});

		chooseDate = (Button) view.findViewById(R.id.new_deworming_choose_date);
		chooseDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				chooseDateOnClick();
			}
		});

		// get the current date
		final Calendar c = Calendar.getInstance();
		// Defaults to today; fillDate overwrites these values when editing.
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		if (event != null)
		{
			// fillDate runs before the updateDisplay call below, so the button shows the stored
			// date rather than today.
			fillDate();
			fillReminders();
			fillCalendar();

			addEventButton.setText(getString(R.string.update));
		}

		ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
		navBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				((TabsFragmentActivity) getActivity()).popFragment();
			}

		});

		// Writes the current date fields onto the choose-date button.
		updateDisplay();

		return view;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		Animation animation;

		if (FragmentUtils.sDisableFragmentAnimations)
		{
			animation = new Animation()
			{
			};
			animation.setDuration(0);
		}
		else
		{
			animation = super.onCreateAnimation(transit, enter, nextAnim);
		}

		return animation;
	}

	private void chooseDateOnClick()
	{
		DatePickerDialog df = new DatePickerDialog(getActivity(),
			mDateSetListener, year, month, day);
		df.show();
	}

	/**
	 * Index 0 is the first segment, which means add to a calendar. With more than one device
	 * calendar a chooser dialog opens, and the event is saved only when a row is tapped. With
	 * exactly one calendar its id is used directly. With none, or any other index, addEvent gets
	 * an empty id and saves without a calendar entry.
	 */
	public void chooseCalendar()
	{
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
		View radioButton = view.findViewById(radioButtonID);
		int index = calendarSegmented.indexOfChild(radioButton);

		switch (index)
		{
			case 0:
				ArrayList<CalendarObject> list = Helper
					.getCalendars(getActivity());
				System.out.println("Choose calendar: " + list.size());
				if (list.size() > 1)
				{
					View view = getActivity().getLayoutInflater().inflate(
						R.layout.dialog_calendar, null);
					view.setMinimumWidth(400);

					TextView title = (TextView) view
						.findViewById(R.id.event_dialog_title);
					title.setText("V\u00e4lj");

					LinearLayout ll = (LinearLayout) view
						.findViewById(R.id.calendar_layout);

					// Each row carries its CalendarObject as a tag so calendarOnClick can read the
					// calendar id back.
					for (CalendarObject co : Helper
						.getCalendars(getActivity()))
					{
						LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
						LinearLayout ll2 = new LinearLayout(getActivity());
						ll2.setOrientation(LinearLayout.VERTICAL);
						ll2.setLayoutParams(vp);
						ll2.setBackgroundDrawable(getActivity().getResources()
							.getDrawable(R.drawable.cell_gradient));
						ll2.setMinimumHeight(100);
						ll2.setTag(co);
						ll2.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								calendarOnClick(v);
							}
						});

						LinearLayout.LayoutParams vp1 = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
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
					AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
					builder.setView(view);

					dialog = builder.create();
					// Sets the same view again with zero padding on every side.
					dialog.setView(view, 0, 0, 0, 0);
					dialog.show();
				}
				else if (list.size() == 1)
				{
					addEvent(list.get(0).getCalendarID());
				}
				else
					addEvent("");
				break;

			default:
				addEvent("");
				break;
		}

	}

	/**
	 * Saves the event with the tapped row's calendar id, then closes the chooser.
	 */
	public void calendarOnClick(View v)
	{
		CalendarObject co = (CalendarObject) v.getTag();
		System.out.println("Add event calID: " + co.getCalendarID());
		addEvent(co.getCalendarID());
		dialog.dismiss();
	}

	private void checkBoxButtonOnClick(View v)
	{
		v.setSelected(!v.isSelected());
	}

	/**
	 * In edit mode the old reminders, and the old calendar entry if eventId is not -1, are removed
	 * before being rebuilt. The existing event object is reused and updated in place. A calendar
	 * entry is written only when the first segment is checked and calendarID is non-empty.
	 */
	public void addEvent(String calendarID)
	{
		DewormingEvent newEvent = new DewormingEvent();

		if (event != null)
		// Edit
		{
			Helper.removeReminders(event, appState);

			if (event.getEventId() != -1)
				Helper.removeAllDayEvent(appState, event.getEventId());

			newEvent = event;
		}
		else
			newEvent = new DewormingEvent();

		newEvent.setPetId(pet.getId());
		newEvent.setId(appState.getNextEventId());
		newEvent.setCompleted(false);
		newEvent.setType(EventEnum.DEWORMING);
		newEvent.setTypeName(getString(R.string.deworming));
		// LocalDate months run 1–12, so the stored 0-based month is shifted; month 0 becomes
		// January.
		LocalDate date = new LocalDate(year, month + 1, day);
		System.out.println("Date: " + date.getYear() + "-"
			+ date.getMonthOfYear() + "-" + date.getDayOfMonth());
		newEvent.setStartDate(date);

		String title = "PetBook";
		String content = pet.getName() + " - " + newEvent.getTypeName() + ": ";

		addReminders(title, content, newEvent, date);

		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
		View radioButton = view.findViewById(radioButtonID);
		int index = calendarSegmented.indexOfChild(radioButton);

		switch (index)
		{
			case 0:
				if (calendarID.length() > 0)
				{
					String calendarTitle = pet.getName() + " - "
						+ newEvent.getTypeName();
					long eventId = Helper.addAllDayEventToCalendar(getActivity(),
						calendarTitle, date, calendarID);
					newEvent.setEventId(eventId);
					System.out.println("Adding calendar id: " + calendarID);
					newEvent.setCalendarID(calendarID);
				}
				else
				{
					// -1 is the no-calendar-entry marker that fillCalendar and the edit path of
					// addEvent test for.
					newEvent.setEventId(-1);
					newEvent.setCalendarID("");
				}
				break;
			default:
				newEvent.setEventId(-1);
				newEvent.setCalendarID("");
				break;
		}

		// Edit or append on the pet depending on mode, before the pet is saved through Global.
		if (event != null)
			pet.editEvent(newEvent);
		else
			pet.addEvent(newEvent);

		InputMethodManager imm = (InputMethodManager) getActivity()
			.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(chooseDate.getWindowToken(), 0);

		appState.updatePet(pet);

		((TabsFragmentActivity) getActivity()).setSelectedTab(0);
	}

	/**
	 * For each selected toggle this takes the next reminder id from Global, parsed from a string
	 * to an int. It builds a Reminder whose text is content plus an offset label, and schedules it
	 * through Helper on the date minus 0 days, 1 day, 3 days or 1 week. The reminder is then
	 * stored on the event. Unselected slots are set to null, so an edit drops reminders that were
	 * switched off.
	 */
	private void addReminders(String title, String content, Event newEvent,
		LocalDate date)
	{
		if (sameDay.isSelected())
		{
			int id = Integer
				.parseInt(appState.getNextReminderId());
			String newContent = content + getString(R.string.today);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, date, rem);
			System.out.println("Add reminder time");
			newEvent.setSameDayReminder(rem);
		}
		else
			newEvent.setSameDayReminder(null);

		if (oneDay.isSelected())
		{
			LocalDate d = date.minusDays(1);
			int id = Integer
				.parseInt(appState.getNextReminderId());
			String newContent = content + "1 " + getString(R.string.day);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, d, rem);
			newEvent.setOneDayReminder(rem);
		}
		else
			newEvent.setOneDayReminder(null);

		if (threeDays.isSelected())
		{
			LocalDate d = date.minusDays(3);
			int id = Integer
				.parseInt(appState.getNextReminderId());
			String newContent = content + "3 " + getString(R.string.days);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, d, rem);
			newEvent.setThreeDaysReminder(rem);
		}
		else
			newEvent.setThreeDaysReminder(null);

		if (oneWeek.isSelected())
		{
			// minusWeeks(1) equals seven days back and crosses month or year boundaries as needed.
			LocalDate d = date.minusWeeks(1);
			int id = Integer
				.parseInt(appState.getNextReminderId());
			String newContent = content + "1 " + getString(R.string.week);
			Reminder rem = new Reminder(id, title, newContent, -1);
			Helper.addReminder(appState, d, rem);
			newEvent.setOneWeekReminder(rem);
		}
		else
			newEvent.setOneWeekReminder(null);
	}

	/**
	 * Any non-null reminder marks its toggle selected, mirroring what addReminders stores.
	 */
	private void fillReminders()
	{
		if (event.getSameDayReminder() != null)
		{
			sameDay.setSelected(true);
		}

		if (event.getOneDayReminder() != null)
		{
			oneDay.setSelected(true);
		}

		if (event.getThreeDaysReminder() != null)
		{
			threeDays.setSelected(true);
		}

		if (event.getOneWeekReminder() != null)
		{
			oneWeek.setSelected(true);
		}
	}

	/**
	 * An eventId of -1 checks the second segment (no calendar); any other value checks the first.
	 */
	private void fillCalendar()
	{
		if (event.getEventId() == -1)
		{
			calendarSegmented.check(R.id.button_two_calendar);
		}
		else
		{
			calendarSegmented.check(R.id.button_one_calendar);
		}
	}

	/**
	 * Converts LocalDate's 1-based month back to the 0-based form the picker and addEvent expect.
	 */
	private void fillDate()
	{
		year = event.getStartDate().getYear();
		month = event.getStartDate().getMonthOfYear() - 1;
		day = event.getStartDate().getDayOfMonth();
	}

	/**
	 * Stores the picked date, with a 0-based month, and refreshes the button text.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		new DatePickerDialog.OnDateSetListener()
	{
		public void onDateSet(DatePicker view, int y,
			int m, int d)
		{
			year = y;
			month = m;
			day = d;
			updateDisplay();
		}
	};

	/**
	 * Formats the date as year-MM-dd with zero padding. The month test uses the 0-based value, so
	 * months 0–8, shown as 1–9, are padded; month 2 with day 5 gives "-03-05".
	 */
	private void updateDisplay()
	{
		String dayStr = day + "";
		if (day < 10)
			dayStr = "0" + day;

		String monthStr = (month + 1) + "";
		if (month < 9)
			monthStr = "0" + (month + 1);

		chooseDate.setText(new StringBuilder()
				.append(year).append("-")
				.append(monthStr).append("-").append(dayStr));
	}
}
