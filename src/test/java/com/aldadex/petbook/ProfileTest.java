/*
 * Drives the pet profile inside the tabs screen: it edits a stored pet, registers a second pet
 * from the events screen and deletes the first. After each step it checks what a freshly created
 * Global reads back from the files. For the delete it also checks that the pet's scheduled alarm
 * is gone. Pet boxes are found by walking the fragment's view tree and reading the PetObject in
 * their tag.
 */
package com.aldadex.petbook;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldadex.petbook.events.EventsActivity;
import com.aldadex.petbook.helper.Helper;
import com.aldadex.petbook.objects.EventEnum;
import com.aldadex.petbook.objects.PetObject;
import com.aldadex.petbook.objects.Reminder;
import com.aldadex.petbook.objects.events.Event;
import com.aldadex.petbook.objects.events.FrontlineEvent;
import com.aldadex.petbook.register.RegisterFragment;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.util.function.Predicate;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Depth-first, pre-order search that returns the first matching view, or null when none
	 * matches, so a caller's performClick then throws NullPointerException.
	 */
	private static View find(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View screen(TabsFragmentActivity tabs) {
		return shown(tabs).getView();
	}

	/**
	 * Opens a profile in two clicks: first the pet box whose tagged PetObject has the given name,
	 * then the view whose text equals the profile string. Names are compared exactly, so a renamed
	 * pet must be looked up by its new name.
	 */
	private static void openProfile(TabsFragmentActivity tabs, String name) {
		find(screen(tabs), v -> v.getId() == R.id.pet_box_image && ((PetObject) v.getTag()).getName().equals(name)).performClick();
		String profile = app().getString(R.string.profile);
		find(screen(tabs), v -> v instanceof TextView && profile.contentEquals(((TextView) v).getText())).performClick();
		assertTrue(shown(tabs) instanceof RegisterFragment);
	}

	private static EditText nameField(TabsFragmentActivity tabs) {
		return (EditText) screen(tabs).findViewById(R.id.register_name_field);
	}

	@Test
	public void profileEditsAPetRegistersAnotherAndDeletesOne() {
		// One Frontline event ten days ahead with a same-day reminder is stored and its alarm
		// scheduled, so the delete at the end can show that the alarm goes with the pet.
		PetObject pet = addPet("Bella", true);
		Event event = new FrontlineEvent();
		event.setId(app().getNextEventId());
		event.setPetId(pet.getId());
		event.setType(EventEnum.FRONTLINE);
		event.setStartDate(new LocalDate().plusDays(10));
		event.setSameDayReminder(new Reminder(7, "Frontline", "Bella", -1));
		pet.addEvent(event);
		app().updatePet(pet);
		Helper.addReminder(app(), event.getStartDate(), event.getSameDayReminder());
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

		TabsFragmentActivity tabs = TestSupport.startTabs();
		openProfile(tabs, "Bella");
		assertEquals("Bella", nameField(tabs).getText().toString());
		assertTrue(screen(tabs).findViewById(R.id.register_image_dog).isSelected());
		// Saving a rename must lead to EventsActivity, and the reloaded pet must carry the new
		// name while keeping its single event.
		nameField(tabs).setText("Bello");
		screen(tabs).findViewById(R.id.register_register_button).performClick();
		assertTrue(shown(tabs) instanceof EventsActivity);
		PetObject stored = RegisterTest.restartedGlobal().getPetWithId(pet.getId());
		assertEquals("Bello", stored.getName());
		assertEquals(1, stored.getEvents().size());

		tabs.onBackPressed();
		// The form opened from the events screen is for a new pet, so its remove button is hidden.
		screen(tabs).findViewById(R.id.events_add_new_pet).performClick();
		assertEquals(View.GONE, screen(tabs).findViewById(R.id.pet_remove).getVisibility());
		nameField(tabs).setText("Misse");
		screen(tabs).findViewById(R.id.register_image_cat).performClick();
		screen(tabs).findViewById(R.id.register_register_button).performClick();
		assertEquals(2, app().getPetList().size());
		PetObject misse = RegisterTest.restartedGlobal().getPetList().get(1);
		assertEquals("Misse", misse.getName());
		assertFalse(misse.isDog());
		// Born is a java.util.Date whose getYear counts from 1900, hence the subtraction; the new
		// pet's birthday falls in the current year.
		assertEquals(new LocalDate().getYear() - 1900, misse.getBorn().getYear());
		assertFalse(misse.getId().equals(pet.getId()));

		openProfile(tabs, "Bello");
		screen(tabs).findViewById(R.id.pet_remove).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app().getString(R.string.really_delete_pet), shadowOf(question).getMessage().toString());
		// After the confirming click, idle runs the main looper so that work posted by the delete
		// finishes before the checks.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(1, app().getPetList().size());
		assertEquals("Misse", RegisterTest.restartedGlobal().getPetList().get(0).getName());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertTrue(shown(tabs) instanceof EventsActivity);
		// After the delete, the events screen is shown again with its back button gone.
		assertEquals(View.GONE, screen(tabs).findViewById(R.id.nav_back).getVisibility());
	}
}
