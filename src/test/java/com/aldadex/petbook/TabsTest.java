/*
 * Checks that the tabs screen keeps a separate fragment stack per tab. Each tab opens on its own
 * root fragment, and a screen pushed on one tab is the same instance after switching away and
 * back. Back pops only the current tab's top and finishes the activity at a root.
 */
package com.aldadex.petbook;

import static com.aldadex.petbook.TestSupport.addPet;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabWidget;

import com.aldadex.petbook.events.EventsActivity;
import com.aldadex.petbook.events.newEvent.NewEventActivity;
import com.aldadex.petbook.events.newEvent.treatments.NewFrontlineActivity;
import com.aldadex.petbook.info.InfoActivity;
import com.aldadex.petbook.medicalHistory.MedicalHistoryActivity;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.veterinarians.VeterinarianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Clicks the tab indicator at index; the TabWidget child views exist because of the
	 * RealTabHost shadow.
	 */
	static void tab(TabsFragmentActivity tabs, int index) {
		((TabWidget) tabs.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
	}

	@Test
	public void eachTabKeepsItsOwnStackAndBackGoesOneScreenBack() {
		addPet("Rex", true);
		TabsFragmentActivity tabs = startTabs();
		Class<?>[] roots = { EventsActivity.class, NewEventActivity.class, MedicalHistoryActivity.class, InfoActivity.class, VeterinarianActivity.class };
		assertSame(roots[0], shown(tabs).getClass());
		// Visits the tabs out of order and ends on the first, so every root, the first included,
		// is checked after a real switch.
		for (int i : new int[] { 1, 2, 3, 4, 0 }) {
			tab(tabs, i);
			assertSame(roots[i], shown(tabs).getClass());
		}

		shown(tabs).getView().findViewById(R.id.pet_box_image).performClick();
		Fragment petCalendar = shown(tabs);
		assertTrue(petCalendar instanceof EventsActivity && petCalendar.getArguments().containsKey("pet"));

		tab(tabs, 1);
		((Spinner) shown(tabs).getView().findViewById(R.id.new_event_spinner)).setSelection(1);
		((LinearLayout) shown(tabs).getView().findViewById(R.id.new_event_treatments_layout)).getChildAt(0).performClick();
		Fragment form = shown(tabs);
		assertTrue(form instanceof NewFrontlineActivity);

		// assertSame rather than instanceof: the very same fragment objects must come back after a
		// switch.
		tab(tabs, 0);
		assertSame(petCalendar, shown(tabs));
		tab(tabs, 1);
		assertSame(form, shown(tabs));

		// The first back pops the Frontline form to its tab root; the second, at a root, finishes
		// the activity.
		tabs.onBackPressed();
		assertTrue(shown(tabs) instanceof NewEventActivity);
		assertFalse(tabs.isFinishing());
		tabs.onBackPressed();
		assertTrue(tabs.isFinishing());
	}
}
