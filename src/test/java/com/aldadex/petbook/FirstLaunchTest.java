/*
 * Checks the first launch end to end under Robolectric. The manifest's launcher must resolve to
 * the welcome screen, and the background unpacking must leave the archive and its extracted files
 * in the app's files folder. Proceeding must open registration, and once the first-time preference
 * is false, a new launch must forward straight to the tabs.
 */
package com.aldadex.petbook;

import static com.aldadex.petbook.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.aldadex.petbook.background.BackgroundThread;
import com.aldadex.petbook.firstTime.FirstTimeActivity;
import com.aldadex.petbook.register.RegisterActivity;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	/**
	 * Resolves the launcher as Android would and fails unless the manifest names
	 * FirstTimeActivity. It then builds that activity through setup, so it is created, started and
	 * resumed with the same intent.
	 */
	private static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		String name = app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
		assertEquals(FirstTimeActivity.class.getName(), name);
		return Robolectric.buildActivity(FirstTimeActivity.class, intent).setup().get();
	}

	@Test
	public void firstLaunchWelcomesUnpacksAndLeadsToRegisterThenLaterStraightToTabs() throws Exception {
		Activity welcome = launch();
		assertEquals(app().getString(R.string.welcome__register_your_first_pet_),
				((TextView) welcome.findViewById(R.id.textView1)).getText().toString());
		// Waits up to 30 seconds for each running BackgroundThread so the file checks below do not
		// race the unpacking; join simply returns at the timeout.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof BackgroundThread) {
				thread.join(30000);
			}
		}
		assertTrue(new File(app().getFilesDir(), "infofiles.zip").isFile());
		assertTrue(new File(app().getFilesDir(), "info/valp/mat.html").isFile());

		welcome.findViewById(R.id.splashscreen_proceed_button).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());

		// commit, unlike apply, writes the flag synchronously, so the second launch reads false.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean(FirstTimeActivity.FIRST_TIME, false).commit();
		Activity again = launch();
		assertEquals(TabsFragmentActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
