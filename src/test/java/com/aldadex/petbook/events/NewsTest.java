/*
 * Tests the news feed with a local HTTP server that serves a one-item plist. DownloadThread is run
 * directly on the test thread, so the download has finished before the calendar tab is started and
 * its news rows are read. One test checks that a web link opens in a browser. The other checks
 * that a cut-off second download leaves the saved feed and no temp file, and that a mailto link
 * starts nothing.
 */
package com.aldadex.petbook.events;

import static com.aldadex.petbook.TestSupport.app;
import static com.aldadex.petbook.TestSupport.shown;
import static com.aldadex.petbook.TestSupport.startTabs;
import static com.aldadex.petbook.events.CalendarTest.row;
import static com.aldadex.petbook.events.CalendarTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.threads.DownloadThread;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Set by serve and stopped after each test, so every test has to call serve.
	 */
	private HttpServer server;

	/** Serves the feed at /feed/news.plist; any other path breaks off after the feed's first half. */
	private String serve(String title, String url) throws IOException {
		final byte[] feed = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><array><dict>"
				+ "<key>Title</key><string>" + title + "</string><key>url</key><string>" + url + "</string>"
				+ "</dict></array></plist>").getBytes("UTF-8");
		// Port 0 lets the system pick a free port on the loopback address. The base URL returned
		// below reads that port back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			boolean whole = exchange.getRequestURI().getPath().equals("/feed/news.plist");
			// The headers always promise the full length, so for a cut path the half body ends
			// before the promised length and the client sees a broken-off download.
			exchange.sendResponseHeaders(200, feed.length);
			OutputStream body = exchange.getResponseBody();
			body.write(feed, 0, whole ? feed.length : feed.length / 2);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void download(String url) {
		// Calls run() rather than start(), so the download finishes before this method returns. A
		// plain Robolectric activity provides the context.
		new DownloadThread(url, Robolectric.buildActivity(Activity.class).get()).run();
	}

	@Test
	public void downloadedFeedIsListedAndItsRowOpensTheLinkInABrowser() throws Exception {
		download(serve("Nytt från servern", "https://example.org/nytt") + "/feed/news.plist");
		TabsFragmentActivity tabs = startTabs();
		// Only the downloaded item is listed, with no other news rows.
		assertEquals(Arrays.asList("Nytt från servern"), titles(shown(tabs)));

		row(shown(tabs), "Nytt från servern").performClick();
		Intent browser = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The row opens a VIEW intent on the item's URL.
		assertEquals(Uri.parse("https://example.org/nytt"), browser.getData());
	}

	@Test
	public void brokenOffDownloadKeepsTheFeedAndANonWebLinkOpensNothing() throws Exception {
		String host = serve("Skriv till oss", "mailto:info@example.org");
		download(host + "/feed/news.plist");
		// The second download breaks off halfway. Afterwards no news.plist.tmp is left in the
		// files directory, and the feed from the first download is still the one listed.
		download(host + "/cut/news.plist");
		assertFalse(new File(app().getFilesDir(), "news.plist.tmp").exists());
		TabsFragmentActivity tabs = startTabs();
		assertEquals(Arrays.asList("Skriv till oss"), titles(shown(tabs)));

		row(shown(tabs), "Skriv till oss").performClick();
		// For a non-web link the tap starts no activity at all.
		assertNull(shadowOf(tabs).getNextStartedActivity());
	}
}
