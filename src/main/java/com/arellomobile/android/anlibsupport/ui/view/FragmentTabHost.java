/*
 * Passes a fixed container id, so callers give only a context and a fragment manager.
 */
package com.arellomobile.android.anlibsupport.ui.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

/**
 * Tab host whose tabs are fragments: support-v4's FragmentTabHost, set up on a layout that gives
 * android:id/tabhost, android:id/tabs and android:id/tabcontent; the tab fragments go into tabcontent.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setup(Context context, FragmentManager manager) {
		// The tab fragments are always placed in android.R.id.tabcontent; any container id a
		// caller has in mind is ignored.
		super.setup(context, manager, android.R.id.tabcontent);
	}
}
