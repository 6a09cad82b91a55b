/*
 * Shows a form for creating or editing a Frontline treatment entry for one pet, and saves it with
 * its reminders and an optional all-day calendar event. onCreateView reads the pet and an optional
 * existing event from the fragment arguments, wires every button, then either fills the form from
 * the event or applies defaults. The user's choices are held only in each Button's selected flag
 * and in the year/month/day fields, and nothing is written until save. On save the add button
 * calls chooseCalendar, which may open a calendar picker whose rows call calendarOnClick. Both
 * paths end in addEvent, which uses addReminders, stores the event on the pet, persists the pet
 * and switches to the first tab.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.aldadex.petbook.objects.events.FrontlineEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.webViewer.WebViewerFragment;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDate;

public class NewFrontlineActivity extends Fragment
{
	/**
	 * Application object cast to Global; it supplies the screen width, the next event and reminder
	 * ids, the treatment names, and persistence through updatePet.
	 */
	private Global appState;
	/**
	 * Root of the inflated layout; chooseCalendar and addEvent find the checked segment button
	 * through it.
	 */
	private View				view;
	private PetObject			pet;

	/**
	 * Segment index 0 means an entry is added to a device calendar; any other index means no
	 * calendar entry.
	 */
	private SegmentedRadioGroup calendarSegmented;

	private LinearLayout		calendarLayout;

	/**
	 * Independent toggles; each selected one yields a reminder on the date itself or 1, 3 or 7
	 * days before it.
	 */
	private Button				sameDay, oneDay, threeDays, oneWeek;
	/**
	 * Mutually exclusive repeat choice read by addReminders as no repeat, 4, 6 or 8 weeks.
	 */
	private Button				reminder1, reminder2, reminder3, reminder4;
	/**
	 * Mutually exclusive treatment choice mapped by addEvent to COMP, SPRAY or VET.
	 */
	private Button				treat1, treat2, treat3;
	private Button				chooseDate;

	private TextView			dateText;

	// Date
	private int						year;
	/**
	 * Zero-based month, as Calendar and DatePickerDialog use it; addEvent and updateDisplay add 1,
	 * and fillDate subtracts 1 from the LocalDate month.
	 */
	private int						month;
	private int						day;

	/**
	 * Calendar chooser built in chooseCalendar and dismissed by calendarOnClick after a row is
	 * tapped.
	 */
	private AlertDialog				dialog;

	/**
	 * Non-null only in edit mode; it switches the form to prefill and makes addEvent update the
	 * stored event instead of adding one.
	 */
	private FrontlineEvent	event;

	private static final int	DATE_DIALOG_ID	= 0;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		// The view is not attached here, because the fragment returns it for the framework to
		// attach.
		view = inflater.inflate( R.layout.activity_new_event_frontline, container, false );

		Activity act = getActivity();
		appState = (Global) act.getApplicationContext();
		Bundle receiveBundle = getArguments();

		// The "pet" argument is required, since the title and every save path use it.
		pet = (PetObject) receiveBundle.get( "pet" );

		// The presence of an "event" argument is what marks edit mode.
		if( receiveBundle.containsKey( "event" ) )
			event = (FrontlineEvent) receiveBundle.get( "event" );

		TextView title = (TextView) view.findViewById( R.id.diary_title_text );
		title.setText( getString( R.string.frontline ) + ", " + pet.getName() );

		calendarSegmented = (SegmentedRadioGroup) view.findViewById( R.id.new_frontline_add_to_calendar );

		RadioButton r1 = (RadioButton) view.findViewById( R.id.button_one_calendar );
		RadioButton r2 = (RadioButton) view.findViewById( R.id.button_two_calendar );

		// Each of the two segments is fixed at half of getPartOfScreenWidth() minus 30; a width of
		// 720 gives 330 per segment.
		r1.setMinimumWidth( appState.getPartOfScreenWidth() / 2 - 30 );
		r1.setMaxWidth( appState.getPartOfScreenWidth() / 2 - 30 );
		r2.setMinimumWidth( appState.getPartOfScreenWidth() / 2 - 30 );
		r2.setMaxWidth( appState.getPartOfScreenWidth() / 2 - 30 );

		sameDay = (Button) view.findViewById( R.id.new_frontline_checkbox_same_day );
		oneDay = (Button) view.findViewById( R.id.new_frontline_checkbox_one_day_before );
		threeDays = (Button) view.findViewById( R.id.new_frontline_checkbox_three_days_before );
		oneWeek = (Button) view.findViewById( R.id.new_frontline_checkbox_one_week_before );

		reminder1 = (Button) view.findViewById( R.id.new_frontline_reminder_1 );
		reminder2 = (Button) view.findViewById( R.id.new_frontline_reminder_2 );
		reminder3 = (Button) view.findViewById( R.id.new_frontline_reminder_3 );
		reminder4 = (Button) view.findViewById( R.id.new_frontline_reminder_4 );

		treat1 = (Button) view.findViewById( R.id.new_frontline_treatment_1 );
		treat2 = (Button) view.findViewById( R.id.new_frontline_treatment_2 );
		treat3 = (Button) view.findViewById( R.id.new_frontline_treatment_3 );

		// The four offset buttons only toggle themselves, so any combination, including none, is
		// possible.
		sameDay.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				checkBoxButtonOnClick( v );
			}
		} );

		oneDay.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				checkBoxButtonOnClick( v );
			}
		} );

		threeDays.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				checkBoxButtonOnClick( v );
			}
		} );

		oneWeek.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				checkBoxButtonOnClick( v );
			}
		} );

		// The repeat buttons act as one radio group through weeklyButtonOnClick.
		reminder1.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				weeklyButtonOnClick( v );
			}
		} );

		reminder2.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				weeklyButtonOnClick( v );
			}
		} );

		reminder3.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				weeklyButtonOnClick( v );
			}
		} );

		reminder4.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				weeklyButtonOnClick( v );
			}
		} );

		// The treatment buttons act as a second radio group through treatmentButtonOnClick.
		treat1.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				treatmentButtonOnClick( v );
			}
		} );

		treat2.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				treatmentButtonOnClick( v );
			}
		} );

		treat3.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				treatmentButtonOnClick( v );
			}
		} );

		dateText = (TextView) view.findViewById( R.id.new_frontline_date );

		calendarLayout = (LinearLayout) view.findViewById( R.id.new_frontline_calendar_layout );

		// Hiding the section does not change which segment is checked, and chooseCalendar and
		// addEvent still read that.
		if( Helper.isCalendarSupported( getActivity() ) )
			calendarLayout.setVisibility( View.VISIBLE );
		else
			calendarLayout.setVisibility( View.GONE );

		Button addEventButton = (Button) view.findViewById( R.id.new_frontline_button );
		addEventButton.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				chooseCalendar();
			}
		} );

		chooseDate = (Button) view.findViewById( R.id.new_frontline_choose_date );
		chooseDate.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				chooseDateOnClick();
			}
		} );

		// Today is the default date; in edit mode fillDate replaces it before updateDisplay
		// renders it.
		Calendar c = Calendar.getInstance();
		year = c.get( Calendar.YEAR );
		month = c.get( Calendar.MONTH );
		day = c.get( Calendar.DAY_OF_MONTH );

		// The fill methods only set fields and selected flags, and the date is drawn by the
		// updateDisplay call after this block.
		if( event != null )
		{
			fillDate();
			fillUnderType();
			fillReminders();
			fillRepeatReminder();
			fillCalendar();

			addEventButton.setText( getString( R.string.update ) );
		}
		else
		{
			// New entries start with the first treatment and the no-repeat option selected.
			treat1.setSelected( true );

			reminder1.setSelected( true );

			// Only dogs get the 6- and 8-week repeat options.
			if( !pet.isDog() )
			{
				reminder3.setVisibility( View.GONE );
				reminder4.setVisibility( View.GONE );
			}
		}

		ImageView navBack = (ImageView) view.findViewById( R.id.nav_back );
		navBack.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				( (TabsFragmentActivity) getActivity() ).popFragment();
			}
		} );

		// This runs after fillDate so the date button shows either today or the edited event's
		// date.
		updateDisplay();

		return view;
	}

	private void checkBoxButtonOnClick( View v )
	{
		v.setSelected( !v.isSelected() );
	}

	/**
	 * All four are cleared before the tapped one is set, so exactly the tapped button stays
	 * selected.
	 */
	private void weeklyButtonOnClick( View v )
	{
		reminder1.setSelected( false );
		reminder2.setSelected( false );
		reminder3.setSelected( false );
		reminder4.setSelected( false );

		v.setSelected( true );
	}

	/**
	 * The same clear-then-select rule keeps one treatment selected.
	 */
	private void treatmentButtonOnClick( View v )
	{
		treat1.setSelected( false );
		treat2.setSelected( false );
		treat3.setSelected( false );

		v.setSelected( true );
	}

	/**
	 * The picker opens on the current field values, and the chosen date comes back through
	 * mDateSetListener.
	 */
	private void chooseDateOnClick()
	{
		DatePickerDialog df = new DatePickerDialog( getActivity(), mDateSetListener, year, month, day );

		df.show();
	}

	/**
	 * Opens a WebViewerFragment with "frontline" as its "url" argument, pushed with the back
	 * animation.
	 */
	public void readMoreOnClick()
	{
		System.out.println( "Read more about Frontline clicked" );

		Fragment frag = new WebViewerFragment();

		Bundle bundle = new Bundle();
		bundle.putString( "url", "frontline" );

		frag.setArguments( bundle );

		( (TabsFragmentActivity) getActivity() ).pushFragmentWithBackAnimation( frag );
	}

	/**
	 * Finds the checked segment's index from its view; with no segment checked, the id is -1, the
	 * lookup gives null and the index is -1, so the default branch saves without a calendar.
	 */
	public void chooseCalendar()
	{
		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
		View radioButton = view.findViewById( radioButtonID );
		int index = calendarSegmented.indexOfChild( radioButton );

		switch( index )
		{
			case 0:
			{
				// With more than one calendar the user picks one in a dialog, with one it is used
				// directly, and with none the event is saved with an empty id, which addEvent
				// treats as no calendar entry.
				ArrayList<CalendarObject> list = Helper.getCalendars( getActivity() );
				System.out.println( "Choose calendar: " + list.size() );
				if( list.size() > 1 )
				{
					// This local view holds the dialog layout and hides the fragment's root field
					// inside this block.
					View view = getActivity().getLayoutInflater().inflate( R.layout.dialog_calendar, null );
					view.setMinimumWidth( 400 );

					TextView title = (TextView) view.findViewById( R.id.event_dialog_title );
					title.setText( getString( R.string.calendar ) );

					LinearLayout ll = (LinearLayout) view.findViewById( R.id.calendar_layout );
					for( int i = 0; i < list.size(); i++ )
					{
						CalendarObject co = list.get( i );
						LayoutParams vp = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );

						LinearLayout ll2 = new LinearLayout( getActivity() );
						ll2.setOrientation( LinearLayout.VERTICAL );
						ll2.setLayoutParams( vp );
						ll2.setMinimumHeight( 100 );

						// The tag carries the CalendarObject so calendarOnClick can recover its id
						// from the tapped row.
						ll2.setTag( co );
						ll2.setOnClickListener( new OnClickListener()
						{
							@Override
							public void onClick( View v )
							{
								calendarOnClick( v );
							}
						} );

						// The first row gets the top gradient, the last gets the bottom one and
						// the rest get the middle one; since this branch needs at least two
						// calendars, first and last are distinct rows.
						if( i == 0 )
							ll2.setBackgroundDrawable( getActivity().getResources().getDrawable( R.drawable.cell_gradient_top ) );
						else if( i == list.size() - 1 )
							ll2.setBackgroundDrawable( getActivity().getResources().getDrawable( R.drawable.cell_gradient_bottom ) );
						else
							ll2.setBackgroundDrawable( getActivity().getResources().getDrawable( R.drawable.cell_gradient ) );

						LayoutParams vp1 = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
						vp1.setMargins( 4, 4, 4, 4 );

						TextView textView = new TextView( getActivity() );
						textView.setLayoutParams( vp1 );
						textView.setText( co.getName() );
						textView.setTextColor( Color.BLACK );
						textView.setTextSize( 18.0f );
						textView.setGravity( Gravity.CENTER );
						textView.setMinimumHeight( 100 );
						textView.setLayoutParams( vp1 );

						ll2.addView( textView );
						ll.addView( ll2 );
					}

					AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
					builder.setView( view );

					dialog = builder.create();
					// Setting the view again with zero spacing removes the padding the builder's
					// view would otherwise get.
					dialog.setView( view, 0, 0, 0, 0 );
					dialog.show();
				}
				else if( list.size() == 1 )
					addEvent( list.get( 0 ).getCalendarID() );
				else
					addEvent( "" );

				break;
			}
			default:
				addEvent( "" );
				break;
		}
	}

	/**
	 * Saves with the tapped row's calendar id, then closes the dialog that chooseCalendar stored
	 * in the field.
	 */
	public void calendarOnClick( View v )
	{
		CalendarObject co = (CalendarObject) v.getTag();
		System.out.println( "Add event calID: " + co.getCalendarID() );

		addEvent( co.getCalendarID() );

		dialog.dismiss();
	}

	/**
	 * An empty calendarID means no calendar entry is written. In edit mode the existing event
	 * object is reused, and its old reminders and any old calendar entry (eventId not -1) are
	 * removed first, so only those rebuilt below stay scheduled.
	 */
	public void addEvent( String calendarID )
	{
		FrontlineEvent newEvent = new FrontlineEvent();

		if( event != null )
		{
			newEvent = event;

			Helper.removeReminders( event, appState );

			if( event.getEventId() != -1 )
				Helper.removeAllDayEvent( appState, event.getEventId() );
		}

		newEvent.setPetId( pet.getId() );

		// A fresh id from getNextEventId is assigned in both new and edit mode.
		newEvent.setId( appState.getNextEventId() );

		newEvent.setCompleted( false );

		newEvent.setType( EventEnum.FRONTLINE );
		newEvent.setTypeName( getString( R.string.frontline ) );

		// If no treatment button is selected, the under type is left unchanged, which in edit mode
		// keeps the stored value.
		if( treat1.isSelected() )
			newEvent.setUnderType( EventEnum.COMP );
		else if( treat2.isSelected() )
			newEvent.setUnderType( EventEnum.SPRAY );
		else if( treat3.isSelected() )
			newEvent.setUnderType( EventEnum.VET );

		// Date

		LocalDate date = new LocalDate( year, month + 1, day );
		// LocalDate months are 1-based, so the date above was built with month + 1; a picker month
		// of 11 becomes month 12.
		System.out.println( "Date: " + date.getYear() + "-" + date.getMonthOfYear() + "-" + date.getDayOfMonth() );
		newEvent.setStartDate( date );

		String title = "PetBook";
		// The text ends in ": " so addReminders can append the offset, such as today's text or "3
		// " plus the days string.
		String content = pet.getName() + " - " + appState.getTreatmentFromEnum( newEvent.getType() ) + ", " + appState.getTreatmentFromEnum( newEvent.getUnderType() ) + ": ";

		addReminders( title, content, newEvent, date );

		int radioButtonID = calendarSegmented.getCheckedRadioButtonId();
		View radioButton = view.findViewById( radioButtonID );
		int index = calendarSegmented.indexOfChild( radioButton );

		// Only segment 0 with a non-empty id writes an all-day event and keeps its id; every other
		// case stores -1 and an empty id, which fillCalendar and the next edit read as no calendar
		// entry.
		switch( index )
		{
			case 0:
				if( calendarID.length() > 0 )
				{
					String calendarTitle = pet.getName() + " - " + newEvent.getTypeName();

					long eventId = Helper.addAllDayEventToCalendar( getActivity(), calendarTitle, date, calendarID );
					newEvent.setEventId( eventId );
					System.out.println( "Adding calendar id: " + calendarID );
					newEvent.setCalendarID( calendarID );
				}
				else
				{
					newEvent.setEventId( -1 );
					newEvent.setCalendarID( "" );
				}
				break;
			default:
				newEvent.setEventId( -1 );
				newEvent.setCalendarID( "" );
				break;
		}

		// The same object goes to editEvent when editing and to addEvent when new.
		if( event != null )
			pet.editEvent( newEvent );
		else
			pet.addEvent( newEvent );

		// The keyboard is hidden through the date button's window token before leaving the form.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
		imm.hideSoftInputFromWindow( chooseDate.getWindowToken(), 0 );

		// The pet is persisted before the first tab is selected.
		appState.updatePet( pet );

		( (TabsFragmentActivity) getActivity() ).setSelectedTab( 0 );
	}

	/**
	 * Records the repeat interval on the event, then fills the four reminder slots. A selected
	 * offset creates a Reminder with a fresh id on that day, and an unselected one stores null, so
	 * an edit can also remove reminders.
	 */
	private void addReminders( String title, String content, FrontlineEvent newEvent, LocalDate date )
	{
		if( pet.isDog() )
		{
			// The first selected of reminder2 to reminder4 gives 4, 6 or 8 weeks; reminder1 or no
			// choice leaves -1.
			int addWeek = -1;
			if( reminder2.isSelected() )
				addWeek = 4;
			else if( reminder3.isSelected() )
				addWeek = 6;
			else if( reminder4.isSelected() )
				addWeek = 8;
			newEvent.setWeekly( addWeek );

			if( sameDay.isSelected() )
			{
				// getNextReminderId returns a String, and it must parse as an int here.
				int id = Integer.parseInt( appState.getNextReminderId() );
				String newContent = content + getString( R.string.today );

				Reminder rem = new Reminder( id, title, newContent, addWeek );
				// -1 schedules a single reminder; any other value goes through the weekly helper
				// with the interval stored in the Reminder.
				if( addWeek == -1 )
					Helper.addReminder( appState, date, rem );
				else
					Helper.addReminderWeekly( appState, date, rem );
				System.out.println( "Add reminder time" );
				newEvent.setSameDayReminder( rem );
			}
			else
				newEvent.setSameDayReminder( null );

			if( oneDay.isSelected() )
			{
				// For an entry on the 10th of a month, this reminder falls on the 9th.
				LocalDate d = date.minusDays( 1 );

				int id = Integer.parseInt( appState.getNextReminderId() );
				String newContent = content + "1 " + getString( R.string.day );

				Reminder rem = new Reminder( id, title, newContent, addWeek );

				if( addWeek == -1 )
					Helper.addReminder( appState, d, rem );
				else
					Helper.addReminderWeekly( appState, d, rem );

				newEvent.setOneDayReminder( rem );
			}
			else
				newEvent.setOneDayReminder( null );

			if( threeDays.isSelected() )
			{
				// For an entry on the 10th, this reminder falls on the 7th.
				LocalDate d = date.minusDays( 3 );

				int id = Integer.parseInt( appState.getNextReminderId() );
				String newContent = content + "3 " + getString( R.string.days );

				Reminder rem = new Reminder( id, title, newContent, addWeek );

				if( addWeek == -1 )
					Helper.addReminder( appState, d, rem );
				else
					Helper.addReminderWeekly( appState, d, rem );

				newEvent.setThreeDaysReminder( rem );
			}
			else
				newEvent.setThreeDaysReminder( null );

			if( oneWeek.isSelected() )
			{
				// One week before an entry on the 10th is the 3rd.
				LocalDate d = date.minusWeeks( 1 );

				int id = Integer.parseInt( appState.getNextReminderId() );
				String newContent = content + "1 " + getString( R.string.week );

				Reminder rem = new Reminder( id, title, newContent, addWeek );

				if( addWeek == -1 )
					Helper.addReminder( appState, d, rem );
				else
					Helper.addReminderWeekly( appState, d, rem );

				newEvent.setOneWeekReminder( rem );
			}
			else
				newEvent.setOneWeekReminder( null );
		}
		else
		{
			// This branch runs the same computation for other pets; reminder3 and reminder4 are
			// hidden for them, so a new entry can only get -1 or 4 unless an edited event already
			// had 6 or 8 selected.
			int addWeek = -1;
			if( reminder2.isSelected() )
				addWeek = 4;
			else if( reminder3.isSelected() )
				addWeek = 6;
			else if( reminder4.isSelected() )
				addWeek = 8;
			newEvent.setWeekly( addWeek );

			if( sameDay.isSelected() )
			{
				int id = Integer.parseInt( appState.getNextReminderId() );
				String newContent = content + getString( R.string.today );

				Reminder rem = new Reminder( id, title, newContent, addWeek );
				if( addWeek == -1 )
					Helper.addReminder( appState, date, rem );
				else
					Helper.addReminderWeekly( appState, date, rem );
				System.out.println( "Add reminder time" );
				newEvent.setSameDayReminder( rem );
			}
			else
				newEvent.setSameDayReminder( null );

			if( oneDay.isSelected() )
			{
				LocalDate d = date.minusDays( 1 );

				int id = Integer.parseInt( appState.getNextReminderId() );
				String newContent = content + "1 " + getString( R.string.day );

				Reminder rem = new Reminder( id, title, newContent, addWeek );

				if( addWeek == -1 )
					Helper.addReminder( appState, d, rem );
				else
					Helper.addReminderWeekly( appState, d, rem );

				newEvent.setOneDayReminder( rem );
			}
			else
				newEvent.setOneDayReminder( null );

			if( threeDays.isSelected() )
			{
				LocalDate d = date.minusDays( 3 );

				int id = Integer.parseInt( appState.getNextReminderId() );
				String newContent = content + "3 " + getString( R.string.days );

				Reminder rem = new Reminder( id, title, newContent, addWeek );

				if( addWeek == -1 )
					Helper.addReminder( appState, d, rem );
				else
					Helper.addReminderWeekly( appState, d, rem );

				newEvent.setThreeDaysReminder( rem );
			}
			else
				newEvent.setThreeDaysReminder( null );

			if( oneWeek.isSelected() )
			{
				LocalDate d = date.minusWeeks( 1 );

				int id = Integer.parseInt( appState.getNextReminderId() );
				String newContent = content + "1 " + getString( R.string.week );

				Reminder rem = new Reminder( id, title, newContent, addWeek );

				if( addWeek == -1 )
					Helper.addReminder( appState, d, rem );
				else
					Helper.addReminderWeekly( appState, d, rem );

				newEvent.setOneWeekReminder( rem );
			}
			else
				newEvent.setOneWeekReminder( null );
		}
	}

	/**
	 * Restores the treatment radio state; an under type other than the three cases leaves no
	 * treatment selected.
	 */
	private void fillUnderType()
	{
		switch( event.getUnderType() )
		{
			case EventEnum.COMP:
				treat1.setSelected( true );
				break;
			case EventEnum.SPRAY:
				treat2.setSelected( true );
				break;
			case EventEnum.VET:
				treat3.setSelected( true );
				break;
		}
	}

	/**
	 * Each non-null reminder slot reselects its offset toggle, and the others keep their default
	 * unselected state.
	 */
	private void fillReminders()
	{
		if( event.getSameDayReminder() != null )
			sameDay.setSelected( true );

		if( event.getOneDayReminder() != null )
			oneDay.setSelected( true );

		if( event.getThreeDaysReminder() != null )
			threeDays.setSelected( true );

		if( event.getOneWeekReminder() != null )
			oneWeek.setSelected( true );
	}

	/**
	 * The repeat interval is read from the event's own weekly value, which addReminders stores
	 * with or without reminders; -1 selects the no-repeat option.
	 */
	private void fillRepeatReminder()
	{
		int week = event.getWeekly();

		System.out.println( "Weekly: " + week );

		if( pet.isDog() )
		{
			switch( week )
			{
				case -1:
					reminder1.setSelected( true );
					break;
				case 4:
					reminder2.setSelected( true );
					break;
				case 6:
					reminder3.setSelected( true );
					break;
				case 8:
					reminder4.setSelected( true );
					break;
			}
		}
		else
		{
			// For non-dogs the 6- and 8-week buttons are hidden here as well, though the switch
			// below can still mark one of them selected.
			reminder3.setVisibility( View.GONE );
			reminder4.setVisibility( View.GONE );

			switch( week )
			{
				case -1:
					reminder1.setSelected( true );
					break;
				case 4:
					reminder2.setSelected( true );
					break;
				case 6:
					reminder3.setSelected( true );
					break;
				case 8:
					reminder4.setSelected( true );
					break;
			}
		}
	}

	/**
	 * An eventId of -1 means the stored event has no calendar entry, so the second segment is
	 * checked; otherwise the first is.
	 */
	private void fillCalendar()
	{
		if( event.getEventId() == -1 )
			calendarSegmented.check( R.id.button_two_calendar );
		else
			calendarSegmented.check( R.id.button_one_calendar );
	}

	/**
	 * The LocalDate month is 1-based, and 1 is subtracted to keep the zero-based month the picker
	 * and updateDisplay expect.
	 */
	private void fillDate()
	{
		year = event.getStartDate().getYear();
		month = event.getStartDate().getMonthOfYear() - 1;
		day = event.getStartDate().getDayOfMonth();
	}

	/**
	 * Receives the picker's zero-based month unchanged and redraws the date button.
	 */
	private DatePickerDialog.OnDateSetListener	mDateSetListener	= new DatePickerDialog.OnDateSetListener()
																	{
		@Override
		public void onDateSet( DatePicker view, int y, int m, int d )
		{
			year = y;
			month = m;
			day = d;

			updateDisplay();
		}
	};

	/**
	 * Shows the date as year-month-day with two digits each. Day 5 becomes "05", and a month field
	 * of 8 shows as "09"; month < 9 is the test because the shown value is month + 1.
	 */
	private void updateDisplay()
	{
		String dayStr = "" + day;
		if( day < 10 )
			dayStr = "0" + day;

		String monthStr = "" + ( month + 1 );
		if( month < 9 )
			monthStr = "0" + ( month + 1 );

		chooseDate.setText( year + "-" + monthStr + "-" + dayStr );
	}

	/**
	 * When the shared flag is set, an empty zero-duration animation makes the fragment transition
	 * instant; otherwise the default animation is used.
	 */
	@Override
	public Animation onCreateAnimation( int transit, boolean enter, int nextAnim )
	{
		Animation animation;
		if( FragmentUtils.sDisableFragmentAnimations )
		{
			animation = new Animation()
			{
			};
			animation.setDuration( 0 );
		}
		else
		{
			animation = super.onCreateAnimation( transit, enter, nextAnim );
		}

		return animation;
	}
}
