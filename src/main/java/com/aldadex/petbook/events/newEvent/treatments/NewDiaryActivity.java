/*
 * Fragment screen that creates a diary entry for a pet, or edits an existing one passed in its
 * arguments. onCreateView reads the "pet" and optional "event" arguments, seeds the date fields
 * from today or from the event, and wires the buttons. The date picker writes back through
 * mDateSetListener, which refreshes the button label. addEvent builds the entry from the note and
 * the held year/month/day, attaches it to the pet, hands the pet to appState.updatePet and
 * switches to tab 0. The month field is zero-based throughout and is shifted by one only when
 * converting to or from LocalDate.
 */
package com.aldadex.petbook.events.newEvent.treatments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.events.DiaryEvent;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.Calendar;

import org.joda.time.LocalDate;

public class NewDiaryActivity extends Fragment{


    /**
     * Application object cast to Global; it supplies event ids and receives the updated pet.
     */
    private Global appState;

    private View view;
    private TextView note;
    private Button chooseDate;


    private PetObject pet;

    /**
     * Non-null only when editing; it switches addEvent between edit and add, and the button label
     * to update.
     */
    private DiaryEvent event;
    //date and time picker
    private int year;
    /**
     * Zero-based month (0 = January), as Calendar and DatePickerDialog use.
     */
    private int month;
    private int day;

    /**
     * Stores all three picked fields before updateDisplay, which reads them to redraw the date
     * button.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    NewDiaryActivity.this.year = year;
                    NewDiaryActivity.this.month = monthOfYear;
                    NewDiaryActivity.this.day = dayOfMonth;
                    updateDisplay();
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_new_event_diary, container, false);

        Activity act = getActivity();
        this.appState = ((Global) act.getApplicationContext());

        Bundle receiveBundle = this.getArguments();

        // The arguments must hold "pet", or the getName call below throws.
        this.pet = (PetObject)receiveBundle.get("pet");

        if(receiveBundle.containsKey("event")){
            this.event = (DiaryEvent)receiveBundle.get("event");
        }

        TextView title = (TextView)view.findViewById(R.id.diary_title_text);

        title.setText(this.getString(R.string.diary)+ ", " + this.pet.getName());

        note = (TextView)view.findViewById(R.id.new_diary_note);

        Button addEventButton = (Button)view.findViewById(R.id.new_diary_add_event);

        addEventButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                addEvent();
            }
        });

        chooseDate = (Button)view.findViewById(R.id.new_diary_choose_date);

        chooseDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                chooseDateOnClick();

            }
        });
        // Defaults to today; when editing, fillDate then overwrites these with the event's date,
        // so this order matters.
        Calendar c = Calendar.getInstance();

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        if(this.event!=null){
            this.fillDate();

            this.note.setText(this.event.getNote());

            addEventButton.setText(this.getString(R.string.update));
        }

        ImageView navBack = (ImageView)view.findViewById(R.id.nav_back);

        navBack.setOnClickListener(new View.OnClickListener(){
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {

                ((TabsFragmentActivity)getActivity()).popFragment();

            }
        });

        // Runs after chooseDate is assigned, since updateDisplay writes into it.
        updateDisplay();
        return view;

    }

    private void chooseDateOnClick() {

        // Opens on the currently held date, so a reopened picker shows the last choice.
        DatePickerDialog df = new DatePickerDialog(
                this.getActivity(),
                mDateSetListener,
                this.year, this.month, this.day);

        df.show();

    }

    public void addEvent(){

        DiaryEvent newEvent = new DiaryEvent();

        // When editing, the old event's reminders are removed, and its all-day event too if its id
        // is not -1. The same object is then reused and overwritten below.
        if(this.event!=null){

            Helper.removeReminders(this.event, this.appState);

            if(this.event.getEventId() != -1) {
                Helper.removeAllDayEvent(this.appState, this.event.getEventId());
            }

            newEvent = this.event;
        }else{
            newEvent = new DiaryEvent();
        }

        newEvent.setPetId(this.pet.getId());

        // A fresh id from getNextEventId is assigned even when editing an existing event.
        newEvent.setId(appState.getNextEventId());

        newEvent.setType(EventEnum.DIARY);

        newEvent.setTypeName(this.getString(R.string.diary));

        newEvent.setNote(this.note.getText().toString());

        // LocalDate months are 1-based, so a held month of 11 becomes 12 (December).
        LocalDate date = new LocalDate(this.year, this.month + 1, this.day);

        newEvent.setStartDate(date);

        // An edit goes through editEvent with the modified event; a new entry is appended with
        // addEvent.
        if (this.event != null) {
            this.pet.editEvent(newEvent);
        } else {
            this.pet.addEvent(newEvent);
        }

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard opened by the note field, using the button's window token.
        imm.hideSoftInputFromWindow(chooseDate.getWindowToken(), 0);

        appState.updatePet(this.pet);

        ((TabsFragmentActivity)getActivity()).setSelectedTab(0);

    }

    /**
     * Converts the event's 1-based month back to the zero-based field; e.g. month of year 3 is
     * stored as 2.
     */
    private void fillDate() {

        this.year = this.event.getStartDate().getYear();
        this.month = this.event.getStartDate().getMonthOfYear() - 1;
        this.day = this.event.getStartDate().getDayOfMonth();

    }

    /**
     * Pads day and month to two digits to show year-month-day; e.g. day 5 and held month 8 give
     * "-09-05".
     */
    private void updateDisplay() {

        String dayS = day + "";
        if(day<10){
            dayS = "0" + day;
        }
        String monthS = (month+1) + "";

        if(month<9){
            monthS = "0" + (month +1);
        }

        this.chooseDate.setText(
                new StringBuilder()
                        //month + 1 , because month starts with 0;
                        .append(year).append("-").append(monthS).append("-")
                        .append(dayS));

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // When the shared flag is set, an empty zero-duration animation makes the transition
        // instant; otherwise the default animation is used.
        if(FragmentUtils.sDisableFragmentAnimations){
            animation = new Animation() {};
            animation.setDuration(0);
        }else{
            animation = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return animation;
    }
}
