/*
 * Builds a screen where the user first picks a pet from a spinner and then taps an event-type
 * button, which opens the matching entry fragment with that pet in its arguments. onCreateView
 * copies the app's pet list and puts a placeholder entry marked with DEMO_PET at the front. It
 * then fills both button rows through fillTreatments and fillOthers. The spinner listener shows
 * the button container only while a real pet is selected, and treatmentOnClick checks the same
 * placeholder id before pushing a fragment onto TabsFragmentActivity. Each button's label is also
 * its tag, so click routing compares the tag against the same string resources.
 */
package com.aldadex.petbook.events.newEvent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.events.newEvent.treatments.NewDewormingActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewDiaryActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewFrontlineActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewOtherActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewVaccinationActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewVeterinarianActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewWeightingActivity;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.textView.MyButton;

import java.util.ArrayList;
import java.util.Locale;

public class NewEventActivity extends Fragment
{
	private View						view;
	private Global						appState;
	private Spinner						animalSpinner;
	private LinearLayout				treatmentsLayout;
	private LinearLayout				othersLayout;
	private LinearLayout				treatContainer;
	/**
	 * Width from Global applied as both minimum and maximum to every event button, pinning them
	 * all to one width.
	 */
	private int							size;
	/**
	 * Width pinned onto the fake spacer buttons, one beside the spinner and one at the head of
	 * each button row.
	 */
	private int							sizeFake;
	/**
	 * True until the first selection of the placeholder has been handled, so that the spinner's
	 * initial selection hides the buttons instead of jumping to the first real pet.
	 */
	private boolean						firstChoose;
	/**
	 * Id given to the placeholder spinner entry; a selected pet with this id counts as no pet
	 * chosen, both in the listener and in treatmentOnClick.
	 */
	private final String				DEMO_PET	= "demo_pet";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_new_event, container, false);

		Activity act = getActivity();
		appState = (Global) act.getApplicationContext();

		firstChoose = true;
		animalSpinner = (Spinner) view.findViewById(R.id.new_event_spinner);
		treatmentsLayout = (LinearLayout) view
			.findViewById(R.id.new_event_treatments_layout);
		othersLayout = (LinearLayout) view
			.findViewById(R.id.new_event_others_layout);
		treatContainer = (LinearLayout) view.findViewById(R.id.treat_container);

		size = appState.getPartOfScreenWidth();
		sizeFake = appState.getPartOfScreenFakeWidth();

		// The ArrayList constructor copies the list, so inserting the placeholder at index 0
		// changes only this copy and leaves the list in Global as it was.
		final ArrayList<PetObject> pets = new ArrayList<PetObject>(
			appState.getPetList());
		PetObject choosePet = new PetObject();
		choosePet.setName(getString(R.string.pick_animal).toUpperCase(
			Locale.getDefault()));
		choosePet.setId(DEMO_PET);
		// At index 0 the placeholder is what the spinner shows first, and real pets start at index
		// 1.
		pets.add(0, choosePet);

		ArrayAdapter<PetObject> adapter = new ArrayAdapter<PetObject>(
			getActivity(), R.layout.activity_new_event_spinner_layout, pets);

		animalSpinner.setAdapter(adapter);
		animalSpinner
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3)
				{
					System.out.println("onItemSelected()");
					PetObject pet = (PetObject) animalSpinner
						.getSelectedItem();

					// Worked cases: on the initial call firstChoose is true, so the container is
					// hidden and the flag cleared. If the user later picks the placeholder and at
					// least one real pet exists (size > 1), selection moves to index 1. That fires
					// this listener again for the real pet and shows the container. With only the
					// placeholder (size 1), the container stays hidden.
					if (pet.getId().equals(DEMO_PET))
					{
						if (pets.size() > 1 && !firstChoose)
							animalSpinner.setSelection(1);
						else
						{
							treatContainer.setVisibility(View.GONE);
							firstChoose = false;
						}
					}
					else
						treatContainer.setVisibility(View.VISIBLE);

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0)
				{
					System.out.println("onNothingSelected()");
					treatContainer.setVisibility(View.GONE);
				}
			});

		Button fakeButton = (Button) view
			.findViewById(R.id.new_event_fake_button_spinner);
		// Setting both minimum and maximum fixes the spacer to exactly sizeFake.
		fakeButton.setMinimumWidth(sizeFake);
		fakeButton.setMaxWidth(sizeFake);

		// Both fill methods read animalSpinner's count, so they must run after the adapter is set
		// above.
		fillTreatments();
		fillOthers();

		return view;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		Animation animation;

		// When the static flag in FragmentUtils is set, an empty zero-length Animation replaces
		// the default, so the transition takes effect at once.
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

	@Override
	public void onResume()
	{
		super.onResume();

		// The spinner is only assigned in onCreateView; the check skips hiding the keyboard if the
		// view has not been built.
		if (animalSpinner != null)
		{
			InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(animalSpinner.getWindowToken(), 0);
		}
	}

	private void fillTreatments()
	{
		// Clears earlier buttons so that a repeat call does not add duplicates.
		treatmentsLayout.removeAllViewsInLayout();

		// Array order gives the top-to-bottom button order; every string here needs a matching
		// branch in treatmentOnClick.
		String[] treatments =
		{ getString(R.string.frontline), getString(R.string.vaccination),
				getString(R.string.veterinary_visit),
				getString(R.string.deworming),
				getString(R.string.weighing), getString(R.string.other) };

		Button fake = (Button) view.findViewById(R.id.new_event_fake_button_1);
		fake.setMinimumWidth(sizeFake);
		fake.setMaxWidth(sizeFake);

		// one button per treatment type
		for (String treat : treatments)
		{
			MyButton button = new MyButton(getActivity(), null,
				android.R.attr.buttonStyleSmall);
			button.setText(treat);
			button.setTag(treat);
			button.setTextColor(getResources().getColor(R.color.white));
			button.setTypeface(null, Typeface.BOLD);

			LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins in pixels, in the order left, top, right, bottom.
			vp.setMargins(10, 5, 5, 10);
			button.setLayoutParams(vp);
			button.setMaxWidth(size);
			button.setMinimumWidth(size);

			button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button));

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					treatmentOnClick(v);
				}
			});

			if (animalSpinner.getCount() == 0)
				button.setEnabled(false);

			treatmentsLayout.addView(button);
		}
	}

	/**
	 * Same construction as fillTreatments, applied to the single diary button in othersLayout,
	 * with that row's own spacer button.
	 */
	private void fillOthers()
	{
		othersLayout.removeAllViewsInLayout();

		String[] treatments =
		{ getString(R.string.diary) };

		Button fake = (Button) view.findViewById(R.id.new_event_fake_button_2);
		fake.setMinimumWidth(sizeFake);
		fake.setMaxWidth(sizeFake);

		// one button per other event type
		for (String treat : treatments)
		{
			MyButton button = new MyButton(getActivity(), null,
				android.R.attr.buttonStyleSmall);
			button.setText(treat);
			button.setTag(treat);
			button.setTextColor(getResources().getColor(R.color.white));
			button.setTypeface(null, Typeface.BOLD);

			LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
			vp.setMargins(10, 5, 5, 10);
			button.setLayoutParams(vp);
			button.setMaxWidth(size);
			button.setMinimumWidth(size);

			button.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.button));

			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					treatmentOnClick(v);
				}
			});

			if (animalSpinner.getCount() == 0)
				button.setEnabled(false);

			othersLayout.addView(button);
		}
	}

	/**
	 * Routes a click by comparing the button's tag with the same localized strings that labelled
	 * it, so it relies on the tag coming from fillTreatments or fillOthers. Nothing happens while
	 * the placeholder is selected. The chosen pet travels as a Serializable under the key "pet",
	 * which the entry fragments read back from getArguments().
	 */
	private void treatmentOnClick(View v)
	{
		String treat = (String) v.getTag();
		PetObject pet = (PetObject) animalSpinner.getSelectedItem();
		if (!pet.getId().equals(DEMO_PET))
		{
			Fragment frag = null;
			if (treat.equals(getString(R.string.frontline)))
			{
				frag = new NewFrontlineActivity();
			}
			else if (treat.equals(getString(R.string.vaccination)))
			{
				frag = new NewVaccinationActivity();
			}
			else if (treat.equals(getString(R.string.veterinary_visit)))
			{
				frag = new NewVeterinarianActivity();
			}
			else if (treat.equals(getString(R.string.deworming)))
			{
				frag = new NewDewormingActivity();
			}
			else if (treat.equals(getString(R.string.weighing)))
			{
				frag = new NewWeightingActivity();
			}
			else if (treat.equals(getString(R.string.other)))
			{
				frag = new NewOtherActivity();
			}
			else if (treat.equals(getString(R.string.diary)))
			{
				frag = new NewDiaryActivity();
			}

			Bundle bundle = new Bundle();
			bundle.putSerializable("pet", pet);
			frag.setArguments(bundle);
			((TabsFragmentActivity) getActivity()).pushFragment(frag);
		}
	}
}
