/*
 * Turns a flat event list plus a news list into one scrolling list with three sections in fixed
 * order: news, then upcoming events, then past events. updateLists splits the events around
 * today's date and sorts each part, and getCount and getView map every adapter position into
 * exactly one section. Rows are recycled through a view holder, and the first row of each section
 * shows its header. setNewsList only swaps a reference, so callers set news and data and then call
 * notifyDataSetChanged, as TableView does.
 */
package com.aldadex.petbook.tableview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.comparators.EventDateFirstComparator;
import com.aldadex.petbook.comparators.EventDateLastComparator;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.News;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalDate;

public class TableAdapter extends ArrayAdapter<Event>
{
	/**
	 * Source list that updateLists splits; the constructor casts the given List, so passing any
	 * other List type fails with ClassCastException.
	 */
	private ArrayList<Event> allEventList;
	private ArrayList<Event> commingEventList;
	private ArrayList<Event> passedEventList;
	private ArrayList<News> newsList;
	private int newsSize = 0;
	private ListType listType;

	private LayoutInflater mInflater;
	private Global appState;

	private View.OnClickListener cellOnClickListener;

	public TableAdapter(Context context, int resource, int textViewResourceId, List<Event> objects,
			ListType listType, View.OnClickListener cellOnClickListener)
	{
		super(context, resource, textViewResourceId, objects);
		this.listType = listType;
		this.cellOnClickListener = cellOnClickListener;
		appState = (Global) context.getApplicationContext();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.allEventList = (ArrayList<Event>) objects;
		this.newsList = new ArrayList<News>();

		updateLists();

	}

	/**
	 * Rebuilds both event lists from allEventList: completed events are left out, a start strictly
	 * after today goes to the upcoming list, and a start today or earlier goes to the past list,
	 * so an open event starting tomorrow is upcoming and one starting today is past.
	 */
	private void updateLists()
	{
		LocalDate date = new LocalDate();

		commingEventList = new ArrayList<Event>();
		passedEventList = new ArrayList<Event>();

		for (Event e : allEventList)
		{
			if (!e.isCompleted())
			{
				if (e.getStartDate().isAfter(date))
				{
					commingEventList.add(e);
				}
				else
				{
					passedEventList.add(e);
				}
			}
		}

		// Each section gets its own comparator, so upcoming and past events are ordered
		// independently.
		Collections.sort(commingEventList, new EventDateFirstComparator());
		Collections.sort(passedEventList, new EventDateLastComparator());

		System.out.println("commingEvents: " + commingEventList.size());
		System.out.println("passedEvents: " + passedEventList.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		EventsViewHolder holder;
		Event e = null;
		String headerTitle = null;
		News news = null;

		// A new row is inflated once and its child views are cached in a holder kept as the plain
		// tag; recycled rows reuse that holder, so each branch below resets the colours,
		// visibility and texts it depends on.
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.event_cell, parent, false);

			holder = new EventsViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.event_cell_text);
			holder.date = (TextView) convertView.findViewById(R.id.event_cell_date);

			holder.header = (LinearLayout) convertView.findViewById(R.id.event_cell_header_layout);
			holder.dateHeader = (LinearLayout) convertView.findViewById(R.id.event_cell_date_header);
			holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.event_cell_date_layout);

			holder.disclosure = (ImageView) convertView.findViewById(R.id.event_cell_disclosure);

			holder.headerText = (TextView) convertView.findViewById(R.id.event_cell_header_text);
			holder.month = (TextView) convertView.findViewById(R.id.event_cell_date_month);
			holder.day = (TextView) convertView.findViewById(R.id.event_cell_date_day);

			convertView.setTag(holder);
		}
		else
		{
			holder = (EventsViewHolder) convertView.getTag();
		}

		boolean newsSection = false;

		// position becomes relative to the start of its section
		if (position < newsList.size())
		{
			// News comes first, so the adapter position is already the news index.
			news = newsList.get(position);
			headerTitle = getContext().getString(R.string.news);
			newsSection = true;
			holder.disclosure.setVisibility(View.VISIBLE);
			holder.dateLayout.setVisibility(View.GONE);
			holder.title.setTextColor(appState.getResources().getColor(R.color.cell_comming_event));
		}
		else if (position > newsList.size() + commingEventList.size() - 1)
		{
			// With 2 news, 3 upcoming and 4 past, position 6 is past because 6 > 2 + 3 - 1 = 4,
			// and it becomes index 6 - 2 - 3 = 1 in the past list.
			position = position - newsList.size() - commingEventList.size();
			e = passedEventList.get(position);
			headerTitle = getContext().getString(R.string.past);
			holder.title.setTextColor(appState.getResources().getColor(R.color.cell_passed_event));
			holder.dateHeader.setBackgroundResource(R.drawable.date_header_passed);
			holder.dateLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			position = position - newsList.size();
			e = commingEventList.get(position);
			headerTitle = getContext().getString(R.string.future);
			holder.title.setTextColor(appState.getResources().getColor(R.color.cell_comming_event));
			holder.dateHeader.setBackgroundResource(R.drawable.date_header_coming);
			holder.dateLayout.setVisibility(View.VISIBLE);
		}

		if (!newsSection)
		{

			PetObject pet = appState.getPetWithId(e.getPetId());

			holder.date.setVisibility(View.VISIBLE);
			holder.title.setText(pet.getName() + " - " + appState.getTreatmentFromEnum(e.getType()));

			// FRONTLINE and DEWORMING show the time between now and the start. Other types show the
			// event's own cell text.
			if (e.getType() == EventEnum.FRONTLINE || e.getType() == EventEnum.DEWORMING)
			{
				holder.date.setText(appState.getTimeBetweenNowAndDate(e.getStartDate()));
			}
			else
			{
				holder.date.setText(e.getCellExtra());
			}

			holder.month.setText(appState.getMonthFromDate(e.getStartDate()));
			holder.day.setText(appState.getDateFromDate(e.getStartDate()));

			// After the shift above, zero means the first row of its section, so only that row
			// shows the header; other rows hide it because they may be recycled from a header row.
			if (position == 0)
			{
				holder.header.setVisibility(View.VISIBLE);
				holder.headerText.setText(headerTitle);
			}
			else
			{
				holder.header.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(cellOnClickListener);
			// The Event is stored under the R.string.new_activity key, separate from the holder in
			// the plain tag, and the click listener receives this view.
			convertView.setTag(R.string.new_activity, e);
		}
		else
		{
			holder.title.setText(news.getTitle());
			holder.date.setVisibility(View.GONE);
			if (position == 0)
			{
				holder.header.setVisibility(View.VISIBLE);
				holder.headerText.setText(headerTitle);
			}
			else
			{
				holder.header.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(cellOnClickListener);
			// News rows use the same key, so a clicked row's keyed tag may hold either a News or
			// an Event.
			convertView.setTag(R.string.new_activity, news);
		}

		return convertView;

	}

	static class EventsViewHolder
	{
		TextView day;
		TextView month;
		TextView title;
		TextView headerText;
		TextView date;
		LinearLayout header;
		LinearLayout dateHeader;
		LinearLayout dateLayout;
		ImageView disclosure;
	}

	@Override
	public int getCount()
	{
		// Starts from newsSize and adds the three section sizes; with newsSize 0, 2 news, 3
		// upcoming and 4 past, this gives 9 rows.
		int i = newsSize;

		i = i + newsList.size();
		i = i + commingEventList.size();
		i = i + passedEventList.size();

		return i;
	}

	public void setData(ArrayList<Event> data)
	{
		// Replaces the source and re-splits it at once, but the list only redraws after
		// notifyDataSetChanged.
		this.allEventList = data;
		updateLists();
	}

	public void setNewsList(ArrayList<News> nl)
	{
		// Only the reference changes and nothing is re-split; getCount and getView read it on the
		// next redraw.
		this.newsList = nl;
	}

}
