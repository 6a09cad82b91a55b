/*
 * Robolectric tests of the vets tab. With a simulated GPS position in Stockholm, the list is
 * sorted nearest first, and tapping a row shows a contact page whose phone and map buttons start
 * call and view intents. Without a position, the list keeps the order of the data file once the
 * main looper has run its delayed work. names reads the name of each row, built fresh from the
 * adapter.
 */
package com.aldadex.petbook.veterinarians;

import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static com.aldadex.petbook.medicalHistory.JournalTest.openTab;
import static com.aldadex.petbook.medicalHistory.JournalTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.comparators.DistanceComparator;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VetsTest {

	private static List<String> names(View screen) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount(); i++) {
			names.add(((TextView) row(screen, i).findViewById(R.id.veterinarian_cell_name)).getText().toString());
		}
		return names;
	}

	@Test
	public void vetsTabListsTheNearestFirstAndItsContactCallsAndShowsTheMap() {
		LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled and the position simulated before the tabs start, so the vets
		// screen has a location when it opens.
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location stockholm = new Location(LocationManager.GPS_PROVIDER);
		stockholm.setLatitude(59.3293);
		stockholm.setLongitude(18.0686);
		stockholm.setTime(System.currentTimeMillis());
		shadowOf(locationManager).simulateLocation(stockholm);
		TabsFragmentActivity tabs = startTabs();

		View vets = openTab(tabs, 4);
		List<String> names = names(vets);
		System.out.println(names);
		assertEquals("Djurkliniken Södermalm", names.get(0));
		// Only checks that the other vet is present and not first.
		assertTrue(names.indexOf("Dyreklinikken Østerbro") > 0);
		// The comparator orders by ascending distance, so 0.3 comes before 0.9.
		assertTrue(new DistanceComparator().compare(new VeterinarianDistance(null, 0.3f), new VeterinarianDistance(null, 0.9f)) < 0);

		ListView list = (ListView) vets.findViewById(R.id.list);
		// performItemClick goes through the list's item click listener rather than a click on the
		// row view itself.
		list.performItemClick(row(vets, 0), 0, 0);
		View contact = shown(tabs).getView();
		assertEquals("Djurkliniken Södermalm", ((TextView) contact.findViewById(R.id.vet_name)).getText().toString());

		contact.findViewById(R.id.vet_contact_phone).performClick();
		Intent call = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The phone number goes into the tel: URI as stored, spaces included.
		assertEquals("tel:08-640 12 34", call.getData().toString());

		contact.findViewById(R.id.vet_contact_view_in_maps).performClick();
		Intent map = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map URI is expected to contain the chosen vet's "latitude,longitude".
		assertTrue(map.getData().toString(), map.getData().toString().contains("59.3126,18.0731"));
	}

	@Test
	public void withoutALocationVetsKeepTheFilesOrder() {
		TabsFragmentActivity tabs = startTabs();
		openTab(tabs, 4);
		// Advances the main looper 20 seconds of simulated time, so work posted with a delay runs
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		List<String> names = names(shown(tabs).getView());
		assertEquals("Dyreklinikken Østerbro", names.get(0));
		// In file order, Södermalm is the tenth of the twelve vets.
		assertEquals("Djurkliniken Södermalm", names.get(9));
		assertEquals(12, names.size());
	}
}
