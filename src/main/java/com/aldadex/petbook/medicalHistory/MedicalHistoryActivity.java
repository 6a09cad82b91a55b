/*
 * A fragment that shows a header strip of pets above an event table built by its superclass. With
 * no pet set, the strip lists every pet, and tapping one pushes a new instance of this fragment
 * for that pet. With a pet set, the strip shows that pet's picture, its name and Diary and Profile
 * buttons. A spinner filters the table by event type. Tapping a table cell opens a dialog chosen
 * by event type, whose buttons remove, edit or update the event through appState and then reload
 * the adapter. The dialog and extra fields are shared by cellOnClick and the button handlers, so
 * those handlers act on the dialog shown last. Navigation needs the host activity to be a
 * TabsFragmentActivity.
 */
package com.aldadex.petbook.medicalHistory;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.OtherEvent;
import com.aldadex.petbook.objects.events.VaccinationEvent;
import com.aldadex.petbook.objects.events.VeterinarianEvent;
import com.aldadex.petbook.objects.events.WeightingEvent;
import com.aldadex.petbook.register.RegisterFragment;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.textView.MyButton;
import com.aldadex.petbook.textView.MyTextView;

import java.util.ArrayList;
import java.util.Locale;

public class MedicalHistoryActivity extends MedicalHistoryTableView {

	private View view;
	/**
	 * Application context cast to Global; it supplies pets, events and screen sizes. It is set in
	 * onCreateView, so every other method relies on that having run first.
	 */
	private Global appState;
	
	
	/**
	 * Header container that onResume empties and refills on each call, through either fillAllPets
	 * or fillSinglePet.
	 */
	private LinearLayout allPetsLayout;
	private ImageView addNewPet;
	private TextView addNewPetText;

	private Spinner treatmentSpinner;
	private ImageView navBack;

	/**
	 * Hands a click listener to the superclass's four-argument onCreateView so table cells call
	 * cellOnClick. It then wires the type spinner, the add-pet button, the header height and the
	 * back arrow on the returned root view.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("+++++++++ onCreateView");

		Activity act = getActivity();
		appState = ((Global) act.getApplicationContext());
		
		View.OnClickListener cl = new OnClickListener() {
			public void onClick(View v) {
				cellOnClick(v);
			}
		};
		view = super.onCreateView(inflater, container, savedInstanceState, cl);
		
		allPetsLayout = (LinearLayout) view.findViewById(R.id.medical_history_all_pets_layout);
		
		treatmentSpinner = (Spinner) view.findViewById(R.id.medical_history_spinner);
		// The synthetic event with type -1 goes in at index 0, so the spinner's first entry is the
		// upper-cased "all events" label. The adapter receives it through setShowEvent like any
		// real type.
		ArrayList<Event> events = appState.getAllEventTypesExceptDiary();
		Event event = new Event();
		event.setType(-1);
		event.setTypeName(getString(R.string.all_events).toUpperCase(Locale.getDefault()));
		events.add(0, event);
		// ArrayAdapter labels each spinner row with the Event's toString().
		ArrayAdapter<Event> arrayAdapter = new ArrayAdapter<Event>(getActivity(), R.layout.activity_new_event_spinner_layout, events); 
		treatmentSpinner.setAdapter(arrayAdapter);
		treatmentSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				Event event = (Event)parent.getItemAtPosition(pos);
				System.out.println("Event: " + event);
				// The filter goes to the table adapter held by the superclass, and
				// notifyDataSetChanged redraws the rows under the new filter.
				adapter.setShowEvent(event);
				adapter.notifyDataSetChanged();
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		
		addNewPet = (ImageView)view.findViewById(R.id.medical_history_add_pet_button);
		addNewPet.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addNewPetOnClick(v);
			}
		});
        // The add icon is decoded from resources and passed to appState with 0.1f for both screen
        // fractions.
        addNewPet.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.add), 0.1f, 0.1f));
		
		addNewPetText = (TextView)view.findViewById(R.id.medical_history_add_pet_text);

		
		
		RelativeLayout petLayout = (RelativeLayout)view.findViewById(R.id.medical_history_relative_pet_layout);
		ViewGroup.LayoutParams layoutParams = petLayout.getLayoutParams();
		// The height is changed on the existing params object before layout, so no setLayoutParams
		// call follows. Example: getScreenPixelsY() of 1920 gives (int)(288.0f) = 288 px.
		layoutParams.height = (int)(appState.getScreenPixelsY()*0.15f);
		
		
		navBack = (ImageView)view.findViewById(R.id.nav_back);
		// The back arrow pops this fragment. onResume shows it only when a pet is set.
		navBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((TabsFragmentActivity)getActivity()).popFragment();
			}
		});

		return view;
	}
	
	/**
	 * The header is rebuilt on every resume, so returning from another pushed fragment redraws it
	 * from the current pet list.
	 */
	public void onResume() {
		super.onResume();

		if(pet == null) {
			fillAllPets();
			navBack.setVisibility(View.GONE);
		}
		else {
			fillSinglePet();	
			navBack.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Adds one inflated pet_box per pet. A pet without a photo gets a white dog or cat drawable
	 * picked by isDog(). Emptying the layout first stops boxes from piling up over repeated
	 * resumes. An empty pet list leaves the strip with no boxes.
	 */
	private void fillAllPets() {
		ArrayList<PetObject> pets = appState.getPetList();
		allPetsLayout.removeAllViewsInLayout();
		for(PetObject pet:pets) {
			// Inflating with a null parent drops the root's XML layout params, so addView later
			// gives the box default LinearLayout params.
			View view = getActivity().getLayoutInflater().inflate(R.layout.pet_box, null);
			ImageView v = (ImageView) view.findViewById(R.id.pet_box_image);
			if(!pet.hasPhoto()) {
				if(pet.isDog()) 
					v.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.dog_white), 0.2f, 0.11f));
				else
					v.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.cat_white), 0.2f, 0.11f));
			}
			else {
				v.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(pet.getPhoto(), 0.2f, 0.11f));
			}
			// petOnClick reads the pet back from this tag.
			v.setTag(pet);
			v.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					petOnClick(v);
				}
			});
			MyTextView text = (MyTextView) view.findViewById(R.id.pet_box_text);
			text.setText(pet.getName());
			text.setTextColor(Color.WHITE);
			text.setTypeface(null, Typeface.BOLD);

			allPetsLayout.addView(view);
		}
	}
	
	/**
	 * Builds three children in order: the picture, a column with the name and the Diary button,
	 * and a column with a hidden name and the Profile button. It then hides the add-pet controls.
	 * Margins use 2, 6 and 12 dip, converted to pixels by appState.getDip.
	 */
	private void fillSinglePet() {

		allPetsLayout.removeAllViewsInLayout();
		int pix_2 = appState.getDip(2);
		int pix_6 = appState.getDip(6);
		int pix_12 = appState.getDip(12);
		{
			// Profile picture
			ImageView image = new ImageView(getActivity());
			// The picture uses a height fraction of 0.13f here, against 0.11f in the all-pets
			// boxes, so the single pet's image comes out larger.
			if(!pet.hasPhoto()) {
				if(pet.isDog()) 
					image.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.dog_white), 0.2f, 0.13f));
				else
					image.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(BitmapFactory.decodeResource(getResources(), R.drawable.cat_white), 0.2f, 0.13f));
			}
			else {
				image.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(pet.getPhoto(), 0.2f, 0.13f));
			}
			
			LayoutParams vp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			vp.setMargins(pix_2, pix_2, pix_2, pix_2);
			// CENTER gravity puts the picture in the middle of the strip's height, while the two
			// button columns use TOP.
			vp.gravity = Gravity.CENTER;
			image.setLayoutParams(vp);
			image.setTag(pet);
			allPetsLayout.addView(image);
		}
		
		{
			// Pet name and Diary button
			LinearLayout ll = new LinearLayout(getActivity());
			LayoutParams vp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vp.setMargins(pix_2, pix_2, pix_2, pix_12);
			vp.gravity = Gravity.TOP;
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(vp);
		
			MyTextView text = new MyTextView(getActivity());
			vp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vp.setMargins(pix_6, pix_2, pix_2, pix_2);
			text.setLayoutParams(vp);
			text.setText(pet.getName());
			text.setTextColor(Color.WHITE);
			ll.addView(text);
	
			MyButton button = new MyButton(getActivity());
			vp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vp.setMargins(pix_2, pix_2, pix_2, pix_2);
			// Both buttons are fixed at 30% of the screen width, so the Diary and Profile buttons
			// match in size.
			vp.width = appState.getWidthOfScreen(0.3f);
			button.setLayoutParams(vp);
			button.setTag(pet);
			button.setText(getString(R.string.diary));
			// The pet tag is read back by petDiaryOnClick.
			button.setTextColor(getResources().getColor(R.color.white));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_small));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					petDiaryOnClick(v);
				}
			});
			ll.addView(button);
	
			allPetsLayout.addView(ll);
		}
		
		{
			// Invisible pet name (keeps alignment) and Profile button
			LinearLayout ll = new LinearLayout(getActivity());
			LayoutParams vp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vp.setMargins(pix_2, pix_2, pix_2, pix_12);
			vp.gravity = Gravity.TOP;
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setLayoutParams(vp);

			MyTextView text = new MyTextView(getActivity());
			vp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vp.setMargins(pix_6, pix_2, pix_2, pix_2);
			text.setLayoutParams(vp);
			text.setText(pet.getName());
			text.setVisibility(View.INVISIBLE);
			ll.addView(text);
			
			MyButton button = new MyButton(getActivity());
			vp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			vp.setMargins(pix_2, pix_2, pix_2, pix_2);
			vp.width = appState.getWidthOfScreen(0.3f);
			button.setLayoutParams(vp);
			button.setTag(pet);
			button.setText(getString(R.string.profile));
			button.setTextColor(getResources().getColor(R.color.white));
			button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_small));
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					petProfileOnClick(v);
				}
			});
			ll.addView(button);

			allPetsLayout.addView(ll);
		}
		
		
		// Each single-pet view is its own fragment instance pushed by petOnClick. Hiding these
		// controls here leaves the all-pets instance's add button untouched.
		addNewPet.setVisibility(View.GONE);
		addNewPetText.setVisibility(View.GONE);
	}

	/**
	 * Pushes a fresh MedicalHistoryActivity with the tapped pet under the "pet" argument key.
	 */
	public void petOnClick(View v) {
		PetObject pet = (PetObject)v.getTag();
		System.out.println("Clicked: " + pet.getName());
		Fragment frag = new MedicalHistoryActivity();
		Bundle bundle = new Bundle();
		bundle.putSerializable("pet", pet);
		frag.setArguments(bundle);
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}
	
	public void addNewPetOnClick(View v) {
		// No arguments are set, unlike petProfileOnClick, which passes the pet under "pet".
		Fragment frag = new RegisterFragment();
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}

	public void petDiaryOnClick(View v) {
		PetObject pet = (PetObject)v.getTag();
		System.out.println("Diary: " + pet.getName());
		// Opens the diary notes fragment for the pet taken from the button's tag.
		Fragment frag = new DiaryNotesActivity();
		Bundle bundle = new Bundle();
		bundle.putSerializable("pet", pet);
		frag.setArguments(bundle);
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}

	public void petProfileOnClick(View v) {
		PetObject pet = (PetObject)v.getTag();
		System.out.println("Profile: " + pet.getName());
	    Fragment frag = new RegisterFragment();
	    Bundle bundle = new Bundle();
	    bundle.putSerializable("pet", pet);
		frag.setArguments(bundle);
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}
	
	/**
	 * The dialog shown last by cellOnClick. removeEvent, editEvent, updateEvent and cancel all
	 * dismiss it, so they must only run from buttons of a dialog that cellOnClick has shown.
	 */
	private AlertDialog dialog;
	/**
	 * The editable field of the dialog_medical_more dialog, read by updateEvent when Update is
	 * tapped.
	 */
	private EditText extra;
	/**
	 * Picks the dialog style in cellOnClick. false gives the dialog_event layout with Remind,
	 * Remove and Cancel; true gives the dialogs chosen by event type.
	 */
	private boolean useExtra = true;
	public void cellOnClick(View v) {
		// The event comes from the cell's keyed tag R.string.new_activity, not from the plain tag,
		// which the dialog buttons use instead.
		Event event = (Event)v.getTag(R.string.new_activity);
		System.out.println("Event id: " + event.getId());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		if(useExtra == false) {
			View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_event, null);
			// The minimum width is in raw pixels, not dip.
			view.setMinimumWidth(400);
	
			TextView title = (TextView) view.findViewById(R.id.event_dialog_title);
			// The title reads as the pet name, a comma, then the treatment name that appState
			// looks up from the event's type code.
			title.setText(appState.getPetWithId(event.getPetId()).getName() + ", " + appState.getTreatmentFromEnum(event.getType()));
			
			TextView underTitle = (TextView) view.findViewById(R.id.event_dialog_title_under);
			underTitle.setText(event.getStartDate().toString("yyyy-MM-dd"));
			
			Button done = (Button) view.findViewById(R.id.event_dialog_done);
			done.setVisibility(View.GONE);
			
			Button remind = (Button) view.findViewById(R.id.event_dialog_remind);
			remind.setTag(event);
			remind.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					editEvent(v);
				}
			});
			
			Button remove = (Button) view.findViewById(R.id.event_dialog_remove);
			remove.setTag(event);
			remove.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					removeEvent(v);
				}
			});
	
			Button cancel = (Button) view.findViewById(R.id.event_dialog_cancel);
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					cancel();
				}
			});
	
			dialog = builder.create();
			dialog.setView(view, 0, 0, 0, 0);
			dialog.show();
		}
		else {
			View view;
			// WEIGHTING, DEWORMING, FRONTLINE and PILLS get a read-only dialog with only remove and
			// cancel. VACCINATION, VETERINARIAN and OTHER get a dialog with an editable field and an
			// update button. Any other type code opens no dialog at all.
			switch(event.getType()) {
			case EventEnum.WEIGHTING:
			case EventEnum.DEWORMING:
			case EventEnum.FRONTLINE:
			case EventEnum.PILLS:
				view = getActivity().getLayoutInflater().inflate(R.layout.dialog_medical, null);
				view.setMinimumWidth(400);
		
				TextView title = (TextView) view.findViewById(R.id.event_dialog_title);
				title.setText(appState.getPetWithId(event.getPetId()).getName() + ", " + appState.getTreatmentFromEnum(event.getType()));
				
				TextView underTitle = (TextView) view.findViewById(R.id.event_dialog_title_under);
				underTitle.setText(event.getStartDate().toString("yyyy-MM-dd"));
				
				// For a weighting event, the weight goes on a second line under the date.
				if(event instanceof WeightingEvent) {
					WeightingEvent we = (WeightingEvent)event;
					underTitle.setText(underTitle.getText() + "\n" + we.getWeight());
				}
				else if(event instanceof VeterinarianEvent) {
					VeterinarianEvent vetEvent = (VeterinarianEvent)event;
					underTitle.setText(underTitle.getText() + "\n" + vetEvent.getPlace());
				}
				
				Button remove = (Button) view.findViewById(R.id.event_dialog_remove);
				remove.setTag(event);
				remove.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						removeEvent(v);
					}
				});
				
				Button cancel = (Button) view.findViewById(R.id.event_dialog_cancel);
				cancel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						cancel();
					}
				});
		
				dialog = builder.create();
				dialog.setView(view, 0, 0, 0, 0);
				dialog.show();
				break;
			case EventEnum.VACCINATION:
			case EventEnum.VETERINARIAN:
			case EventEnum.OTHER:
				// This layout adds an Update button and the editable extra field to the Remove and
				// Cancel controls.
				view = getActivity().getLayoutInflater().inflate(R.layout.dialog_medical_more, null);
				view.setMinimumWidth(400);
		
				TextView title2 = (TextView) view.findViewById(R.id.event_dialog_title);
				title2.setText(appState.getPetWithId(event.getPetId()).getName() + ", " + appState.getTreatmentFromEnum(event.getType()));
				
				TextView underTitle2 = (TextView) view.findViewById(R.id.event_dialog_title_under);
				underTitle2.setText(event.getStartDate().toString("yyyy-MM-dd"));
				if(event instanceof VaccinationEvent) {
					VaccinationEvent ve = (VaccinationEvent) event;
					// A custom vaccination name is shown only when it is non-null and non-empty.
					// Example: an empty string falls through to the treatment name from the type,
					// followed by ", " and the place.
					if(ve.getDifferentVaccination() != null && ve.getDifferentVaccination().length() > 0)
						underTitle2.setText(underTitle2.getText() + "\n" + ve.getDifferentVaccination() + ", " + ve.getPlace());
					else
						underTitle2.setText(underTitle2.getText() + "\n" + appState.getTreatmentFromEnum(ve.getType()) + ", " + ve.getPlace());
				}
				
				Button remove2 = (Button) view.findViewById(R.id.event_dialog_remove);
				remove2.setTag(event);
				remove2.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						removeEvent(v);
					}
				});
				
				Button update = (Button) view.findViewById(R.id.event_dialog_update);
				update.setTag(event);
				update.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						updateEvent(v);
					}
				});
		
				// Editable field: place, reason or activity depending on the event type
				extra = (EditText) view.findViewById(R.id.event_dialog_extra);
				// This switch repeats the outer case group, so each cast matches the type code
				// already checked.
				switch(event.getType()) {
				case EventEnum.VACCINATION:
					VaccinationEvent vaccinationEvent = (VaccinationEvent)event;
					extra.setText(vaccinationEvent.getPlace());
					break;
				case EventEnum.VETERINARIAN:
					VeterinarianEvent veterinarianEvent = (VeterinarianEvent)event;
					extra.setText(veterinarianEvent.getReason());
					break;
				case EventEnum.OTHER:
					OtherEvent otherEvent = (OtherEvent)event;
					extra.setText(otherEvent.getActivity());
					break;
				}
		
				// A second builder is used for this dialog, and the view is attached both to the
				// builder and again through setView with zero spacing.
				AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
		        builder1.setView(view);
		        
				dialog = builder1.create();
				dialog.setView(view, 0, 0, 0, 0);
				dialog.show();
				break;
			}
		}
	}

	/**
	 * Removes the tagged event from appState. When its eventId is not -1, the linked all-day
	 * calendar entry is removed through Helper first. The adapter is then reloaded with all events
	 * while keeping its selection, its lists are rebuilt and the table redrawn, and finally the
	 * shared dialog is dismissed.
	 */
	public void removeEvent(View v) {
		Event event = (Event)v.getTag();
		System.out.println("Remove event id: " + event.getId());
		
		if(event.getEventId() != -1)
			Helper.removeAllDayEvent(appState, event.getEventId());
		
		appState.removeEvent(event);
		adapter.setDataWithoutRemovingSelection(appState.getAllEvents());
		adapter.updateLists();
		adapter.notifyDataSetChanged();
		dialog.dismiss();
	}

	/**
	 * Opens the editor fragment that matches the event's type code, passing the pet looked up by
	 * the event's pet id, then dismisses the dialog.
	 */
	public void editEvent(View v) {
		Event event = (Event)v.getTag();
		System.out.println("Edit event id: " + event.getId());
		
		PetObject pet = appState.getPetWithId(event.getPetId());
		Fragment frag = null;
		// Each type code maps to the editor for that treatment. The editor receives both the pet and
		// the event under the "pet" and "event" keys.
		if(event.getType() == EventEnum.FRONTLINE) {
			frag = new NewFrontlineActivity();
		}
		else if(event.getType() == EventEnum.VACCINATION) {
			frag = new NewVaccinationActivity();
		}
		else if(event.getType() == EventEnum.VETERINARIAN) {
			frag = new NewVeterinarianActivity();
		}
		else if(event.getType() == EventEnum.DEWORMING) {
			frag = new NewDewormingActivity();
		}
		else if(event.getType() == EventEnum.WEIGHTING) {
			frag = new NewWeightingActivity();
		}
		else if(event.getType() == EventEnum.OTHER) {
			frag = new NewOtherActivity();
		}
		else if(event.getType() == EventEnum.DIARY) {
			frag = new NewDiaryActivity();
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("pet", pet);
		bundle.putSerializable("event", event);
		frag.setArguments(bundle);
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
		dialog.dismiss();
	}
	
	/**
	 * Copies the extra field's text into the field that matches the type: place for vaccination,
	 * reason for veterinarian, activity for other. The change is made on the event object itself
	 * before appState.updateEvent, and the table is then refreshed the same way as in removeEvent.
	 */
	public void updateEvent(View v) {
		Event event = (Event)v.getTag();
		System.out.println("Update event id: " + event.getId());
		
		switch(event.getType()) {
		case EventEnum.VACCINATION:
			VaccinationEvent vaccinationEvent = (VaccinationEvent)event;
			vaccinationEvent.setPlace(extra.getText().toString());
			break;
		case EventEnum.VETERINARIAN:
			VeterinarianEvent veterinarianEvent = (VeterinarianEvent)event;
			veterinarianEvent.setReason(extra.getText().toString());
			break;
		case EventEnum.OTHER:
			OtherEvent otherEvent = (OtherEvent)event;
			otherEvent.setActivity(extra.getText().toString());
			break;
		}

		appState.updateEvent(event);
		adapter.setDataWithoutRemovingSelection(appState.getAllEvents());
		adapter.updateLists();
		adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
	
	/**
	 * Closes the shared dialog without changing any event.
	 */
	public void cancel() {
		dialog.dismiss();
	}
	
}
