/*
 * Shows completed pet events as list rows, optionally limited to one pet and one event type, and
 * sorted with EventDateLastComparator. The adapter keeps a reference to the caller's full list and
 * rebuilds a filtered copy, selectedEventList, through updateLists. The constructor, setData,
 * setDataWithoutRemovingSelection and setShowEvent each trigger that rebuild; setPet does not, so
 * a pet filter takes effect only at the next rebuild. getCount and getView read only the filtered
 * list, so callers must call notifyDataSetChanged after any change.
 */
package com.aldadex.petbook.medicalHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.comparators.EventDateLastComparator;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.VaccinationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MedicalHistoryTableAdapter extends ArrayAdapter<Event>{

    private LayoutInflater mInflater;
    private ArrayList<Event> allEventList;
    private PetObject pet;
    private Event showEvent; // which type of events to show (null = all)
    /**
     * Visible subset of allEventList, replaced as a whole on every updateLists call; row positions
     * index into this list.
     */
    private ArrayList<Event> selectedEventList;
    private View.OnClickListener cl;

    public MedicalHistoryTableAdapter(Context context, int resource, int textViewResourceId, List<Event> objects,
                                      View.OnClickListener cl) {
        super(context, resource, textViewResourceId, objects);

        mInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Keeps the caller's list itself rather than a copy, and a List that is not an ArrayList
        // fails this cast with ClassCastException.
        allEventList = (ArrayList<Event>) objects;

        this.cl = cl;

        updateLists();
    }

    /**
     * Keeps an event only if it is completed, belongs to the current pet when one is set, and
     * matches showEvent's type when a filter is set. Example: with no pet and a FRONTLINE
     * showEvent, the result holds every completed FRONTLINE event of every pet.
     */
    public void updateLists() {
        selectedEventList = new ArrayList<Event>();
        for (Event event: allEventList) {
            if (event.isCompleted()) {
                if (pet != null) {
                    if (pet.getId().equals(event.getPetId()) && (showEvent == null || showEvent.getType() == event.getType())) {
                        selectedEventList.add(event);
                    }
                } else {
                    if (showEvent == null || showEvent.getType() == event.getType()) {
                        selectedEventList.add(event);
                    }
                }
            }
        }
        // Sorting runs after filtering, so it only orders the rows that will actually be shown.
        Collections.sort(selectedEventList, new EventDateLastComparator());
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unnecessary calls
        // to findViewById() on each row.
        EventsViewHolder holder;


        // A null convertView means no row can be recycled, so a new one is inflated and its holder
        // is cached in the view's tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.event_cell, parent, false);
            holder = new EventsViewHolder();

            holder.title = (TextView)convertView.findViewById(R.id.event_cell_text);
            holder.date = (TextView)convertView.findViewById(R.id.event_cell_date);
            holder.header = (LinearLayout)convertView.findViewById(R.id.event_cell_header_layout);
            holder.dateHeader = (LinearLayout)convertView.findViewById(R.id.event_cell_date_header);
            holder.dateLayout = (LinearLayout)convertView.findViewById(R.id.event_cell_date_layout);
            holder.disclosure = (ImageView)convertView.findViewById(R.id.event_cell_disclosure);
            holder.headerText = (TextView)convertView.findViewById(R.id.event_cell_header_text);
            holder.month = (TextView)convertView.findViewById(R.id.event_cell_date_month);
            holder.day = (TextView)convertView.findViewById(R.id.event_cell_date_day);

            // The header is hidden once, at inflation, and nothing shows it again, so recycled
            // rows keep it hidden.
            holder.header.setVisibility(View.GONE);

            // The holder uses the plain tag, while the event uses the keyed tag below, so the two
            // never overwrite each other.
            convertView.setTag(holder);
        } else {
            holder = (EventsViewHolder) convertView.getTag();
        }

        Global appState = ((Global) convertView.getContext().getApplicationContext());
        Event event = selectedEventList.get(position);
        // Each event's pet id must resolve to a pet in Global, because the title line below reads
        // its name.
        PetObject pet = appState.getPetWithId(event.getPetId());

        // The title reads "pet name, treatment, time since the start date".
        String title =  pet.getName() + ", " + appState.getTreatmentFromEnum(event.getType()) + ", " + appState.getTimeBetweenNowAndDate(event.getStartDate());
        if (event instanceof VaccinationEvent) {
            VaccinationEvent ve = (VaccinationEvent) event;
            // A vaccination with a non-empty custom name shows that name in place of the treatment
            // name.
            if (ve.getDifferentVaccination() != null && ve.getDifferentVaccination().length() > 0) {
                title = pet.getName() + ", " + ve.getDifferentVaccination() + ", " + appState.getTimeBetweenNowAndDate(event.getStartDate());
            }
        }

        holder.title.setText(title);

        // FRONTLINE and DEWORMING rows repeat the elapsed time in the date line, while every other
        // type shows getCellExtra().
        if (event.getType() == EventEnum.FRONTLINE || event.getType() == EventEnum.DEWORMING) {
            holder.date.setText(appState.getTimeBetweenNowAndDate(event.getStartDate()));
        } else {
            holder.date.setText(event.getCellExtra());
        }
        holder.month.setText(appState.getMonthFromDate(event.getStartDate()));
        holder.day.setText(appState.getDateFromDate(event.getStartDate()));

        convertView.setOnClickListener(cl);
        // The event is stored under a resource-id key so a click listener can fetch it back with
        // getTag(R.string.new_activity).
        convertView.setTag(R.string.new_activity, event);

        return convertView;
    }

    /**
     * Overridden so the ListView sizes itself from the filtered list instead of the list passed to
     * the constructor.
     */
    @Override
    public int getCount() {
        return selectedEventList.size();
    }

    static class EventsViewHolder {
        TextView title;
        TextView date;
        LinearLayout header;
        LinearLayout dateHeader;
        LinearLayout dateLayout;
        ImageView disclosure;
        TextView headerText;
        TextView month;
        TextView day;
    }

    /**
     * Replaces the source list and clears the type filter, but keeps the pet filter.
     */
    public void setData(ArrayList<Event> data) {
        allEventList = data;
        showEvent = null;
        updateLists();
    }

    /**
     * Replaces the source list and keeps the current type filter.
     */
    public void setDataWithoutRemovingSelection(ArrayList<Event> data) {
        allEventList = data;
        updateLists();
    }

    /**
     * The argument must be non-null; an event of type -1 stands for "all events" and clears the
     * filter.
     */
    public void setShowEvent(Event showEvent) {

        if (showEvent.getType() == -1) {
            this.showEvent = null;
        } else {
            this.showEvent = showEvent;
        }
        updateLists();
    }

    /**
     * Does not call updateLists, so the filtered rows stay unchanged until the next rebuild.
     */
    public void setPet(PetObject pet) {
        this.pet = pet;
    }

}
