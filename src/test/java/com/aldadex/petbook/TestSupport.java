package com.aldadex.petbook;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;

import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.stubs.CalendarStubProvider;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.Date;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What several tests share: the app, a registered pet, the tabs screen and the phone's calendars. */
public final class TestSupport {

	private TestSupport() {
	}

	public static Global app() {
		return (Global) RuntimeEnvironment.getApplication();
	}

	/** Registers a pet as the register screens do: next pet id, then the pet list. */
	public static PetObject addPet(String name, boolean dog) {
		PetObject pet = new PetObject();
		pet.setId(app().getNextPetId());
		pet.setName(name);
		pet.setDog(dog);
		pet.setBorn(new Date());
		app().addPetToPetlist(pet);
		return pet;
	}

	public static TabsFragmentActivity startTabs() {
		TabsFragmentActivity tabs = Robolectric.buildActivity(TabsFragmentActivity.class).setup().get();
		idle();
		return tabs;
	}

	/** The fragment that the tabs screen shows now. */
	public static Fragment shown(TabsFragmentActivity tabs) {
		idle();
		return tabs.getSupportFragmentManager().findFragmentById(R.id.RelativeLayout1);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Plays the phone's calendar provider with the given calendars; returns the stand-in. */
	public static CalendarStubProvider phoneCalendars(String... names) {
		CalendarStubProvider provider = Robolectric.setupContentProvider(CalendarStubProvider.class, CalendarContract.AUTHORITY);
		for (String name : names) {
			ContentValues calendar = new ContentValues();
			calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
			app().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
		}
		return provider;
	}
}
