/*
 * Lists language names from a string-array resource and, on a tap, switches the app's resource
 * locale and opens the main tabs screen. The tapped row's id plus one picks the locale in a switch
 * and is also the value saved through ConfigUtils.setLocaleId. Both rely on the array's order
 * matching the switch cases.
 */
package com.nordavex.ptf.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.nordavex.ptf.R;
import com.nordavex.ptf.utils.ConfigUtils;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.Locale;

@Service(AnLibWorkerService.class)
public class LanguagesActivity extends TaxFreeActivity implements
		AdapterView.OnItemClickListener
{
	@InjectView(R.id.progress)
	private View mProgress;

	@InjectView(R.id.list_lang)
	private ListView mLangList;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.frag_launguages);

		mLangList.setOnItemClickListener(this);
		mLangList.setAdapter(new LaunguagesListAdapter(this));

		getSupportActionBar().setTitle(R.string.selectLanguage);
	}

	@Override
	protected void onWorkerServiceConnect(final AnLibWorkerService service)
	{
		super.onWorkerServiceConnect(service);

		service.onLowMemory();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id)
	{
		Locale locale = null;
		// getItemId returns the position, so the first row gives 1; for example, the third row has
		// id 2, giving lang 3 and the locale "ru".
		final int lang = (int) (id + 1);
		switch (lang)
		{
			case 1:
				locale = new Locale("en");
				break;
			case 2:
				locale = new Locale("zh");
				break;
			case 3:
				locale = new Locale("ru");
				break;
			case 4:
				locale = new Locale("ar");
				break;
			case 5:
				locale = new Locale("ja");
				break;
			case 6:
				locale = new Locale("pt");
				break;
			case 7:
				locale = new Locale("es");
				break;
		}

		// Rows past the seventh leave locale null, so tapping them does nothing.
		if (locale != null)
		{
			// The current configuration is copied so that only the locale changes.
			final Configuration config = new Configuration(getResources()
					.getConfiguration());
			config.locale = locale;

			// The numeric id is stored, not the locale code, and it is saved before the resources
			// are updated.
			ConfigUtils.setLocaleId(this, lang);
			getResources().updateConfiguration(config,
					getResources().getDisplayMetrics());

			final Intent intent = new Intent(this, MainTabsActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so pressing back from the tabs does not return here.
			finish();
		}
	}

	private static class LaunguagesListAdapter extends BaseAdapter
	{

		private Context mContext;
		private String[] mLangs;

		public LaunguagesListAdapter(final Context context)
		{
			mContext = context;

			final Resources res = context.getResources();
			// The order of this array must follow the cases in onItemClick, because the row
			// position decides the locale.
			mLangs = res.getStringArray(R.array.languages);
		}

		@Override
		public int getCount()
		{
			return mLangs.length;
		}

		@Override
		public String getItem(final int position)
		{
			return mLangs[position];
		}

		@Override
		public long getItemId(final int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				final LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.item_lang, parent, false);
				// Fonts are applied only to freshly inflated rows; recycled views already have
				// them.
				TypeFacer.applyToTree(view);
			}

			final TextView lang = (TextView) view.findViewById(R.id.text_lang);
			lang.setText(getItem(position));

			return view;
		}

	}
}
