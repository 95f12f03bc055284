/*
 * Loads contact groups in the background and shows them in an expandable list whose adapter also
 * filters them from a search box in the options menu. When the worker service connects, a progress
 * indicator is shown and a GetContactsWorker starts under a fixed tag. Completion hands the result
 * to the adapter. Failure shows a retry dialog, and a positive answer restarts a fresh worker
 * under the same tag. The adapter is created in onViewCreated with no data, so the search text
 * callbacks check it for null.
 */
package com.nordavex.ptf.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.nordavex.ptf.R;
import com.nordavex.ptf.adapter.ContactWrapperAdapter;
import com.nordavex.ptf.imobile.dto.ContactsGroup;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.worker.GetContactsWorker;

import java.util.ArrayList;

@Service(AnLibWorkerService.class)
public class ContactFragment extends TabFragment implements SearchView.OnQueryTextListener,
		MenuItemCompat.OnActionExpandListener {
	@InjectView(R.id.list_contacts)
	private ExpandableListView mContactList;
	/**
	 * Tag that ties the worker, its completion and failure callbacks and the retry dialog
	 * together; every callback ignores other ids.
	 */
	private static final String WORKER_GET_CONTACTS = "workerGetContacts";
	private ContactWrapperAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android only asks a fragment for options menu items once this is set, and the search box
		// lives in that menu.
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_contact, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter starts with null data; the contact groups arrive later through setData when
		// the worker completes.
		mAdapter = new ContactWrapperAdapter(getActivity(), null);
		mContactList.setAdapter(mAdapter);
	}

	@Override
	protected void configureOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_contacts, menu);
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		// The cast requires the menu resource to declare the support SearchView as the action
		// view, otherwise it throws ClassCastException.
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setOnQueryTextListener(this);
		// The expand listener is what lets collapsing the search field end the search through
		// onMenuItemActionCollapse.
		MenuItemCompat.setOnActionExpandListener(searchItem, this);
	}

	@Override
	public int getTitle() {
		return R.string.contactUsTitle;
	}

	@Override
	protected void onWorkerServiceConnect(AnLibWorkerService service) {
		super.onWorkerServiceConnect(service);
		// Progress is shown before the worker starts and is hidden in both onWorkerComplete and
		// onWorkerFail for the same tag.
		showProgress();
		checkAndInitWorker(WORKER_GET_CONTACTS, new GetContactsWorker());
	}

	@Override
	public void onWorkerComplete(String id, WorkerInfo<?> info) {
		super.onWorkerComplete(id, info);
		if (id.equals(WORKER_GET_CONTACTS)) {
			hideProgress();
			// Unchecked cast: the worker's data type is unknown here.
			// GetContactsWorker must return an ArrayList of ContactsGroup.
			ArrayList<ContactsGroup> groups = (ArrayList<ContactsGroup>) info.getData();
			mAdapter.setData(groups);
		}
	}

	@Override
	public void onWorkerFail(String id, WorkerInfo<?> info) {
		super.onWorkerFail(id, info);
		if (id.equals(WORKER_GET_CONTACTS)) {
			hideProgress();
			// The exception message becomes the dialog text, and the tag is passed along so
			// onRetryDialogPositive knows which worker to restart.
			showRetryDialog(info.getException().getMessage(), id);
		}
	}

	@Override
	protected void onRetryDialogPositive(String workerTag) {
		if (workerTag.equals(WORKER_GET_CONTACTS)) {
			showProgress();
			// A new worker instance is supplied for the retry rather than reusing the failed one.
			restartWorker(workerTag, new GetContactsWorker());
		}
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		// Returning true lets the search action view expand.
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		mAdapter.stopSearch();
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		boolean handled = false;
		if (mAdapter != null) {
			mAdapter.getFilter().filter(query);
			InputMethodManager ims = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is dismissed through the decor view's window token after a submit.
			ims.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
			handled = true;
		}
		// Returns false while no adapter exists, which leaves the submit to the SearchView's
		// default handling.
		return handled;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		boolean handled = false;
		if (mAdapter != null) {
			// The list is filtered on every keystroke, so a submit only repeats the last filter
			// and hides the keyboard.
			mAdapter.getFilter().filter(newText);
			handled = true;
		}
		return handled;
	}
}
