/*
 * Adapter that shows a two-level Info list as one flat ListView: top-level items are group
 * headings and their inner lists are the rows. updateList flattens the groups and records the flat
 * position where each group starts. getView then shows that group's heading above its first row
 * and attaches the shared click listener.
 */
package com.aldadex.petbook.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.objects.Info;

import java.util.ArrayList;
import java.util.List;

public class InfoTableAdapter extends ArrayAdapter<Info>{

	private LayoutInflater mInflater;

	private View.OnClickListener cl;

	private ArrayList<Info> infoList;
	private ArrayList<Info> infoObjectsList;
	private ArrayList<Integer> showHeader;
	


	/**
	 * objects must be an ArrayList because it is cast. getCount is overridden, so the rows come
	 * from the flattened list rather than from the list handed to ArrayAdapter.
	 */
	public InfoTableAdapter(Context context, int resource,int textViewResourceId, List<Info> objects, View.OnClickListener cl) {
		super(context, resource, textViewResourceId, objects);

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.infoList = (ArrayList<Info>) objects;
		
		infoObjectsList = new ArrayList<Info>();
		showHeader = new ArrayList<Integer>();
		this.cl = cl;
		
		
		updateList();
	}


	// Flattens the grouped list and remembers the positions where a group header starts
	private void updateList(){
		
		showHeader.clear();
		infoObjectsList.clear();
		
		int count = 0;
		// Each top-level Info needs a non-null inner list. E.g. groups of 2 and 3 rows give 5 flat
		// rows and header positions [0, 2].
		for( int i=0; i<infoList.size(); i++ ){
			Info info = infoList.get(i);
			infoObjectsList.addAll( info.getInnerList() );
			
			showHeader.add( count );
			count += info.getInnerList().size();
		}
		
	}

	static class InfoViewHolder {
	    TextView title;
	    TextView headerText;
	    LinearLayout header;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final InfoViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_cell, parent, false);
			holder = new InfoViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.event_cell_text);
			holder.header = (LinearLayout) convertView.findViewById(R.id.event_cell_header_layout);
			holder.header.setVisibility(View.GONE);
			holder.headerText = (TextView) convertView.findViewById(R.id.event_cell_header_text);

			convertView.setTag(holder);
			
		} else {
			holder = (InfoViewHolder) convertView.getTag();
		}

		Info info = infoObjectsList.get(position);
		holder.title.setText(info.getTitle());
		

		// Visibility is set on every bind because recycled views keep the previous row's state. In
		// the example, position 2 maps through indexOf to group 1, whose title is shown.
		if( showHeader.contains(position) ){
			holder.header.setVisibility(View.VISIBLE);
			holder.headerText.setText( infoList.get(showHeader.indexOf(position)).getTitle() );
		}
		else
			holder.header.setVisibility(View.GONE);

		
		convertView.setOnClickListener(cl);
		// A keyed tag keeps the Info next to the holder tag, and the click listener reads it back.
		convertView.setTag(R.string.new_activity, info);
		
		
		return convertView;
	}


	@Override	
	public int getCount() {
		return infoObjectsList.size();
	}


	/**
	 * Replaces the groups and rebuilds the flat rows and header positions.
	 */
	public void setData(ArrayList<Info> data) {
		this.infoList = data;
		updateList();
	}
}
