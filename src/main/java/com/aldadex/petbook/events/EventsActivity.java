/*
 * Builds the events tab, a fragment with a strip of pets above the event table it inherits. When
 * the inherited pet field is null, the strip shows every pet plus an add-pet control; otherwise it
 * shows that one pet with diary and profile buttons. Tapping a table cell either opens a dialog
 * for an Event (done, edit, remove, cancel) or opens a News item's web link. Completing a
 * repeating Frontline or Other event adds its next occurrence. The dialog field is shared by the
 * dialog handlers, so cellOnClick must run before any of them.
 */
package com.aldadex.petbook.events;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.diaryNotes.DiaryNotesActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewDewormingActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewDiaryActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewFrontlineActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewOtherActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewVaccinationActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewVeterinarianActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewWeightingActivity;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.News;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.FrontlineEvent;
import com.aldadex.petbook.objects.events.OtherEvent;
import com.aldadex.petbook.register.RegisterFragment;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.tableview.TableView;
import com.aldadex.petbook.textView.MyButton;
import com.aldadex.petbook.textView.MyTextView;
import com.aldadex.petbook.threads.DownloadThread;

import java.util.ArrayList;

public class EventsActivity extends TableView {

	/**
	 * Application-wide state: the pet list, event storage, id counters and screen-size helpers
	 * used throughout.
	 */
	private Global appState;
	private ImageView addNewPet;
	private TextView addNewPetText;
	private ImageView navBack;
	/**
	 * The event dialog currently on screen. It is set only by cellOnClick and dismissed by
	 * completeEvent, editEvent, removeEvent and cancel.
	 */
	private AlertDialog dialog; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The cell listener is handed to the superclass's onCreateView so that taps on table rows
		// come back to cellOnClick here.
		OnClickListener cl = new OnClickListener() {
	        public void onClick(View v){ 
	        	cellOnClick(v);
	        } 
	    };
		appState = ((Global)getActivity().getApplicationContext());
		View view = super.onCreateView(inflater, container, savedInstanceState, cl);
		
		addNewPet = (ImageView) view.findViewById(R.id.events_add_new_pet);
		addNewPet.setOnClickListener(new OnClickListener() { 
			public void onClick(View v){ 
				addNewPetOnClick(v);
			} 
		});
		// The add icon is scaled to a tenth of the screen in each direction, keeping its aspect
		// ratio.
		Bitmap bt = appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.add), 0.1f, 0.1f);
		addNewPet.setImageBitmap(bt);
		addNewPetText = (TextView) view.findViewById(R.id.events_add_new_pet_text);
		navBack = (ImageView) view.findViewById(R.id.nav_back);
		navBack.setOnClickListener(new OnClickListener() { 
			public void onClick(View v){ 
				((TabsFragmentActivity)getActivity()).popFragment();
			} 
		});
		
		// Starts a background download of the remote news feed each time the view is created.
		new DownloadThread("http://www.news-feed.example/servers/feed/news.plist", getActivity()).start();
		
		RelativeLayout petLayout = (RelativeLayout) view.findViewById(R.id.events_relative_pet_layout);
		LayoutParams layoutParams = petLayout.getLayoutParams();
		// The pet strip takes 15% of the screen height, so 1280 pixels gives a strip 192 pixels
		// high.
		layoutParams.height = (int) (appState.getScreenPixelsY()*0.15f);
		
		return view;
	}
	
	/**
	 * Rebuilds the pet strip on every resume, so it is refreshed after returning from a pushed
	 * fragment. The strip mode and back-arrow visibility both follow whether pet is null.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (pet == null) {
			fillAllPets();
			navBack.setVisibility(View.GONE);
		}
		else {
			fillSinglePet();
			navBack.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Fills the strip with one pet_box per pet in appState's list. Each image carries its
	 * PetObject as a tag so petOnClick knows which pet was tapped.
	 */
	private void fillAllPets() {
		
		ArrayList<PetObject> pets = appState.getPetList();
		
		// Clears the strip first; without this, each resume would append a second copy of every
		// pet.
		allPetsLayout.removeAllViewsInLayout();
		
		for (PetObject pet : pets) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.pet_box, null);
			
			ImageView imageView = (ImageView) view.findViewById(R.id.pet_box_image);
			// Pets without a photo get a white dog or cat placeholder, chosen by isDog.
			if (!pet.hasPhoto()) {
				if (pet.isDog()) {
					Bitmap bt = appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.dog_white), 0.2f, 0.11f);
					imageView.setImageBitmap(bt);
				} else {
					Bitmap bt = appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.cat_white), 0.2f, 0.11f);
					imageView.setImageBitmap(bt);
				}
			}
			else {
				imageView.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(pet.getPhoto(), 0.2f, 0.11f));
			}
			imageView.setTag(pet);
			imageView.setOnClickListener(new OnClickListener() { 
				public void onClick(View v){ 
					petOnClick(v);
				} 
			});
			MyTextView textView = (MyTextView) view.findViewById(R.id.pet_box_text);
			textView.setText(pet.getName());
			textView.setTextColor(Color.WHITE);
			textView.setTypeface(null,Typeface.BOLD);
			
			allPetsLayout.addView(view);
			
		}
	}

	/**
	 * Fills the strip for the single pet: a larger image (0.13 of screen height rather than 0.11),
	 * then two columns, each holding a name line above a button. The diary and profile buttons
	 * carry the pet as their tag for the click handlers.
	 */
	private void fillSinglePet() {
		
		allPetsLayout.removeAllViewsInLayout();
		ImageView imageView = new ImageView(getActivity());
		if (!pet.hasPhoto()) {
			if (pet.isDog()) {
				Bitmap bt = appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.dog_white), 0.2f, 0.13f);
				imageView.setImageBitmap(bt);
			} else {
				Bitmap bt = appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.cat_white), 0.2f, 0.13f);
				imageView.setImageBitmap(bt);
			}
		}
		else {
			imageView.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(pet.getPhoto(), 0.2f, 0.13f));
		}
		
		// Margins are converted from dip to pixels, so spacing matches across screen densities.
		int two = appState.getDip(2);
		int six = appState.getDip(6);
		int twelve = appState.getDip(12);
		
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		imageParams.setMargins(two, two, two, two);
		imageParams.gravity = Gravity.CENTER;
		imageView.setLayoutParams(imageParams);
		imageView.setTag(pet);
		
		allPetsLayout.addView(imageView);
		
		LinearLayout diaryLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams diaryLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		diaryLayoutParams.setMargins(two, two, two, twelve);
		diaryLayoutParams.gravity = Gravity.TOP;
		
		diaryLayout.setOrientation(LinearLayout.VERTICAL);
		diaryLayout.setLayoutParams(diaryLayoutParams);
		// add textview
		MyTextView name_diary = new MyTextView(getActivity());
		LinearLayout.LayoutParams name_diaryParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		name_diaryParams.setMargins(six, two, two, two);
		name_diary.setLayoutParams(name_diaryParams);
		name_diary.setText(pet.getName());
		name_diary.setTextColor(Color.WHITE);
		diaryLayout.addView(name_diary);
		
		// add button
		MyButton diary = new MyButton(getActivity());
		LinearLayout.LayoutParams diaryParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		diaryParams.setMargins(two, two, two, two);
		diaryParams.width = appState.getWidthOfScreen(0.3f);
		diary.setLayoutParams(diaryParams);
		diary.setTag(pet);
		diary.setText(getString(R.string.diary));
		diary.setTextColor(getResources().getColor(R.color.white));
		diary.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_small));
		diary.setOnClickListener(new OnClickListener() { 
			public void onClick(View v){ 
				petDiaryOnClick(v);
			} 
		});

		diaryLayout.addView(diary);
		allPetsLayout.addView(diaryLayout);
		
		
		LinearLayout profileLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams profileLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		profileLayoutParams.setMargins(two, two, two, twelve);
		profileLayoutParams.gravity = Gravity.TOP;
		
		profileLayout.setOrientation(LinearLayout.VERTICAL);
		profileLayout.setLayoutParams(profileLayoutParams);
		
		// This second name copy is INVISIBLE rather than GONE, so it still takes up space and the
		// profile button lines up with the diary button under the visible name.
		MyTextView name_profile = new MyTextView(getActivity());
		LinearLayout.LayoutParams name_profileParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		name_profileParams.setMargins(six, two, two, two);
		name_profile.setLayoutParams(name_profileParams);
		name_profile.setText(pet.getName());
		name_profile.setVisibility(View.INVISIBLE);
		
		profileLayout.addView(name_profile);
		
		MyButton profile = new MyButton(getActivity());
		LinearLayout.LayoutParams profileParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		profileParams.setMargins(two, two, two, two);
		profileParams.width = appState.getWidthOfScreen(0.3f);
		profile.setLayoutParams(profileParams);
		profile.setTag(pet);
		profile.setText(getString(R.string.profile));
		profile.setTextColor(getResources().getColor(R.color.white));
		profile.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_small));
		profile.setOnClickListener(new OnClickListener() { 
			public void onClick(View v){ 
				petProfileOnClick(v);
			} 
		});
		
		profileLayout.addView(profile);
		allPetsLayout.addView(profileLayout);
		// In single-pet mode, adding a new pet is not offered.
		addNewPet.setVisibility(View.GONE);
		addNewPetText.setVisibility(View.GONE);

	}	
	
	/**
	 * Opens the diary notes for the pet tagged on the button, passing it under the "pet" argument
	 * key.
	 */
	public void petDiaryOnClick(View v) {
		PetObject pet = ((PetObject) v.getTag());
		System.out.println("Diary: " + pet.getName());
		
		Fragment frag = new DiaryNotesActivity();
		Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        frag.setArguments(args);
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}

	/**
	 * Opens the register screen for the tagged pet, passing it as "pet".
	 */
	public void petProfileOnClick(View v) {
		PetObject pet = ((PetObject) v.getTag());
		System.out.println("Profile: " + pet.getName());
		
		Fragment frag = new RegisterFragment();
		Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        frag.setArguments(args);
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}

	/**
	 * Pushes a new instance of this fragment with the tapped pet as its argument, so the pushed
	 * copy shows that one pet.
	 */
	public void petOnClick(View v) {
		allPetsLayout.removeAllViewsInLayout();
		PetObject pet = ((PetObject) v.getTag());
		System.out.println("Clicked: " + pet.getName());
		
		Fragment frag = new EventsActivity();
		Bundle args = new Bundle();
        args.putSerializable("pet", pet);
        frag.setArguments(args);
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}
	
	/**
	 * Opens the register screen with an empty argument bundle and no "pet" entry.
	 */
	public void addNewPetOnClick(View v) {
		Fragment frag = new RegisterFragment();
		Bundle args = new Bundle();
        frag.setArguments(args);
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}
	
	/**
	 * A cell's content lives under the R.string.new_activity tag key. Event tags open the action
	 * dialog; any other tag is treated as News.
	 */
	public void cellOnClick(View v) {
		// if view has Event as a tag
		if (v.getTag(R.string.new_activity) instanceof Event) {
			Event event = (Event) v.getTag(R.string.new_activity);
			System.out.println("Event id: " + event.getId());
			
			View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_event, null);
			// The minimum width is in raw pixels, not dip.
			view.setMinimumWidth(400);
			
			TextView title = (TextView) view.findViewById(R.id.event_dialog_title);
			// The title joins the owning pet's name with the treatment label for the event type;
			// the subtitle is the start date as yyyy-MM-dd.
			title.setText(appState.getPetWithId(event.getPetId()).getName() + ", " + appState.getTreatmentFromEnum(event.getType()));
			
			TextView underTitle = (TextView) view.findViewById(R.id.event_dialog_title_under);
			underTitle.setText(event.getStartDate().toString("yyyy-MM-dd"));
			
			Button doneButton = (Button) view.findViewById(R.id.event_dialog_done);
			// Done, remind and remove each carry the event as their tag. Their handlers read it
			// back with getTag(), not the keyed tag used on cells.
			doneButton.setTag(event);
			doneButton.setOnClickListener(new OnClickListener() { 
				public void onClick(View v){ 
					completeEvent(v);
				} 
			});
			
			Button remindButton = (Button) view.findViewById(R.id.event_dialog_remind);
			remindButton.setTag(event);
			remindButton.setOnClickListener(new OnClickListener() { 
				public void onClick(View v){ 
					editEvent(v);
				} 
			});
			
			Button removeButton = (Button) view.findViewById(R.id.event_dialog_remove);
			removeButton.setTag(event);
			removeButton.setOnClickListener(new OnClickListener() { 
				public void onClick(View v){ 
					removeEvent(v);
				} 
			});
			
			Button cancelButton = (Button) view.findViewById(R.id.event_dialog_cancel);
			cancelButton.setOnClickListener(new OnClickListener() { 
				public void onClick(View v){ 
					cancel();
				} 
			});
				
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        builder.setView(view);
	        
	        dialog = builder.create();
	        // Zero spacing removes the dialog's default padding around the custom view.
	        dialog.setView(view, 0, 0, 0, 0);
			
			dialog.show();
		}
		else {
			
			// Any cell whose tag is not an Event is cast to News here.
			News news = (News) v.getTag(R.string.new_activity);
			System.out.println("News: " + news.getTitle());
			
		    Uri uri = Uri.parse(news.getUrl());
		    String scheme = uri.getScheme();
		    // Only http and https links are opened in a browser; any other scheme is ignored.
		    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
		    	Intent i = new Intent(Intent.ACTION_VIEW);
		    	i.addCategory(Intent.CATEGORY_BROWSABLE);
		    	i.setData(uri);
		    	startActivity(i);
		    }
		}
	}
	
	/**
	 * Marks the tapped event done. For FrontlineEvent and OtherEvent with a weekly interval other
	 * than -1, it first creates the next occurrence: a copy with a fresh id, the same pet and
	 * calendar, and a start date moved on by that many weeks. Its set reminders are scheduled
	 * relative to the new date, a calendar entry is added if the original had one, and the copy is
	 * added to the pet. Other types, or an interval of -1, only get marked completed.
	 */
	public void completeEvent(View v) {
		Event event = (Event) v.getTag();
		// The original event's reminders are cleared before any copy's reminders are scheduled, so
		// the finished occurrence no longer fires.
		Helper.removeReminders(event, appState);
		if (event instanceof FrontlineEvent) {
			FrontlineEvent temp = (FrontlineEvent) event;
			FrontlineEvent copy = new FrontlineEvent(temp, appState);
			copy.setPetId(temp.getPetId());
			copy.setId(appState.getNextEventId());
			copy.setCalendarID(event.getCalendarID());
			
			PetObject currPet = appState.getPetWithId(temp.getPetId());
			
			Reminder sameDayReminder = copy.getSameDayReminder();
			Reminder oneDayReminder = copy.getOneDayReminder();
			Reminder threeDaysReminder = copy.getThreeDaysReminder();
			Reminder oneWeekReminder = copy.getOneWeekReminder();
			
			// A weekly value of -1 means no repeat, so no follow-up event is made.
			if (temp.getWeekly() != -1) {
				// For example, a start date of the 1st with weekly 4 gives a copy starting on the
				// 29th. Its one-day, three-day and one-week reminders then fall on the 28th, 26th
				// and 22nd.
				copy.setStartDate(temp.getStartDate().plusWeeks(temp.getWeekly()));
				
				if (sameDayReminder != null) {
					Helper.addReminderWeekly(appState, copy.getStartDate(), sameDayReminder);
				}
				if (oneDayReminder != null) {
					Helper.addReminderWeekly(appState, copy.getStartDate().minusDays(1), oneDayReminder);
				}
				if (threeDaysReminder != null) {
					Helper.addReminderWeekly(appState, copy.getStartDate().minusDays(3), threeDaysReminder);
				}
				if (oneWeekReminder != null) {
					Helper.addReminderWeekly(appState, copy.getStartDate().minusWeeks(1), oneWeekReminder);
				}
				
				// An event id of -1 means the original has no calendar entry, so none is created
				// for the copy.
				if (temp.getEventId() != -1L) {
					String calendarTitle = currPet.getName() + " - " + appState.getTreatmentFromEnum(temp.getType());
					long eventId = Helper.addAllDayEventToCalendar(getActivity(), calendarTitle, copy.getStartDate(), temp.getCalendarID());
					copy.setEventId(eventId);
				}
				currPet.addEvent(copy);
				
				// The pet is saved back after the copy is added, so the new occurrence is kept.
				appState.updatePet(currPet);
			}
		}
		else if (event instanceof OtherEvent) {
			// The same follow-up steps as the Frontline branch, applied to an OtherEvent.
			OtherEvent temp = (OtherEvent) event;
			OtherEvent copy = new OtherEvent(temp, appState);
			copy.setPetId(temp.getPetId());
			copy.setId(appState.getNextEventId());
			copy.setCalendarID(event.getCalendarID());
			
			PetObject currPet = appState.getPetWithId(temp.getPetId());
			
			Reminder sameDayReminder = copy.getSameDayReminder();
			Reminder oneDayReminder = copy.getOneDayReminder();
			Reminder threeDaysReminder = copy.getThreeDaysReminder();
			Reminder oneWeekReminder = copy.getOneWeekReminder();
			
			if (temp.getWeekly() != -1) {
				copy.setStartDate(temp.getStartDate().plusWeeks(temp.getWeekly()));
				
				if (sameDayReminder != null) {
					Helper.addReminderWeekly(appState, copy.getStartDate(), sameDayReminder);
				}
				if (oneDayReminder != null) {
					Helper.addReminderWeekly(appState, copy.getStartDate().minusDays(1), oneDayReminder);
				}
				if (threeDaysReminder != null) {
					Helper.addReminderWeekly(appState, copy.getStartDate().minusDays(3), threeDaysReminder);
				}
				if (oneWeekReminder != null) {
					Helper.addReminderWeekly(appState, copy.getStartDate().minusWeeks(1), oneWeekReminder);
				}
				
				if (temp.getEventId() != -1L) {
					String calendarTitle = currPet.getName() + " - " + appState.getTreatmentFromEnum(temp.getType());
					long eventId = Helper.addAllDayEventToCalendar(getActivity(), calendarTitle, copy.getStartDate(), temp.getCalendarID());
					copy.setEventId(eventId);
				}
				currPet.addEvent(copy);
				
				appState.updatePet(currPet);
			}
		}
		// The original is marked completed in both branches and when no copy is made, then stored
		// and the table reloaded.
		event.setCompleted(true);
			
		appState.updateEvent(event);
		System.out.println("Complete event id: " + event.getId());
		
		dialog.dismiss();
		reloadView();
	}
	
	/**
	 * Opens the editor fragment that matches the event's type, passing the owning pet and the
	 * event as the "pet" and "event" arguments.
	 */
	public void editEvent(View v) {
		Event event = (Event) v.getTag();
		System.out.println("Edit event id: " + event.getId());
		
		PetObject pet = appState.getPetWithId(event.getPetId());
		
		Fragment frag = null;
		if (event.getType() == EventEnum.FRONTLINE) {
			frag = new NewFrontlineActivity();
		}
		else if (event.getType() == EventEnum.VACCINATION) {
			frag = new NewVaccinationActivity();
		}
		else if (event.getType() == EventEnum.VETERINARIAN) {
			frag = new NewVeterinarianActivity();
		}
		else if (event.getType() == EventEnum.DEWORMING) {
			frag = new NewDewormingActivity();
		}
		else if (event.getType() == EventEnum.WEIGHTING) {
			frag = new NewWeightingActivity();
		}
		else if (event.getType() == EventEnum.OTHER) {
			frag = new NewOtherActivity();
		}
		else if (event.getType() == EventEnum.DIARY) {
			frag = new NewDiaryActivity();
		}
		
		Bundle args = new Bundle();
	    args.putSerializable("pet", pet);
	    args.putSerializable("event", event);
	    frag.setArguments(args);
	    
	    ((TabsFragmentActivity)getActivity()).pushFragment(frag);

	    // The dialog is dismissed after the editor is pushed.
	    dialog.dismiss();
	}

	/**
	 * Deletes the event along with its reminders and, when it has a calendar entry (event id not
	 * -1), that entry too. Then it closes the dialog and refreshes the table.
	 */
	public void removeEvent(View v) {
		Event event = (Event) v.getTag();
		System.out.println("Remove event id: " + event.getId());
		System.out.println("SameDay: " + event.getSameDayReminder());
		System.out.println("OneDay: " + event.getOneDayReminder());
		System.out.println("ThreeDays: " + event.getThreeDaysReminder());
		System.out.println("OneWeek: " + event.getOneWeekReminder());
		
		Helper.removeReminders(event, appState);
		if (event.getEventId() != -1L) {
			Helper.removeAllDayEvent(appState, event.getEventId());
		}
		appState.removeEvent(event);
		dialog.dismiss();
		reloadView();
	}
	
	/**
	 * Closes the dialog and changes nothing.
	 */
	public void cancel() {
		dialog.dismiss();
	}
	
	/**
	 * Refills the table from storage after a change. Diary events are always excluded; in
	 * single-pet mode only events whose pet id equals this pet's id are kept.
	 */
	private void reloadView() {
		ArrayList<Event> tempEventList = appState.getAllEventsExceptDiary();
		
		if (pet == null) {
			eventList = tempEventList;
		}
		else {
			eventList = new ArrayList<Event>();
			for (Event event : tempEventList) {
				if (event.getPetId().equals(pet.getId())) {
					eventList.add(event);
				}
			}
		}
		
		// The adapter must be notified after setData, or the list keeps showing the old rows.
		adapter.setData(eventList);
		adapter.notifyDataSetChanged();
	}
}
