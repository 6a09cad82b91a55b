/*
 * Displays an HTML file from the app's internal files directory in a WebView, with a title; both
 * come from the fragment arguments. The back arrow pops the fragment from the hosting
 * TabsFragmentActivity.
 */
package com.aldadex.petbook.webViewer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldadex.petbook.FragmentUtils;
import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;

import java.io.File;
import java.util.Locale;

public class WebViewerFragment extends Fragment{
	
	public static final String URL = "url";
	private TextView titleText;
	private WebView webView;
	private View view;
	private Global appState;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_web_viewer, container, false);
		
		Activity act = getActivity();
		appState = (Global) act.getApplicationContext();
		
		titleText = (TextView) view.findViewById(R.id.web_viewer_title_text);
		
		webView = (WebView) view.findViewById(R.id.web_viewer_web_view);
		// SINGLE_COLUMN reflows content to the view's width; with both scrollbars hidden, pages
		// still scroll but show no bars.
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		
		
		String filename = "";
		Bundle receiveBundle = getArguments();
		// The "url" entry is a file name relative to the internal files directory, not a web
		// address; the title under "infoTitle" is read only when that entry is present.
		if (receiveBundle != null && receiveBundle.containsKey(URL)){
			filename = receiveBundle.getString(URL);
			titleText.setText((String) receiveBundle.get("infoTitle"));
		}
		System.out.println("Språk: " + Locale.getDefault().getLanguage());
		System.out.println("Språk2: " + Locale.getDefault().getISO3Language());
		
		String dir = getActivity().getBaseContext().getFilesDir().getAbsolutePath();

		File f = new File(dir, filename);
		
		System.out.println("File path: " + f.getAbsolutePath());
		System.out.println("Exists: " + f.exists());
		System.out.println("recieved filename: " + filename);
		
		// A missing file leaves the WebView blank rather than raising an error.
		if (f.exists()){
			webView.loadUrl("file://" + f.getAbsolutePath());
		}
		
		// Keeps this fragment instance across configuration changes such as rotation; onCreateView
		// still runs again and rebuilds the view.
		setRetainInstance(true);
		
		ImageView navBack = (ImageView) view.findViewById(R.id.nav_back);
		navBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((TabsFragmentActivity) getActivity()).popFragment();
			}
		});
		
		return view;
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter,
			int nextAnim) {
		Animation anim;
		// Same switch as the contact screen: a zero-duration empty animation when animations are
		// disabled globally, the default otherwise.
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
