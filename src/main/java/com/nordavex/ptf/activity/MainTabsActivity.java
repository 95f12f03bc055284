/*
 * Hosts four tabs (home, share, info and contact), each a TabManagerFragment wrapping a content
 * fragment, and switches between them from a side drawer. onCreate inflates one indicator row per
 * tab into the drawer list, wires the row's click to select the tab by tag and close the drawer,
 * and registers the matching tab spec. The action-bar home button toggles the drawer, and the up
 * indicator is hidden while the drawer is open. Back presses close the drawer first, then go to
 * the current tab's TabManagerFragment, and fall to the default handling only when that fragment
 * does not consume them.
 */
package com.nordavex.ptf.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.common.InflateUtils;
import com.arellomobile.android.anlibsupport.inject.InjectSavedState;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.ui.view.FragmentTabHost;
import com.nordavex.ptf.R;
import com.nordavex.ptf.fragment.ContactFragment;
import com.nordavex.ptf.fragment.HomeFragment;
import com.nordavex.ptf.fragment.InfoFragment;
import com.nordavex.ptf.fragment.ShareFragment;
import com.nordavex.ptf.tablib.TabManagerFragment;

public class MainTabsActivity extends TaxFreeActivity
{
	/**
	 * These tags select tabs in setCurrentTabByTag, serve as the keys for findFragment lookups,
	 * and are also each tab's indicator label.
	 */
	private static final String TAG_TAB_CONTACT = "tagTabContact";
	private static final String TAG_TAB_HOME = "tagTabHome";
	private static final String TAG_TAB_INFO = "tagTabInfo";
	private static final String TAG_TAB_SHARE = "tagTabShare";

	@InjectView(android.R.id.tabhost)
	private FragmentTabHost mTabHost;

	@InjectView(android.R.id.tabs)
	private TabWidget mTabWidget;

	@InjectView(R.id.cont_drawer)
	private LinearLayout mList;

	@InjectView(R.id.drawer)
	private DrawerLayout mDrawer;

	@InjectSavedState
	private boolean mFirst = true;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only the opened and closed events matter: they keep the up indicator in step when the
		// user swipes the drawer by hand.
		mDrawer.setDrawerListener(new DrawerLayout.DrawerListener()
		{

			@Override
			public void onDrawerStateChanged(final int newState)
			{
			}

			@Override
			public void onDrawerSlide(final View drawerView,
					final float slideOffset)
			{
			}

			@Override
			public void onDrawerOpened(final View drawerView)
			{
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}

			@Override
			public void onDrawerClosed(final View drawerView)
			{
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

		});

		// setup must run before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager());

		TabHost.TabSpec tabSpec;
		View view;
		TabHolder holder;

		final LayoutInflater inflater = getLayoutInflater();

		// The home row gets no TabHolder binding, so it keeps whatever title, icon and background
		// the tab_indicator layout defines.
		view = inflater.inflate(R.layout.tab_indicator, mList, false);
		mList.addView(view);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				// Tapping home while already on home calls finishAll on its TabManagerFragment
				// instead of switching; the fragment may be null if it is not attached.
				if (TAG_TAB_HOME.equals(mTabHost.getCurrentTabTag()))
				{
					final TabManagerFragment frag = (TabManagerFragment) findFragment(TAG_TAB_HOME);
					if (frag != null)
					{
						frag.finishAll();
					}
				}
				else
				{
					mTabHost.setCurrentTabByTag(TAG_TAB_HOME);
				}
				mDrawer.closeDrawers();
			}
		});

		tabSpec = mTabHost.newTabSpec(TAG_TAB_HOME);
		tabSpec.setIndicator(TAG_TAB_HOME);
		mTabHost.addTab(tabSpec, TabManagerFragment.class,
				TabManagerFragment.newArguments(HomeFragment.class));

		view = inflater.inflate(R.layout.tab_indicator, mList, false);
		// InflateUtils.inject fills a new TabHolder from the row's views by their @InjectView ids.
		holder = InflateUtils.inject(view, TabHolder.class);
		holder.title.setText(R.string.tab_title_share);
		holder.icon.setImageResource(R.drawable.tab_share_icon);
		holder.root.setBackgroundResource(R.drawable.tab_share);
		mList.addView(view);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				mTabHost.setCurrentTabByTag(TAG_TAB_SHARE);
				mDrawer.closeDrawers();
			}
		});

		tabSpec = mTabHost.newTabSpec(TAG_TAB_SHARE);
		tabSpec.setIndicator(TAG_TAB_SHARE);
		mTabHost.addTab(tabSpec, TabManagerFragment.class,
				TabManagerFragment.newArguments(ShareFragment.class));

		view = inflater.inflate(R.layout.tab_indicator, mList, false);
		holder = InflateUtils.inject(view, TabHolder.class);
		holder.title.setText(R.string.tab_title_info);
		holder.icon.setImageResource(R.drawable.tab_info_icon);
		holder.root.setBackgroundResource(R.drawable.tab_info);
		mList.addView(view);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				mTabHost.setCurrentTabByTag(TAG_TAB_INFO);
				mDrawer.closeDrawers();
			}
		});

		tabSpec = mTabHost.newTabSpec(TAG_TAB_INFO);
		tabSpec.setIndicator(TAG_TAB_INFO);
		mTabHost.addTab(tabSpec, TabManagerFragment.class,
				TabManagerFragment.newArguments(InfoFragment.class));

		// The tab widget is passed only as the layout parent for inflation; the row is added to
		// the drawer list like the others.
		view = inflater.inflate(R.layout.tab_indicator, mTabWidget, false);
		holder = InflateUtils.inject(view, TabHolder.class);
		holder.title.setText(R.string.tab_title_contact);
		holder.icon.setImageResource(R.drawable.tab_contact_icon);
		holder.root.setBackgroundResource(R.drawable.tab_contact);
		mList.addView(view);
		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(final View v)
			{
				mTabHost.setCurrentTabByTag(TAG_TAB_CONTACT);
				mDrawer.closeDrawers();
			}
		});

		tabSpec = mTabHost.newTabSpec(TAG_TAB_CONTACT);
		tabSpec.setIndicator(TAG_TAB_CONTACT);
		mTabHost.addTab(tabSpec, TabManagerFragment.class,
				TabManagerFragment.newArguments(ContactFragment.class));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// Returns true without adding items, so the menu stays enabled but empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// The toggle sets the up indicator itself as well, since the drawer listener only
			// fires when the animation ends.
			if (mDrawer.isDrawerOpen(Gravity.LEFT))
			{
				mDrawer.closeDrawers();
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}
			else
			{
				mDrawer.openDrawer(Gravity.LEFT);
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			}
		}
		// The home item is still passed to the superclass after the toggle.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		if (mDrawer.isDrawerOpen(Gravity.LEFT))
		{
			mDrawer.closeDrawers();
		}
		else
		{
			boolean handled = false;
			final String tag = mTabHost.getCurrentTabTag();
			// The cast holds because all four addTab calls register TabManagerFragment; frag is
			// null when no fragment is found for the tag.
			final TabManagerFragment frag = (TabManagerFragment) findFragment(tag);
			if (frag != null)
			{
				handled = frag.onBackPressed();
			}

			// Only when the tab's fragment does not consume back does the default handling run.
			if (!handled)
			{
				super.onBackPressed();
			}
		}
	}

	/**
	 * Its public fields are filled by InflateUtils.inject from one indicator row.
	 */
	public static class TabHolder
	{
		@InjectView(R.id.image_indicator)
		public ImageView icon;

		@InjectView(R.id.text_indicator)
		public TextView title;

		@InjectView(R.id.tab_root)
		public View root;
	}

}
