/*
 * Robolectric test of the info tab: it builds the info data by running BackgroundThread on the
 * test thread, then walks from the top list into a nested list and on to an HTML page. The rows
 * helper renders each list row with its section header, so one list compares to a list of strings.
 * Each tap leads to a new fragment, and shown(tabs) gives the one currently displayed.
 */
package com.aldadex.petbook.info;

import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static com.aldadex.petbook.medicalHistory.JournalTest.openTab;
import static com.aldadex.petbook.medicalHistory.JournalTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.background.BackgroundThread;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	/** Rows as shown: "[section] title" where a section header starts. */
	private static List<String> rows(View screen) {
		// Every row is built afresh from the adapter; when a row's header layout is visible, its
		// text is prefixed in brackets, e.g. "[Hund] Vaccination".
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount(); i++) {
			View row = row(screen, i);
			String header = row.findViewById(R.id.event_cell_header_layout).getVisibility() == View.VISIBLE
					? "[" + ((TextView) row.findViewById(R.id.event_cell_header_text)).getText() + "] " : "";
			rows.add(header + ((TextView) row.findViewById(R.id.event_cell_text)).getText());
		}
		return rows;
	}

	@Test
	public void infoTabOpensNestedListsAndShowsTheUnzippedPage() {
		// run() is called directly, not started as a thread, so the data is in place before the
		// tabs start.
		new BackgroundThread(app()).run();
		TabsFragmentActivity tabs = startTabs();

		// Tab index 3 is the info tab.
		View info = openTab(tabs, 3);
		assertEquals(Arrays.asList("[Hund] Vaccination", "Fästingar och loppor", "Valpen", "[Katt] Vaccination", "Avmaskning"), rows(info));

		// Row 2, "Valpen", holds a nested list rather than a page, so tapping it shows another
		// list screen.
		row(info, 2).performClick();
		View puppy = shown(tabs).getView();
		assertEquals("Valpen", ((TextView) puppy.findViewById(R.id.info_title_text)).getText().toString());
		assertEquals(Arrays.asList("[Första veckorna] Mat", "Sömn", "[Träning] Koppelträning"), rows(puppy));

		// Row 1 of the nested list, "Sömn", is a page entry, so tapping it opens the web viewer.
		row(puppy, 1).performClick();
		View page = shown(tabs).getView();
		assertEquals("Sömn", ((TextView) page.findViewById(R.id.web_viewer_title_text)).getText().toString());
		File file = new File(app().getFilesDir(), "info/valp/somn.html");
		assertEquals("file://" + file.getAbsolutePath(), shadowOf((WebView) page.findViewById(R.id.web_viewer_web_view)).getLastLoadedUrl());
	}
}
