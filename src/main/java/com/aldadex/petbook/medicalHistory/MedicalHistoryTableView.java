/*
 * Builds the journal screen that subclasses extend: it inflates the layout, reads an optional
 * "pet" argument for the title, and fills the ListView through a MedicalHistoryTableAdapter. The
 * adapter is backed by every event from Global and attaches a click listener supplied by the
 * subclass. Because setData runs before setPet, the first rows are not yet limited to that pet.
 * The pet filter applies only at the adapter's next rebuild, such as a setShowEvent call. The
 * fragment also wires the back button to TabsFragmentActivity and can suppress transition
 * animations.
 */
package com.aldadex.petbook.medicalHistory;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.tableview.ListType;

import java.util.ArrayList;

public class MedicalHistoryTableView extends Fragment {


    /**
     * Chooses the direction of the next jiggleWidth resize; it flips after each resize.
     */
    private boolean FLAG_THUMB_PLUS = true;

    private Global appState;
    private View view;
    protected ListView listView;
    private TextView titleText;
    protected LinearLayout allPetsLayout;


    protected ArrayList<Event> eventList;
    protected PetObject pet;
    protected ListType listType;
    protected MedicalHistoryTableAdapter adapter;

    /**
     * The extra listener parameter makes this an overload that the framework never calls; a
     * subclass's onCreateView must call it and pass the row click listener.
     */
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState,
            View.OnClickListener cl) {

        System.out.println("------ onCreateView");
        view = inflater.inflate(R.layout.activity_medical_history_activity, container, false);

        Activity act = getActivity();
        appState = (Global) act.getApplicationContext();

        Bundle receiveBundle = this.getArguments();
        // The "pet" argument is optional; without it the title is just the journal string and the
        // rows are not limited to one pet.
        if (receiveBundle != null && receiveBundle.containsKey("pet")) {
            pet = (PetObject) receiveBundle.get("pet");
        }

        titleText = (TextView) view.findViewById(R.id.medical_history_title_text);

        if (pet != null) {
            titleText.setText(getString(R.string.journal) + ", " + pet.getName());
        } else {
            titleText.setText(getString(R.string.journal));
        }
        
        listView = (ListView) view.findViewById(R.id.list);
        // Makes the cache hint transparent and removes dividers so the cells draw their own
        // separation.
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        eventList = appState.getAllEvents();

        allPetsLayout = (LinearLayout) view.findViewById(R.id.medical_history_all_pets_layout);
        // The overridden getView never reads R.id.TextView01; the listener cl is attached to every
        // row.
        adapter = new MedicalHistoryTableAdapter(getActivity(), R.layout.event_cell, R.id.TextView01, eventList, cl);
        listView.setAdapter(adapter);
        adapter.setData(eventList);

        // The pet is set after setData has already built the rows, so the pet filter waits for the
        // adapter's next rebuild.
        if (receiveBundle != null && receiveBundle.containsKey("pet")) {
            adapter.setPet((PetObject) receiveBundle.get("pet"));
            System.out.println("Pet: " + receiveBundle.get("pet"));
        }

        // Posting defers the scroll to the top until the ListView has been laid out with its
        // adapter.
        listView.post (new Runnable() {
            @Override
            public void run() {
                listView.setSelection(0);
            }
        });

        // The host activity must be a TabsFragmentActivity, or the cast in the click handler
        // fails.
        final ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
        navBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((TabsFragmentActivity)getActivity()).popFragment();
            }
        });

        return view;
    }

    /**
     * Example: at width 300 the first call sets 299, and the next call reads 299 and sets 300, so
     * the list alternates by one pixel.
     */
    protected void jiggleWidth() {
        /* The width must actually change to force the scrollbar to refresh,
        * so it is shrunk and grown by one pixel alternately. */

        if (listView.getWidth() > 0) { //if the width is 0, we're in the middle of a transition.
            int newWidth;
            if (FLAG_THUMB_PLUS) {
                newWidth = listView.getWidth() - 1;
            } else {
                newWidth = listView.getWidth() + 1;
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.width = newWidth;
            listView.setLayoutParams(params);
            // The flag flips only when a resize actually happened, so a skipped call during a
            // transition keeps the direction.
            FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the global switch is on, returns an empty zero-length Animation so the fragment
        // transition completes instantly.
        if(FragmentUtils.sDisableFragmentAnimations) {
            Animation a = new Animation(){};
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

}
