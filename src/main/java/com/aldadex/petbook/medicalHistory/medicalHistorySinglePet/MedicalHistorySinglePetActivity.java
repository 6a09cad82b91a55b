/*
 * Shows the journal for a single pet, supplied as the required "pet" argument, on top of the
 * shared table fragment. It passes a row listener to the base, hides the add-pet button and adds
 * an event-type spinner. The spinner's first entry is a sentinel Event of type -1 meaning all
 * events, and each selection re-filters the adapter and redraws it. On every resume it rebuilds a
 * header strip with the pet's photo and two buttons. Those buttons push the diary or profile
 * fragment onto TabsFragmentActivity, carrying the pet under the "pet" key.
 */
package com.aldadex.petbook.medicalHistory.medicalHistorySinglePet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.diaryNotes.DiaryNotesActivity;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.medicalHistory.MedicalHistoryActivity;
import com.aldadex.petbook.medicalHistory.MedicalHistoryTableView;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.register.RegisterFragment;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;

public class MedicalHistorySinglePetActivity extends MedicalHistoryTableView {

    private Global appState;
    private View view;
    private TextView titleText;
    private Spinner treatmentSpinner;
    private ImageView addPet;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        // The adapter attaches this listener to every row, so row taps reach cellOnClick.
        View.OnClickListener cl = new View.OnClickListener() {

            public void onClick(View v) {
                cellOnClick(v);
            }
        };

        // The base call inflates the view and sets pet, listView, allPetsLayout and adapter, so it
        // must run before anything below uses them.
        view = super.onCreateView(inflater, container, savedInstanceState, cl);

        Activity act = getActivity();
        appState = (Global) act.getApplicationContext();

        titleText = (TextView) view.findViewById(R.id.medical_history_title_text);
        // Reads pet unconditionally, so this fragment requires the "pet" argument that the base
        // only treats as optional.
        titleText.setText(getString(R.string.journal) + ", " + pet.getName());

        addPet = (ImageView) view.findViewById(R.id.medical_history_add_pet_button);
        addPet.setVisibility(View.GONE);

        treatmentSpinner = (Spinner) view.findViewById(R.id.medical_history_spinner);
        ArrayList<Event> events = appState.getAllEventTypesExceptDiary();


        // Sentinel entry: setShowEvent turns type -1 into "no type filter", and ArrayAdapter
        // labels each item with its toString().
        Event event = new Event();
        event.setType(-1);
        event.setTypeName(getString(R.string.all_events));
        // Inserting at index 0 makes "all events" the spinner's first entry.
        events.add(0, event);

        ArrayAdapter arrayAdapter = new ArrayAdapter<Event>(getActivity(), R.layout.activity_new_event_spinner_layout, events);
        treatmentSpinner.setAdapter(arrayAdapter);

        treatmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                Event event = (Event) parent.getItemAtPosition(pos);
                System.out.println("Event: " + event);
                // setShowEvent also rebuilds the rows with the pet filter set earlier;
                // notifyDataSetChanged then redraws the list.
                adapter.setShowEvent(event);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilt on every resume, so the header reflects the pet object each time the fragment
        // returns to the foreground.
        fillAllPets();
    }

    private void fillAllPets() {
        // Clears the previous header first, so repeated resumes do not stack duplicate views.
        allPetsLayout.removeAllViewsInLayout();

        // picture, name, diary and profile buttons
        ImageView imageView = new ImageView(getActivity());
        imageView.setImageBitmap(appState.bitmapWithKeptRatioAndSizeOfScreen(pet.getPhoto(), 0.2f, 0.15f));
        LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(5, 5, 5, 5);
        imageView.setLayoutParams(vp);
        imageView.setTag(pet);
        allPetsLayout.addView(imageView);

        LinearLayout ll = new LinearLayout(getActivity());
        vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(5, 5, 5, 5);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(vp);


        TextView text = new TextView(getActivity());
        vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(10, 5, 5, 5);
        text.setLayoutParams(vp);
        text.setText(pet.getName());
        ll.addView(text);

        Button button = new Button(getActivity());
        vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(5, 5, 5, 5);
        button.setLayoutParams(vp);
        // The pet rides on the button's tag and is read back in petDiaryOnClick.
        button.setTag(pet);
        button.setText(getString(R.string.diary));
        button.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petDiaryOnClick(v);
            }
        });
        ll.addView(button);

        allPetsLayout.addView(ll);


        // Second column, laid out like the first: a name text and a button with the same margins.
        LinearLayout ll2 = new LinearLayout(getActivity());
        vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(5, 5, 5, 5);
        ll2.setOrientation(LinearLayout.VERTICAL);
        ll2.setLayoutParams(vp);


        TextView text2 = new TextView(getActivity());
        vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(10, 5, 5, 5);
        text2.setLayoutParams(vp);
        text2.setText(pet.getName());
        // INVISIBLE keeps the text's space, so the profile button lines up with the diary button
        // in the first column.
        text2.setVisibility(View.INVISIBLE);
        ll2.addView(text2);

        Button button2 = new Button(getActivity());
        vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vp.setMargins(5, 5, 5, 5);
        button2.setLayoutParams(vp);
        // Read back in petProfileOnClick.
        button2.setTag(pet);
        button2.setText(getString(R.string.profile));
        button2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button));
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petProfileOnClick(v);
            }
        });
        ll2.addView(button2);

        allPetsLayout.addView(ll2);
    }

    public void petOnClick(View v) {
        PetObject pet = (PetObject) v.getTag();
        System.out.println("Clicked: " + pet.getName());
        Intent intent = new Intent(getActivity(), MedicalHistoryActivity.class);
        intent.putExtra("pet", pet);
        startActivity(intent);
    }


    /**
     * Passes the pet under the same "pet" argument key that the base fragment reads.
     */
    public void petDiaryOnClick(View v) {
        PetObject pet = (PetObject) v.getTag();
        System.out.println("Diary: " + pet.getName());

        Fragment frag = new DiaryNotesActivity();
        Bundle bundle=new Bundle();
        bundle.putSerializable("pet", pet);
        frag.setArguments(bundle);
        ((TabsFragmentActivity)getActivity()).pushFragment(frag);
    }

    /**
     * Opens RegisterFragment with the pet as its argument; addNewPetOnClick below opens it with no
     * arguments.
     */
    public void petProfileOnClick(View v) {
        PetObject pet = (PetObject) v.getTag();
        System.out.println("Profile: " + pet.getName());

        Fragment frag = new RegisterFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("pet", pet);
        frag.setArguments(bundle);
        ((TabsFragmentActivity)getActivity()).pushFragment(frag);
    }

    public void addNewPetOnClick(View v) {
        Fragment frag = new RegisterFragment();
        ((TabsFragmentActivity)getActivity()).pushFragment(frag);
    }

    /**
     * The event comes from the keyed tag set in the adapter's getView; this handler only logs the
     * event's id.
     */
    public void cellOnClick(View v) {
        Event event = (Event) v.getTag(R.string.new_activity);
        System.out.println("Event id: " + event.getId());
    }
}
