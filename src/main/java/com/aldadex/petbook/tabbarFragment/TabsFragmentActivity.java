package com.aldadex.petbook.tabbarFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.events.EventsActivity;
import com.aldadex.petbook.events.newEvent.NewEventActivity;
import com.aldadex.petbook.info.InfoActivity;
import com.aldadex.petbook.medicalHistory.MedicalHistoryActivity;
import com.aldadex.petbook.objects.reminderService.AlarmService;
import com.aldadex.petbook.veterinarians.VeterinarianActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The main screen: five tabs, each with its own stack of fragments. Every shown fragment is put in
 * with replace, so its view is made anew each time it comes back (lists reload).
 */
public class TabsFragmentActivity extends FragmentActivity implements TabHost.OnTabChangeListener {

	private TabHost tabHost;
	private ArrayList<Stack<Fragment>> stacks = new ArrayList<Stack<Fragment>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_layout);
		// Alarms do not survive a restart of the phone, so the reminders are set again here.
		startService(new Intent(this, AlarmService.class));

		int[] labels = { R.string.calendar, R.string.new_activity, R.string.journal, R.string.information, R.string.vet };
		int[] icons = { R.drawable.tab_calendar, R.drawable.tab_new_activity, R.drawable.tab_journal, R.drawable.tab_info, R.drawable.tab_vet };
		Fragment[] roots = { new EventsActivity(), new NewEventActivity(), new MedicalHistoryActivity(), new InfoActivity(), new VeterinarianActivity() };
		// TableView reads getArguments() without a null check.
		roots[0].setArguments(new Bundle());

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		for (int i = 0; i < roots.length; i++) {
			Stack<Fragment> stack = new Stack<Fragment>();
			stack.push(roots[i]);
			stacks.add(stack);

			View indicator = getLayoutInflater().inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
			((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icons[i]);
			((TextView) indicator.findViewById(R.id.title)).setText(labels[i]);
			// Adding the first tab selects it, which shows its root through onTabChanged.
			tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator(indicator).setContent(new TabHost.TabContentFactory() {
				public View createTabContent(String tag) {
					return new View(TabsFragmentActivity.this);
				}
			}));
		}
	}

	private Stack<Fragment> stack() {
		return stacks.get(tabHost.getCurrentTab());
	}

	/**
	 * A push slides the new screen in from the right; a back slide brings it in from the left.
	 */
	private FragmentTransaction slide(boolean back) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (back) {
			return transaction.setCustomAnimations(R.animator.slide_in_from_left, R.animator.slide_out_to_right);
		}
		return transaction.setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_to_left);
	}

	public void onTabChanged(String tabId) {
		getSupportFragmentManager().beginTransaction().replace(R.id.RelativeLayout1, stack().peek()).commit();
	}

	public void pushFragment(Fragment frag) {
		stack().push(frag);
		slide(false).replace(R.id.RelativeLayout1, frag).commit();
	}

	public void pushFragmentWithBackAnimation(Fragment frag) {
		stack().push(frag);
		slide(true).replace(R.id.RelativeLayout1, frag).commit();
	}

	public void popFragment() {
		if (stack().size() > 1) {
			stack().pop();
			slide(true).replace(R.id.RelativeLayout1, stack().peek()).commit();
		}
	}

	/**
	 * Takes the current tab back to its root, then shows the given tab.
	 */
	public void setSelectedTab(int tab) {
		stack().setSize(1);
		if (tabHost.getCurrentTab() == tab) {
			onTabChanged(null);
		} else {
			tabHost.setCurrentTab(tab);
		}
	}

	@Override
	public void onBackPressed() {
		if (stack().size() > 1) {
			popFragment();
		} else {
			super.onBackPressed();
		}
	}
}
