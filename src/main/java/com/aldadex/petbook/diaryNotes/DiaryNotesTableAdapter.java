package com.aldadex.petbook.diaryNotes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.comparators.EventDateFirstComparator;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.events.DiaryEvent;
import com.aldadex.petbook.objects.events.Event;

import java.util.ArrayList;
import java.util.Collections;

// the ArrayList source is already set in the init of the class through the constructor
public class DiaryNotesTableAdapter extends ArrayAdapter<Event> {

	private LayoutInflater mInflater;
	/**
	 * events is the unfiltered source. diaryEvents holds only the DIARY entries and backs
	 * getCount and getView.
	 */
	private ArrayList<Event> events;
	private ArrayList<DiaryEvent> diaryEvents;
	private View.OnClickListener cl;

	public DiaryNotesTableAdapter(Context context, int resource, int textViewResourceId, ArrayList<Event> objects, View.OnClickListener p_cl) {
		// The full list goes to super, but getCount and getView use diaryEvents, so positions
		// index the filtered list.
		super(context, resource, textViewResourceId, objects);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		events = objects;
		diaryEvents = new ArrayList<DiaryEvent>();
		cl = p_cl;
		
		filterEvents();
	}

	public void filterEvents() {
		// The list is rebuilt from scratch each time, so repeated calls never duplicate rows.
		diaryEvents.clear();
		
		for (Event event : events) {
			
			System.out.println("Type: "+event.getType()+ " - "+event.getTypeName());
			
			if (event.getType() == EventEnum.DIARY) {	
				
				// This cast requires every DIARY event to be a DiaryEvent; any other class
				// throws ClassCastException.
				diaryEvents.add((DiaryEvent) event);
			}
		}

		Collections.sort(diaryEvents, new EventDateFirstComparator());
	}

	// Builds the row for the diary note at the given position.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		DiaryNoteViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.diary_cell, parent, false);
			
			holder = new DiaryNoteViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.diary_cell_date);
			holder.note = (TextView) convertView.findViewById(R.id.diary_cell_note);
			
			convertView.setTag(holder);
		} else {
			holder = (DiaryNoteViewHolder) convertView.getTag();
		}

		DiaryEvent event = diaryEvents.get(position);
		
		holder.date.setText(Helper.printDate(event.getStartDate()));
		holder.note.setText(event.getNote());

		convertView.setOnClickListener(cl);
		// A keyed tag keeps this apart from the holder stored by setTag(holder). cellOnClick reads
		// it back.
		convertView.setTag(R.string.new_activity, event);

		return convertView;
	}

	@Override
	public int getCount() {
		return diaryEvents.size();
	}

	static class DiaryNoteViewHolder {
		TextView date;
		TextView note;
	}
	
	public void setData(ArrayList<Event> p_events) {
		events = p_events;
		
		// Callers must still call notifyDataSetChanged, as onResume does.
		filterEvents();
	}
}
