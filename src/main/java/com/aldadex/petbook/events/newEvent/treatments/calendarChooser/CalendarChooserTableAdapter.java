/*
 * Supplies the rows of a calendar list, showing each CalendarObject by its name. Rows are recycled
 * through a view holder stored as the untagged tag. Every row gets the same click listener and
 * carries its CalendarObject under the key R.string.new_activity, so the listener can tell which
 * calendar was tapped.
 */
package com.aldadex.petbook.events.newEvent.treatments.calendarChooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.objects.CalendarObject;

import java.util.ArrayList;
import java.util.List;

public class CalendarChooserTableAdapter extends ArrayAdapter<CalendarObject> {
	
	private LayoutInflater mInflater;
	static class CalendarViewHolder {
	        TextView title;
	}
	private ArrayList<CalendarObject> list;
	private View.OnClickListener cl;
	
	public CalendarChooserTableAdapter(Context context, int resource,
	    int textViewResourceId, List<CalendarObject> objects, android.view.View.OnClickListener cl) {
	    super(context, resource, textViewResourceId, objects);
	    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // The cast requires callers to pass an ArrayList; any other List type throws
	    // ClassCastException.
	    list = (ArrayList<CalendarObject>)objects;
	    this.cl = cl;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarViewHolder holder; 
	    if (convertView == null) {
	        convertView = mInflater.inflate(R.layout.event_cell, parent, false);
	        holder = new CalendarViewHolder();
	        holder.title = (TextView)convertView.findViewById(R.id.event_cell_text);
	        convertView.setTag(holder);
	    } else {
	        holder = (CalendarViewHolder)convertView.getTag();
	    }
	    CalendarObject calObj = list.get(position);
	    holder.title.setText(calObj.getName());
	
	    convertView.setOnClickListener(cl);
		// A keyed tag is used so it does not overwrite the holder stored in the plain tag.
		convertView.setTag(R.string.new_activity, calObj);
	    return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * Replaces only the list that getView and getCount read.
	 */
	public void setData(ArrayList<CalendarObject> data) {
		list = data;
	}

}
