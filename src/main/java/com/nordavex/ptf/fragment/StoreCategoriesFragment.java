/*
 * Shows a network-fetched list of categories, each with a checkbox, under two header rows that
 * check every category or clear them all. The find menu action then opens StoresOfCategoryFragment
 * with the checked categories. When the worker service connects, a progress indicator is shown and
 * a GetCategoriesRequest runs under WORKER_GET_CATEGORIES. Completion builds a new adapter, and
 * failure offers a retry dialog that restarts the same request. The adapter keeps check states in
 * a boolean array indexed like its item list, so the states survive row recycling and
 * getCheckedsCategories can read them.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.NetworkRetriever;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.nordavex.ptf.R;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.request.GetCategoriesRequest;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.TypeFacer;

import java.util.ArrayList;

@Service(AnLibWorkerService.class)
public class StoreCategoriesFragment extends TabFragment
{

	/**
	 * Tag that ties the categories request to its completion, failure and retry callbacks.
	 */
	private static final String WORKER_GET_CATEGORIES = "workerGetCategories";
	
	
	@InjectView(R.id.list_categories)
    private ListView mCategoriesList;
	
	/**
	 * Null until the first categories request completes; onOptionsItemSelected checks this before
	 * it reads the checked set.
	 */
	private CategoriesAdapter mCategoriesAdapter;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    // Without this the host would not ask the fragment for menu items, so the find action
	    // would never appear.
	    setHasOptionsMenu(true);
    }	
	
    @Override
    protected void configureOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	inflater.inflate(R.menu.menu_store_categories, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	switch (item.getItemId()) {
			case R.id.menu_find:{
				// Find does nothing while the list is not loaded or no category is checked.
				if (mCategoriesAdapter != null && !mCategoriesAdapter.getCheckedsCategories().isEmpty()) {
					startFragment(StoresOfCategoryFragment.class, StoresOfCategoryFragment.newArg(null, mCategoriesAdapter.getCheckedsCategories()));
				}
				break;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
    	
    	// The find item counts as handled even when nothing was started.
    	return true;
    }
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		return inflater.inflate(R.layout.frag_store_categories, container, false);
	}
	
	@Override
	public int getTitle()
	{
		return R.string.categoriesTitle;
	}
	
	
	@Override
    protected void onWorkerServiceConnect(AnLibWorkerService workerService)
    {
		super.onWorkerServiceConnect(workerService);
		showProgress();
		final NetworkRetriever<ArrayList<Category>> worker = new NetworkRetriever<ArrayList<Category>>(new GetCategoriesRequest(), true);
		checkAndInitWorker(WORKER_GET_CATEGORIES, worker);
    }
	
	@Override
    public void onWorkerComplete(String workerTag, WorkerInfo<?> info)
    {
	    super.onWorkerComplete(workerTag, info);
	    if (workerTag.equals(WORKER_GET_CATEGORIES)) {
	    	hideProgress();
	    	ArrayList<Category> categories = (ArrayList<Category>) info.getData();
	    	// Each completion builds a new adapter, which starts with every check cleared.
	    	mCategoriesAdapter = new CategoriesAdapter(getActivity(), categories);
	    	mCategoriesList.setAdapter(mCategoriesAdapter);
		}
    }
	
	@Override
    public void onWorkerFail(String workerTag, WorkerInfo<?> info)
    {
		super.onWorkerFail(workerTag, info);
	    if (workerTag.equals(WORKER_GET_CATEGORIES)) {
	    	hideProgress();
	    	// The tag passed here comes back to onRetryDialogPositive when the user agrees to
	    	// retry.
	    	showRetryDialog(info.getException().getMessage(), workerTag);
		}
    }
	
	@Override
	protected void onRetryDialogPositive(String workerTag)
	{
		showProgress();
		// A fresh request under the same tag, with the progress indicator shown again until
		// completion or failure hides it.
		restartWorker(WORKER_GET_CATEGORIES, new NetworkRetriever<ArrayList<Category>>(new GetCategoriesRequest(), true));
	}
	
	/**
	 * Adapter with two header rows ahead of the categories; mCheckeds has one slot per row, so
	 * header slots 0 and 1 shift each fetched category by two, e.g. the first fetched category is
	 * row 2.
	 */
	private static class CategoriesAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener
	{
		
		private Context mContext;
		
		private ArrayList<Category> mCategories;
		
		/**
		 * True while getView sets a checkbox from mCheckeds. The checkbox then still carries its
		 * previous tag: null on a fresh view, or another row's position on a recycled one. Without
		 * this guard, onCheckedChanged would fail on the null tag or overwrite that other row's
		 * state.
		 */
		private boolean mManual;
		
		private boolean[] mCheckeds;
		
		
		public CategoriesAdapter(Context context, ArrayList<Category> categories)
		{
			mContext = context;
			// Copied into a new list so inserting the header rows leaves the caller's list
			// unchanged.
			mCategories = new ArrayList<Category>();
			mCategories.addAll(categories);
			Category select = new Category();
			select.setTitle(mContext.getResources().getString(R.string.selectCategoriesAll));
			mCategories.add(0, select);
			select = new Category();
			select.setTitle(mContext.getResources().getString(R.string.selectCategoriesNone));
			mCategories.add(1, select);
			// Sized after the headers are inserted, all slots false.
			mCheckeds = new boolean[mCategories.size()];
		}
		
		@Override
		public int getCount()
		{
			return mCategories.size();
		}

		@Override
		public Category getItem(int position)
		{
			return mCategories.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return mCategories.get(position).getId();
		}

		/**
		 * The header rows and the category rows are two view types, so the list never recycles a
		 * header row's view, with its click handler, into a category row or the other way round.
		 */
		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getItemViewType(int position)
		{
			return position < 2 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{	
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, parent, false);
				((CheckBox) convertView.findViewById(R.id.check_category)).setOnCheckedChangeListener(this);
				TypeFacer.applyToTree(convertView);
				if (position < 2) {
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v)
						{
							int position = (Integer) v.getTag();
							switch (position) {
								case 0:{
									// Every category is set; the two header slots are not.
									for (int i = 0; i < mCheckeds.length; i++) {
										// Index 0 and 1 are skipped so getCheckedsCategories never
										// returns a header row.
										if (i > 1) {
											mCheckeds[i] = true;
										}
									}
									// Redraws the rows so each visible checkbox is set again from
									// mCheckeds in getView.
									notifyDataSetChanged();
									break;
								}
								case 1:{
									for (int i = 0; i < mCheckeds.length; i++) {
										mCheckeds[i] = false;
									}
									notifyDataSetChanged();
									break;
								}								
								default:
									break;
							}
						}
					});
				}
				
			}
			if (position < 2) {
				// Set on every bind: a header view may come back recycled for the other header.
				convertView.setTag(position);
				TextView category = ((TextView) convertView.findViewById(R.id.text_category));
				category.setText(getItem(position).getTitle());
				category.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.check_category).setVisibility(View.GONE);
			}else {
				CheckBox category = ((CheckBox) convertView.findViewById(R.id.check_category));
				mManual = true;
				// For example, binding row 5 while the view's tag is still 3 would write into slot
				// 3 without the guard.
				category.setChecked(mCheckeds[position]);
				mManual = false;
				category.setText(getItem(position).getTitle());
				// Tagged after setChecked, so only later user taps reach onCheckedChanged with
				// this row's position.
				category.setTag(position);
				category.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.text_category).setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if (!mManual) {
				final int position = (Integer) buttonView.getTag();
				// The tag is the row position, so it indexes mCheckeds directly.
				mCheckeds[position] = isChecked;
			}
		}
		
		/**
		 * Returns the checked categories in list order, or an empty list when none is checked.
		 */
		public ArrayList<Category> getCheckedsCategories(){
			final ArrayList<Category> result = new ArrayList<Category>();
			for (int i = 0; i < mCheckeds.length; i++) {
				if (mCheckeds[i]) {
					result.add(mCategories.get(i));
				}
			}
			return result;
		}
		
		
	}

	
	
	
}
