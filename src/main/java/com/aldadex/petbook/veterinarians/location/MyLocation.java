package com.aldadex.petbook.veterinarians.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Finds the phone's location once. The newest last known location of the enabled providers is
 * handed back at once; without one, a single update is asked of every enabled provider and the
 * first fix wins. The result comes on the main thread, and is null when no provider is enabled
 * or no fix comes within TIMEOUT.
 */
public class MyLocation {

	private static final long TIMEOUT = 20000;

	private LocationManager lm;
	private LocationResult locationResult;
	private Handler handler;
	private boolean done;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	public void getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		handler = new Handler(Looper.getMainLooper());

		Location last = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			finish(last);
			return;
		}

		boolean requested = false;
		for (String provider : lm.getProviders(true)) {
			lm.requestSingleUpdate(provider, listener, Looper.getMainLooper());
			requested = true;
		}
		if (!requested) {
			finish(null);
			return;
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish(null);
			}
		}, TIMEOUT);
	}

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			finish(location);
		}
		public void onProviderDisabled(String provider) {}
		public void onProviderEnabled(String provider) {}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
	};

	// Only the first result is passed on; the other providers' requests and the timeout are dropped.
	private void finish(Location location) {
		if (done) {
			return;
		}
		done = true;
		lm.removeUpdates(listener);
		handler.removeCallbacksAndMessages(null);
		System.out.println("MyLocation: " + location);
		locationResult.gotLocation(location);
	}
}
