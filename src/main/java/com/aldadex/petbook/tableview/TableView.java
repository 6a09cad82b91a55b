/*
 * Builds the calendar list: it reads an optional pet from its arguments, titles the screen with it
 * and loads all non-diary events from the application state. Without a pet every such event is
 * shown along with the news list; with a pet only that pet's events are shown and there is no
 * news. Row clicks go to the listener passed in.
 */
package com.aldadex.petbook.tableview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.News;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;

import java.util.ArrayList;

public class TableView extends Fragment
{

	protected ArrayList<Event> eventList;
	protected PetObject pet;
	protected ListType listType = ListType.ALL;
	public View view;

	protected ListView listView;
	protected TableAdapter adapter;

	private Global appState;

	public LinearLayout allPetsLayout;

	private TextView titleText;

	private boolean FLAG_THUMB_PLUS = true;

	/**
	 * A four-argument overload, not the framework's three-argument onCreateView, so a caller must
	 * invoke it and supply the row click listener; getArguments must return a non-null Bundle.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
			View.OnClickListener cl)
	{
		view = inflater.inflate(R.layout.activity_events, container, false);
		Activity act = getActivity();

		appState = (Global) act.getApplicationContext();

		Bundle receiveBundle = getArguments();
		if (receiveBundle.containsKey("pet"))
		{
			pet = (PetObject) receiveBundle.get("pet");
		}

		titleText = (TextView) view.findViewById(R.id.event_title_text);
		
		if(pet != null)
		{
			titleText.setText(getString(R.string.calendar) + ", " + pet.getName());
		}
		else
		{
			titleText.setText(getString(R.string.calendar));
		}


		listView = (ListView) view.findViewById(R.id.list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setDividerHeight(0);

		ArrayList<Event> tempEventList = appState.getAllEventsExceptDiary();
		ArrayList<News> newsList;

		if (pet == null)
		{
			eventList = tempEventList;
			newsList = appState.getNewsList();
		}
		else
		{
			newsList = new ArrayList<News>();
			eventList = new ArrayList<Event>();
			for (Event e : tempEventList)
			{
				if (e.getPetId().equals(pet.getId()))
				{
					eventList.add(e);
				}
			}
		}

		adapter = new TableAdapter(act, R.layout.event_cell, R.id.TextView01, eventList, listType, cl);

		listView.setAdapter(adapter);
		// News is set first, setData re-splits the events, and notifyDataSetChanged then redraws
		// the list with both.
		adapter.setNewsList(newsList);
		adapter.setData(eventList);
		adapter.notifyDataSetChanged();

		// Posted to the view's message queue, so the jump to the first row runs after this method
		// has returned.
		listView.post(new Runnable()
		{
			@Override
			public void run()
			{
				listView.setSelection(0);
			}
		});

		allPetsLayout = (LinearLayout) view.findViewById(R.id.events_all_pets_layout);

		return view;
	}

	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim)
	{

		Animation anim = null;
		// When the global flag is set, an empty zero-length animation replaces the default, so the
		// transition is instant.
		if (FragmentUtils.sDisableFragmentAnimations)
		{
			anim = new Animation()
			{
			};
			anim.setDuration(0);
		}
		else
		{
			anim = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return anim;

	}

	protected void jiggleWidth()
	{
		// Does nothing until the list has a width; after that each call moves it by one pixel in
		// alternating directions, so 480 becomes 479 and then 480 again.
		if (listView.getWidth() > 0)
		{
			int newWidth = FLAG_THUMB_PLUS ? listView.getWidth() - 1 : listView.getWidth() + 1;
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.width = newWidth;
			listView.setLayoutParams(params);
			FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
		}
	}

}
