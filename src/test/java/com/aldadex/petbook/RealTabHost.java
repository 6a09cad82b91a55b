package com.aldadex.petbook;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow neither selects the first tab added nor puts the indicators in
 * the TabWidget; these shadows (named in robolectric.properties) let Android's TabHost run as it is.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
