/*
 * Gets the phone's location once per fragment instance, pairs each bundled veterinarian with its
 * distance, and binds that list to a ListView through the nested adapter. onCreateView either
 * rebinds the cached list at once, or shows a progress view and waits for the MyLocation callback,
 * which calls setVets and then showList. The click listener and the adapter read the same
 * vetDistances list, so a row position always matches the vet it opens.
 */
package com.aldadex.petbook.veterinarians;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.comparators.DistanceComparator;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.veterinarians.contactView.VeterinarianContactActivity;
import com.aldadex.petbook.veterinarians.location.MyLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Root of the vets tab. Lists the bundled veterinarians nearest first from the phone's location,
 * or in the files' order without distances when there is no location. Tapping a row opens
 * VeterinarianContactActivity.
 */
public class VeterinarianActivity extends Fragment {

	private View view;
	private Global appState;
	private ListView listView;
	private View progress;

	// Kept so coming back to this screen does not look up the location again.
	private ArrayList<VeterinarianDistance> vetDistances;
	/**
	 * Whether the last lookup gave a location. It decides both the sort in setVets and whether the
	 * adapter prints distances.
	 */
	private boolean located;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_veterinarian, container, false);

		appState = (Global) getActivity().getApplicationContext();

		listView = (ListView) view.findViewById(R.id.list);
		progress = view.findViewById(R.id.veterinary_modal_progress);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Positions match vetDistances indexes because the adapter is built on this same
				// list.
				cellOnClick(vetDistances.get(position));
			}
		});

		// This holds on a return to this tab, because the fragment instance and its list outlive
		// the replaced view.
		if (vetDistances != null) {
			showList();
		} else {
			progress.setVisibility(View.VISIBLE);
			new MyLocation().getLocation(getActivity(), new MyLocation.LocationResult() {
				@Override
				public void gotLocation(Location location) {
					// setVets has to run first, since showList hands vetDistances to the adapter.
					setVets(location);
					showList();
				}
			});
		}

		return view;
	}

	// Without a location every vet gets distance 0 and the files' order is kept.
	private void setVets(Location location) {
		located = location != null;
		vetDistances = new ArrayList<VeterinarianDistance>();
		for (Veterinarian vet : appState.getVetList()) {
			// A new array for each vet, so the distance stays 0 when there is no location;
			// distanceBetween only writes it when located.
			float[] results = new float[1];
			if (located) {
				Location.distanceBetween(location.getLatitude(), location.getLongitude(),
						vet.getLatitude(), vet.getLongitude(), results);
			}
			vetDistances.add(new VeterinarianDistance(vet, results[0]));
		}
		if (located) {
			// Nearest first, going by DistanceComparator; a list without a location stays in
			// getVetList order.
			Collections.sort(vetDistances, new DistanceComparator());
		}
		System.out.println("Vets: " + vetDistances.size() + ", located: " + located);
	}

	private void showList() {
		progress.setVisibility(View.GONE);
		listView.setAdapter(new VeterinarianAdapter(view.getContext(), vetDistances, located));
	}

	private void cellOnClick(VeterinarianDistance vetDist) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(VeterinarianContactActivity.VETERINARIAN_DISTANCE, vetDist);

		Fragment frag = new VeterinarianContactActivity();
		frag.setArguments(bundle);
		((TabsFragmentActivity) getActivity()).pushFragment(frag);
	}

	static class VeterinarianAdapter extends ArrayAdapter<VeterinarianDistance> {

		private LayoutInflater mInflater;
		private boolean showDistance;

		public VeterinarianAdapter(Context context, List<VeterinarianDistance> objects, boolean showDistance) {
			// The text view id lets the base class find the name view, although getView fills
			// every row itself.
			super(context, R.layout.veterinarian_cell, R.id.veterinarian_cell_name, objects);
			mInflater = LayoutInflater.from(context);
			this.showDistance = showDistance;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one, so only the visible rows get
			// inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.veterinarian_cell, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.veterinarian_cell_name);
			TextView distance = (TextView) convertView.findViewById(R.id.veterinarian_cell_distance);

			VeterinarianDistance vetDist = getItem(position);
			name.setText(vetDist.getVet().getTitle());
			if (showDistance) {
				// The distance is in metres, so 2345.6 shows as "2.3 km". The decimal separator
				// follows the default locale.
				distance.setText(String.format("%.1f km", vetDist.getDistance() / 1000));
			} else {
				// Left blank instead of printing "0.0 km" for the zero distances set when there is
				// no location.
				distance.setText("");
			}
			return convertView;
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (FragmentUtils.sDisableFragmentAnimations) {
			// A zero-length animation makes the transition instant when fragment animations are
			// switched off.
			Animation a = new Animation() {};
			a.setDuration(0);
			return a;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}
}
