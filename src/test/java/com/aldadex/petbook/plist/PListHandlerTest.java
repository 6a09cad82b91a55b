/*
 * Unit tests of PListHandler, which parses plist XML from a stream into Info trees and lists of
 * News and Veterinarian objects. handler wraps a body in the XML declaration and the plist
 * element, and dict builds dictionaries from key/value pairs, so each test states its data inline.
 * The tests cover nested info levels, missing keys in news and vet entries, and input that yields
 * null.
 */
package com.aldadex.petbook.plist;

import static com.aldadex.petbook.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.aldadex.petbook.objects.Info;
import com.aldadex.petbook.objects.News;
import com.aldadex.petbook.veterinarians.Veterinarian;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PListHandlerTest {

	private static PListHandler handler(String body) {
		// A null body gives an empty stream with no XML at all, which is the empty-input case.
		String plist = body == null ? "" : "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\">" + body + "</plist>";
		return new PListHandler(new ByteArrayInputStream(plist.getBytes(java.nio.charset.StandardCharsets.UTF_8)), app());
	}

	private static String dict(String... keysAndValues) {
		StringBuilder dict = new StringBuilder("<dict>");
		// Arguments alternate key and value; an odd count throws on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			String value = keysAndValues[i + 1];
			dict.append("<key>").append(keysAndValues[i]).append("</key>")
					.append(value.startsWith("<") ? value : "<string>" + value + "</string>");
		}
		return dict.append("</dict>").toString();
	}

	@Test
	public void infoGivesSectionsRowsAndNewViewSubsections() {
		String rows = "<array>" + dict("Title", "Mat", "html", "info/valp/mat.html") + "</array>";
		String newView = "<array>" + dict("Title", "Första veckorna", "Rows", rows) + "</array>";
		// Three levels: the section Hund has the rows Vaccination, which has an html file, and
		// Valpen, which has a NewView with its own section and rows.
		ArrayList<Info> info = handler("<array>" + dict("Title", "Hund", "Rows", "<array>"
				+ dict("Title", "Vaccination", "html", "info/hund_vaccination.html")
				+ dict("Title", "Valpen", "NewView", newView) + "</array>") + "</array>").parseInfo();

		assertEquals(1, info.size());
		assertEquals("Hund", info.get(0).getTitle());
		Info vaccination = info.get(0).getInnerList().get(0);
		assertEquals("info/hund_vaccination.html", vaccination.getFilename());
		// A row with an html file has a null inner list, not an empty one.
		assertNull(vaccination.getInnerList());
		Info puppy = info.get(0).getInnerList().get(1);
		assertEquals("Valpen", puppy.getTitle());
		assertEquals("Första veckorna", puppy.getInnerList().get(0).getTitle());
		Info food = puppy.getInnerList().get(0).getInnerList().get(0);
		assertEquals("Mat", food.getTitle());
		assertEquals("info/valp/mat.html", food.getFilename());
	}

	@Test
	public void newsAndVetsGiveOneEntryPerDictionary() {
		ArrayList<News> news = handler("<array>" + dict("Title", "Fästingar", "url", "http://example.com/f.html") + dict("Title", "Katter") + "</array>").parseNews();
		assertEquals(2, news.size());
		assertEquals("Fästingar", news.get(0).getTitle());
		assertEquals("http://example.com/f.html", news.get(0).getUrl());
		// A news entry without a url gets an empty string.
		assertEquals("", news.get(1).getUrl());

		ArrayList<Veterinarian> vets = handler("<array>" + dict("Title", "Djurkliniken", "Phone", "08-1", "City", "Stockholm",
				"Latitude", "<real>59.31</real>", "Longitude", "<real>18.07</real>") + dict("Title", "Utan plats") + "</array>").parseVeterinarians();
		assertEquals(2, vets.size());
		assertEquals("08-1", vets.get(0).getPhone());
		assertEquals("Stockholm", vets.get(0).getCity());
		assertEquals(59.31, vets.get(0).getLatitude(), 1e-9);
		assertEquals(18.07, vets.get(0).getLongitude(), 1e-9);
		assertEquals("", vets.get(1).getPhone());
		// A vet without coordinates gets -1 as its latitude, and a missing phone becomes "".
		assertEquals(-1, vets.get(1).getLatitude(), 0);
	}

	@Test
	public void anEmptyStreamOrANonArrayRootGivesNull() {
		assertNull(handler(null).parseNews());
		// A dict as the root instead of an array also gives null.
		assertNull(handler(dict("Title", "Hund")).parseVeterinarians());
	}
}
