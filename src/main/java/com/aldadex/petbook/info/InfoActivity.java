/*
 * Fragment for one level of the info tree, whose base class builds the list. A tap on a row either
 * opens the next level as a new InfoActivity or shows the item in WebViewerFragment.
 */
package com.aldadex.petbook.info;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.Info;
import com.aldadex.petbook.tabbarFragment.TabsFragmentActivity;
import com.aldadex.petbook.webViewer.WebViewerFragment;

public class InfoActivity extends InfoTableView {

	private View view;
	private Global appState;

	private ImageView addNewPet;
	private AlertDialog dialog;
	private EditText extra;



	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		System.out.println("+++++++++ onCreateView");
		
		Activity act = getActivity();
		appState = (Global) act.getApplicationContext();
		

		View.OnClickListener cl = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cellOnClick(v);
			}
		};

		// The three-argument override hands this listener to the base class's four-argument
		// variant, so every row click reaches cellOnClick.
		view = super.onCreateView(inflater, container, savedInstanceState, cl);

		return view;
	}



	public void cellOnClick(View v){

		// The adapter stores each row's Info under the R.string.new_activity key, separate from
		// its view holder tag.
		Info info = (Info) v.getTag(R.string.new_activity);

		System.out.println("Event id: "+info.getTitle());

		Bundle bundle = new Bundle();
		bundle.putString(INFO_TITLE, info.getTitle());


		Fragment frag;
		// A non-null inner list opens a nested level: the sublist and title go into the bundle
		// under the base class keys, which the new fragment's onCreateView reads back. Otherwise
		// the filename is passed as url, and left out when it is null.
		if( info.getInnerList() != null ){
			frag = new InfoActivity();
			bundle.putSerializable(INFO_LIST, info.getInnerList());
		}
		else{
			frag = new WebViewerFragment();
			System.out.println("send in filename: "+info.getFilename());
			if( info.getFilename() != null ){
				bundle.putString("url", info.getFilename());
			}
		}

		frag.setArguments(bundle);
		((TabsFragmentActivity) getActivity()).pushFragmentWithBackAnimation( frag );


	}




}
