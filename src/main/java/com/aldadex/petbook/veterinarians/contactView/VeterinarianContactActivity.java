/*
 * Shows one veterinarian's contact details, passed in as a VeterinarianDistance argument, and
 * wires up the screen's actions. onCreateView fills the text fields from the Veterinarian. It then
 * starts a background download of a static map image for the vet's coordinates and posts the
 * bitmap back to the image view on the UI thread. Tapping the phone number starts a call, the maps
 * button opens the location in Google Maps or another app, and the back arrow pops this fragment
 * from the hosting TabsFragmentActivity.
 */
package com.aldadex.petbook.veterinarians.contactView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.veterinarians.Veterinarian;
import com.aldadex.petbook.veterinarians.VeterinarianDistance;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class VeterinarianContactActivity extends Fragment {

	/**
	 * Argument key under which callers must put the VeterinarianDistance; onCreateView reads it
	 * unconditionally, so a fragment created without arguments or without this entry fails with an
	 * exception.
	 */
	public static final String VETERINARIAN_DISTANCE = "veterinarian_distance";

	/**
	 * Set in onCreateView from the arguments; the listeners and the download thread read it and
	 * vet later, so they rely on onCreateView having run first.
	 */
	private VeterinarianDistance vetDist;
	private Veterinarian vet;
	private Global appState;
	private View view;

	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(
				R.layout.activity_veterinarian_contact, container, false);

		final Activity act = getActivity();
		appState = (Global) act.getApplicationContext();
		
		vetDist = (VeterinarianDistance) getArguments().get(VETERINARIAN_DISTANCE);
		vet = vetDist.getVet();

		/**
		 * Title
		*/
		TextView name = (TextView) view.findViewById(R.id.vet_name);
		/* Contact */
		TextView phone = (TextView) view.findViewById(R.id.vet_contact_phone);
		TextView address = (TextView) view.findViewById(R.id.vet_contact_address);
		TextView zip = (TextView) view.findViewById(R.id.vet_contact_zip_code);
		TextView city = (TextView) view.findViewById(R.id.vet_contact_city);
		TextView region = (TextView) view.findViewById(R.id.vet_contact_region);
		
		/**
		 * Initial set
		 */
		name.setText(vet.getTitle());
		phone.setText(vet.getPhone());
		address.setText(vet.getAddress());
		zip.setText(vet.getZipCode());
		city.setText(vet.getCity());
		region.setText(vet.getRegion());
		
		/**
		 * Call to this location
		 * 
		 */
		final String phoneNbr = vet.getPhone();
		phone.setOnClickListener(new OnClickListener() {
		     public void onClick(View v) {
		    	 String number = "tel:" + phoneNbr.trim();
		          // ACTION_CALL dials directly instead of opening the dialer, which Android allows
		          // only when the app holds the CALL_PHONE permission.
		          Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
		          startActivity(callIntent);
		     }
		});
		
		
		final ImageView mapView = (ImageView) view.findViewById(R.id.vet_image);
		// The download runs on its own thread because network I/O is not allowed on the UI thread.
		// The bitmap is handed back through runOnUiThread because views may only be touched from
		// the UI thread. It uses act, since getActivity() is null once the user has left the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				System.out.println("run()");
				// Blocks on the network; a null result means the download or decoding failed, and
				// the image view then keeps whatever the layout gave it.
				final Bitmap image = getGoogleMapThumbnail(vet.getLatitude(),vet.getLongitude());
				System.out.println("image: " + image);
				if (image != null){
					act.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							mapView.setImageBitmap(image);
						}
					});
				}
			}
		}).start();
		

		Button viewInMaps = (Button) view.findViewById(R.id.vet_contact_view_in_maps);
		viewInMaps.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				System.out.println("VD: " + vet.getTitle());
				DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		        int width = dm.widthPixels;
				double standardSize = 4.0075004E07;
								
				double meterPerPixel = standardSize/256;
				int i = 1;
				while (meterPerPixel * width > vetDist.getDistance()*4){
					meterPerPixel = meterPerPixel / 2.0;
					System.out.println("MeterPerPixel: " + meterPerPixel + " widthPixels: " + width * meterPerPixel);
					i++;
				}
				if (i > 1){
					i--;
				}
				System.out.println("zoom level = " + i + " Distance: " + vetDist.getDistance());
				Intent intent;
				// With the Maps app installed, the intent is bound to its MapsActivity by class
				// name and asks for directions to the vet's coordinates, labelled with its title;
				// otherwise a plain coordinate query URL goes to whatever app handles it, such as
				// a browser.
				if (appInstalledOrNot("com.google.android.apps.maps")) {
					    String uri = "http://maps.google.com/maps?q="
								+ Uri.encode(vet.getTitle()) + "&" + "daddr=" + vet.getLatitude() + ","
								+ vet.getLongitude() + "&dirflg="
								+ "d";
					    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					    intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
					    startActivity(intent);    
				} else {
					 String uri = "http://maps.google.com/maps?q="
								+ vet.getLatitude() + "," + vet.getLongitude();
					  intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
					  startActivity(intent); 
					}
			}
		});
		
		ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
		// The host must be a TabsFragmentActivity, or the cast throws ClassCastException on tap.
		navBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((TabsFragmentActivity) getActivity()).popFragment();
			}
		});
		
		return view;
	}
	
	/**
	 * The result is true only when getPackageInfo finds the package, and false on
	 * NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager packageManager = getActivity().getPackageManager();
		boolean app_installed = false;
		try {
			// GET_ACTIVITIES also loads the package's activity list, which is discarded; only
			// whether the lookup throws matters.
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Fetches a 1000x400 Static Maps image at zoom 15, centred on the given point with a blue
	 * marker there. It runs a blocking HTTP request, so callers must stay off the UI thread. Any
	 * IllegalStateException, ClientProtocolException or IOException is printed and yields null, as
	 * does a response BitmapFactory cannot decode.
	 */
	public static Bitmap getGoogleMapThumbnail(double lati, double longi) {
		String URL = "http://maps.google.com/maps/api/staticmap?center=" +
		lati + "," + longi + "&" + "zoom=15&size=1000x400&" + "markers=color:blue%7Clabel:*%7C" + lati + "," + longi + "&" + "sensor=false";
		Bitmap bmp = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(URL);
		InputStream in = null;
		try {
		in = httpclient.execute(request).getEntity().getContent();
		bmp = BitmapFactory.decodeStream(in);
		in.close();
		} catch (IllegalStateException e) {
		e.printStackTrace();
		} catch (ClientProtocolException e) {
		e.printStackTrace();
		} catch (IOException e) {
		e.printStackTrace();
		} finally {
		// Runs on success and failure alike, releasing the connections of the client created for
		// this single call.
		httpclient.getConnectionManager().shutdown();
		}

		return bmp;
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		Animation anim;
		// When the shared flag is set, an empty Animation with zero duration replaces the
		// transition so fragments change instantly; otherwise Fragment's default animation is
		// used.
		if (FragmentUtils.sDisableFragmentAnimations) {
			anim = new Animation() {
			};
			anim.setDuration(0);
		} else {
			anim = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return anim;
	}
}
