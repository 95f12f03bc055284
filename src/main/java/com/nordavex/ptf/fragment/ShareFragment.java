/*
 * Lists the installed activities that accept a plain-text ACTION_SEND, and shares the app's text
 * through the one tapped. ShareAdapter queries the package manager once when it is built, and each
 * row shows the activity's icon and its app's label. A tap on an entry whose package name contains
 * "facebook" opens HelpFacebookActivity instead of sending. Any other entry gets an explicit send
 * intent aimed at that activity's component.
 */
package com.nordavex.ptf.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.ui.adapters.InflateBaseAdapter;
import com.nordavex.ptf.R;
import com.nordavex.ptf.activity.HelpFacebookActivity;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.List;

public class ShareFragment extends TabFragment {

	@InjectView(R.id.list)
	private ListView mList;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_share, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A new adapter is built each time the view is created, so the list of share targets is
		// queried again.
		mList.setAdapter(new ShareAdapter(getActivity()));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				// getItemAtPosition returns the adapter's ResolveInfo for that row.
				final ResolveInfo info = (ResolveInfo) adapterView.getItemAtPosition(pos);
				final PackageItemInfo packageInfo = info.activityInfo;
				// Case-sensitive substring test on the package name, so any package containing
				// "facebook" takes this branch.
				if (packageInfo.packageName.contains("facebook")) {
					startActivity(HelpFacebookActivity.newIntent(getActivity()));
				} else {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_title));
					// The shared text ends with the app's web address on its own line; extras play
					// no part in which activities the adapter's query matched.
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + "\nhttp://www.refund-app.example");
					shareIntent.setType("text/plain");
					// Setting the component makes the intent explicit, so it goes straight to the
					// tapped activity without a chooser.
					shareIntent.setComponent(new ComponentName(packageInfo.packageName, packageInfo.name));
					startActivity(shareIntent);
				}
			}
		});
	}

	@Override
	public int getTitle() {
		return R.string.tab_title_share;
	}

	private static class ShareAdapter extends InflateBaseAdapter<ShareAdapter.ViewHolder> {

		private List<ResolveInfo> mActivities;
		private Context mContext;

		public ShareAdapter(Activity activity) {
			super(activity, R.layout.item_share, ViewHolder.class);
			mContext = activity;
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share_title));
			shareIntent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_text));
			shareIntent.setType("text/plain");
			// Resolved once, with no flags; the list stays fixed for the adapter's life.
			mActivities = mContext.getPackageManager().queryIntentActivities(shareIntent, 0);
		}

		@Override
		public int getCount() {
			return mActivities.size();
		}

		@Override
		public ResolveInfo getItem(int pos) {
			return mActivities.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			// Row ids are just positions.
			return pos;
		}

		@Override
		protected void initHolder(int position, ViewHolder holder) {
			super.initHolder(position, holder);
			// Applies the app typeface to every text view in the row, starting at its root view.
			TypeFacer.applyToTree(holder.mRoot);
		}

		@Override
		protected void bindHolder(int position, ViewHolder holder) {
			ResolveInfo ri = getItem(position);
			PackageItemInfo pInfo = ri.activityInfo;
			ComponentName comp = new ComponentName(pInfo.packageName, pInfo.name);
			PackageManager pm = mContext.getPackageManager();
			Drawable icon = null;
			// The activity icon is tried first, then the app icon; if both lookups fail, icon
			// stays null and the image view shows nothing.
			try {
				icon = pm.getActivityIcon(comp);
			} catch (PackageManager.NameNotFoundException e) {
				try {
					icon = pm.getApplicationIcon(pInfo.packageName);
				} catch (PackageManager.NameNotFoundException e1) {
				}
			}
			ApplicationInfo applicationInfo = null;
			try {
				applicationInfo = pm.getApplicationInfo(pInfo.packageName, 0);
			} catch (final PackageManager.NameNotFoundException e) {
			}
			// When the app info cannot be found the label is null, which the text view shows as
			// empty text.
			final CharSequence resolveInfoAppName = (applicationInfo == null) ? null : pm.getApplicationLabel(applicationInfo);
			holder.mImage.setImageDrawable(icon);
			holder.mText.setText(resolveInfoAppName);
		}

		/**
		 * Injected by view id from item_share; mRoot is the root view the typeface is applied
		 * from.
		 */
		public static class ViewHolder {
			@InjectView(R.id.tab_root)
			public View mRoot;
			@InjectView(R.id.text_indicator)
			public TextView mText;
			@InjectView(R.id.image_indicator)
			public ImageView mImage;
		}

	}

}
