/*
 * Routes the app at launch: when the FIRST_TIME preference is false it forwards straight to
 * TabsFragmentActivity, otherwise it shows the intro layout, starts a BackgroundThread, and waits
 * for nextOnClick to open RegisterActivity.
 */
package com.aldadex.petbook.firstTime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.aldadex.petbook.R;
import com.aldadex.petbook.background.BackgroundThread;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.register.RegisterActivity;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

public class FirstTimeActivity extends Activity {
	
	public static final String FIRST_TIME = "firstTime";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_time);
		// An absent key reads as true, so a fresh install always takes the first-run branch.
		boolean firstTime = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(FIRST_TIME, true);
		if(!firstTime){
			Intent intent = new Intent(this, TabsFragmentActivity.class);
	        startActivity(intent);
	        // Finishing takes this screen off the back stack, so Back does not return to it.
	        finish();
		} else {
			// This cast works only if Global is the application class declared for the app.
			new BackgroundThread((Global)getApplicationContext() ).start();
		}
	}

	
	public void nextOnClick(View view)
	{
			Intent intent = new Intent(this, RegisterActivity.class);
	        startActivity(intent);
	        finish();
	}
}
