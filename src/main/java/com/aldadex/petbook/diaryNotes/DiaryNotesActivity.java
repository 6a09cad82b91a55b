/*
 * Diary-notes fragment that reuses the parent table view, adding a row click handler and an add
 * button that open NewDiaryActivity. A row click reads the Event stored on the row under the
 * R.string.new_activity tag, looks up its pet in Global, and passes both in the bundle. The add
 * button passes only the current pet. Both paths push the new fragment through
 * TabsFragmentActivity, so the hosting activity must be of that type.
 */
package com.aldadex.petbook.diaryNotes;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.aldadex.petbook.Constant;
import com.aldadex.petbook.R;
import com.aldadex.petbook.events.newEvent.treatments.NewDiaryActivity;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.veterinarians.location.MyLocation;

public class DiaryNotesActivity extends DiaryNotesTableView {
	
	private MyLocation myLocation; 
	private Global appState;
	
	private View view; 
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View.OnClickListener cl = new View.OnClickListener() {
			public void onClick(View v) {
				cellOnClick(v);
			}
		};
		// The listener is built before the parent creates the adapter, which attaches it to every
		// row view.
		view = super.onCreateView(inflater, container, savedInstanceState, cl);
		
		// appState is fetched again here because the parent's field of the same name is private.
		appState = ((Global)getActivity().getApplicationContext());
		
		//buttons
		Button button = (Button) view.findViewById(R.id.diary_add_event);
		button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				newDiaryNoteOnClick(v);
			}
		});
		
		return view;
	}
	
	public void onResume() {
		super.onResume();
		
		// view stays null until onCreateView has run. The keyboard is hidden each time the
		// fragment comes back to the front.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	public void cellOnClick(View v) {
		
		Event event = (Event) v.getTag(R.string.new_activity);
		System.out.println("Event id: "+event.getId());
		PetObject pet = appState.getPetWithId(event.getPetId());
		
		final Fragment frag = new NewDiaryActivity();
		Bundle bundle = new Bundle();
		bundle.putSerializable(Constant.PET, pet);
		bundle.putSerializable(Constant.EVENT, event);
		frag.setArguments(bundle);
		
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}
	
	private void newDiaryNoteOnClick(View v) {
		
		final Fragment frag = new NewDiaryActivity();
		Bundle bundle = new Bundle();
		// pet is the parent's protected field, filled from the arguments in onCreateView; unlike a
		// row click, no Event is put in the bundle.
		bundle.putSerializable(Constant.PET, pet);
		frag.setArguments(bundle);
		
		((TabsFragmentActivity)getActivity()).pushFragment(frag);
	}
}
