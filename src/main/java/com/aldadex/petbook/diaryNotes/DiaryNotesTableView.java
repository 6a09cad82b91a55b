/*
 * Base fragment that lists one pet's diary notes. Subclasses call the four-argument onCreateView,
 * which reads the pet from the arguments, builds a DiaryNotesTableAdapter over its events with the
 * given row listener, and wires the back button to popFragment. onResume reloads the pet from
 * Global by id and resets the adapter's data, so changes made in other fragments show on return.
 */
package com.aldadex.petbook.diaryNotes;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldadex.petbook.Constant;
import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

public class DiaryNotesTableView extends Fragment {

	//DATA - private
	private Global appState; 
	
	//DATA - public
	public View view;
	protected PetObject pet;
	
	//Views
	protected ListView listView;
	protected DiaryNotesTableAdapter adapter;
	
	private boolean FLAG_THUMB_PLUS = true;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View.OnClickListener cl) {
		view = inflater.inflate(R.layout.activity_diary_notes, container, false);
		Activity act = getActivity();
		
		appState = ((Global)act.getApplicationContext());
		
		// If the arguments carry no PetObject under Constant.PET, pet stays null and the getEvents
		// call below fails.
		pet = (PetObject) getArguments().get(Constant.PET);		

		//list
		listView = (ListView) view.findViewById(R.id.list);
		// A transparent cache colour hint keeps the list from painting a solid background while
		// scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);

		adapter = new DiaryNotesTableAdapter(act.getApplicationContext(), R.layout.diary_cell, R.id.TextView01, pet.getEvents(), cl);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		// Posting defers the scroll to the top until the list has been attached and laid out.
		listView.post(new Runnable() {
			
			@Override
			public void run() {
				listView.setSelection(0);
			}
		});
		
		//buttons
		ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
		navBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((TabsFragmentActivity)getActivity()).popFragment();
			}
		});
		
		return view;
	}
	
	public void onResume() {
		super.onResume();
		
		//update entire list
		pet = appState.getPetWithId(pet.getId());
		adapter.setData(pet.getEvents());
		adapter.notifyDataSetChanged();
	}
	
	/*
	 * nudge the list width by one pixel to force a relayout
	 */
	protected void jiggleWidth() {
			
		// A zero width means the list is not laid out yet, so nothing changes. Otherwise the width
		// alternates, with FLAG_THUMB_PLUS choosing the direction: for example 480 becomes 479,
		// and the next call turns 479 back into 480.
		if (listView.getWidth() > 0) {
			
			int newWidth;
			if (FLAG_THUMB_PLUS == true) {
				newWidth = listView.getWidth() - 1;
			} 
			else {
				newWidth = listView.getWidth() + 1;
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.width = newWidth;
			listView.setLayoutParams(params);

			FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
		}
	}
	
	@Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        final Animation animation;
        // While the global flag is set, every transition gets an empty zero-duration animation
        // instead of the default one.
        if (FragmentUtils.sDisableFragmentAnimations) {
            animation = new Animation() {}; // Zero-length animation
            animation.setDuration(0);
        } else {
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return animation;
    }

}
