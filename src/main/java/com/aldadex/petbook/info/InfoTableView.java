/*
 * Base fragment that inflates the info screen, fills its ListView with an InfoTableAdapter, and
 * wires the back button to pop the tab's fragment stack. Its four-argument onCreateView is not a
 * Fragment override, so a subclass calls it from its own onCreateView with the row click listener,
 * as InfoActivity does. When the arguments hold INFO_LIST, the list comes from them and the level
 * shows a back button and title. Otherwise the root list comes from Global and back is hidden.
 */
package com.aldadex.petbook.info;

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
import android.widget.TextView;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.Info;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.ArrayList;

public class InfoTableView extends Fragment {

	/**
	 * Bundle keys that InfoActivity writes when it opens a nested level.
	 */
	public static final String INFO_TITLE = "infoTitle";
	public static final String INFO_LIST = "infoList";

	private View view;
	protected ListView listView;
	protected InfoTableAdapter adapter;
	protected ArrayList<Info> infoList;
	private Global appState;
	private TextView titleText;

	/**
	 * Direction of the next jiggleWidth step: true shrinks the list, false grows it.
	 */
	private boolean FLAG_THUMB_PLUS = true;	



	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View.OnClickListener cl) {

		System.out.println("------ onCreateView");
		
		view = inflater.inflate(R.layout.activity_info, container, false);

		Activity act = getActivity();

		appState = (Global) act.getApplicationContext();
		
		titleText = (TextView) view.findViewById(R.id.info_title_text);

		
		listView = (ListView) view.findViewById(R.id.list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setDividerHeight(0);

		
        ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TabsFragmentActivity) getActivity()).popFragment();
            }
        });
		
		
		Bundle receiveBundle = getArguments();
		if( receiveBundle != null && receiveBundle.containsKey(INFO_LIST) ){
			System.out.println("Info list was sent in");
			infoList = (ArrayList<Info>)receiveBundle.get(INFO_LIST);
            navBack.setVisibility(View.VISIBLE);
			titleText.setText( (String)receiveBundle.get(INFO_TITLE) );
		}
		else{
			System.out.println("Fetch info list");
			infoList = appState.getInfoList();
            navBack.setVisibility(View.GONE);
		}
		
		
		adapter = new InfoTableAdapter(getActivity(), R.layout.event_cell, R.id.TextView01, infoList, cl);
		listView.setAdapter(adapter);		

		// Posted so the selection is applied after the list has been laid out, scrolling it to its
		// first row.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
			}
		});

		return view;
	}


	/**
	 * Changes the list width by one pixel, alternately shrinking and growing it, e.g. 480 becomes
	 * 479 and the next call restores 480. Each call forces a new layout pass. Nothing happens
	 * before the list has a measured width.
	 */
	protected void jiggleWidth(){

		int newWidth;
		if( listView.getWidth() > 0 ){
			if( FLAG_THUMB_PLUS ){
				newWidth = listView.getWidth()-1;
			}
			else{
				newWidth = listView.getWidth()+1;
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.width = newWidth;
			listView.setLayoutParams(params);
			FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
		}
	}





    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (FragmentUtils.sDisableFragmentAnimations) {
            // Apply a transition with a duration of 0 ms, to disable fragment manager
            // animations
            Animation a = new Animation() {};
            a.setDuration( 0 );
            return a;
        }

        return super.onCreateAnimation( transit, enter, nextAnim );
    }


}
