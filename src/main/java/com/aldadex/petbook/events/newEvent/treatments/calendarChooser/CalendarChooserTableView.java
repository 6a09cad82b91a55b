/*
 * Shows the device's calendars in a ListView through CalendarChooserTableAdapter, handing the
 * adapter a click listener supplied by the caller. A back arrow pops this fragment from
 * TabsFragmentActivity. Transitions follow the same switch on
 * FragmentUtils.sDisableFragmentAnimations as the other event screens, and jiggleWidth changes the
 * list width by one pixel to force a new layout.
 */
package com.aldadex.petbook.events.newEvent.treatments.calendarChooser;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListView;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

public class CalendarChooserTableView extends Fragment {
	protected CalendarChooserTableAdapter adapter;
	protected ListView listView;
	private View view;
	/**
	 * Direction of the next jiggle: true shrinks the list by one pixel, false grows it.
	 */
	private boolean FLAG_THUMB_PLUS = true;

	
    /**
     * The extra listener parameter makes this an overload rather than an override of the Fragment
     * callback, so it must be called directly with the listener that the rows will use.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState, android.view.View.OnClickListener cl) {
    	view = inflater.inflate(R.layout.dialog_calendar, container, false);
    	listView = (ListView) view.findViewById(R.id.list);
        listView.setCacheColorHint(Color.TRANSPARENT);

        adapter = new CalendarChooserTableAdapter(getActivity(), 
                R.layout.event_cell, 
                R.id.TextView01, 
                Helper.getCalendars(getActivity()), cl);
        listView.setAdapter(adapter);
        // Posting defers the scroll to the first row until the list has been attached and laid
        // out.
        listView.post(new Runnable() {
            public void run() {
                listView.setSelection(0);
            }
        });
        ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
        navBack.setOnClickListener(new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
				((TabsFragmentActivity)getActivity()).popFragment();
			}
		});
        return view;
    }
    
    public @Override
	Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = null;
		if (FragmentUtils.sDisableFragmentAnimations) {
				anim = new Animation() {};
				anim.setDuration(0);
			}
			else {
				anim = super.onCreateAnimation(transit, enter, nextAnim);
			}
			return anim;
	}

    protected void jiggleWidth() {
        // Does nothing until the list has a measured width; after that, calls alternate so the
        // width goes from 300 to 299 and back to 300, keeping it within one pixel of the start.
        if (listView.getWidth() > 0) {
            int newWidth;
            if (FLAG_THUMB_PLUS) {
                newWidth = listView.getWidth() - 1;
            } else {
                newWidth = listView.getWidth() + 1;
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.width = newWidth;
            listView.setLayoutParams(params);
            FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
        }
    }


}
