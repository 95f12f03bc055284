/*
 * Shows the places for one country and set of categories as a searchable list that grows page by
 * page, and opens a store screen when a row is tapped. A page is requested from GetStoresWorker
 * when the worker service connects and again each time the adapter reports that the list reached
 * its end. When a non-empty page completes, a GetPlaceCursorLoader is restarted, and
 * loaderComplete hands its Cursor to the WrapperPlaceAdapter. mCount carries the number of rows
 * shown from one step to the next and survives state saves, and mSearch holds the active filter
 * text. The adapter is dropped in onPause and rebuilt from the cursor that onResume's load
 * returns, so handlers that need it check it for null first.
 */
package com.nordavex.ptf.fragment;

import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectArgument;
import com.arellomobile.android.anlibsupport.inject.InjectLoaderId;
import com.arellomobile.android.anlibsupport.inject.InjectSavedState;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.j256.ormlite.table.TableUtils;
import com.nordavex.ptf.R;
import com.nordavex.ptf.adapter.WrapperPlaceAdapter;
import com.nordavex.ptf.bopzy.loader.GetPlaceCursorLoader;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.utils.LocationUtils;
import com.nordavex.ptf.worker.GetStoresWorker;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Registers as the listener for its own list, search box, search item expansion and adapter
 * paging, so all of these events reach this one instance and share its fields.
 */
@Service(AnLibWorkerService.class)
public class PlacesListFragment extends TabFragment implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener, WrapperPlaceAdapter.ListScrollListener {

    /**
     * Tag under which the store worker is restarted, and by which its completion, failure and
     * retry callbacks are recognised.
     */
    private static final String WORKER_GET_PLACES = "workerGetPlaces";

    /**
     * Passed unchanged, together with mCountry, to every GetStoresWorker this fragment creates.
     */
    @InjectArgument("argCategory")
    private ArrayList<Category> mCategories;

    @InjectArgument("argCountry")
    private Country mCountry;

    /**
     * One loader slot serves every cursor load, so each restartLoader call replaces the previous
     * query rather than running beside it.
     */
    @InjectLoaderId
    private int mPlaceLoaderId;

    @InjectView(R.id.list_refunds)
    private ListView mPlaceList;

    private WrapperPlaceAdapter mPlacesAdapter;

    /**
     * Rows currently shown, or null before the first cursor and after leaving search; it is passed
     * to both the worker and the cursor loader, so a cursor of 40 rows makes 40 the value that the
     * next request and reload receive.
     */
    @InjectSavedState
    private Integer mCount;

    /**
     * Filter text, null when not searching; the reload after a finished page applies it, while the
     * resume and collapse reloads pass no filter.
     */
    private String mSearch;

    /**
     * View holder for one list row, with its title, description and distance text views filled by
     * view injection.
     */
    public static class Holder {

        @InjectView(R.id.text_title)
        public TextView title;

        @InjectView(R.id.text_description)
        public TextView description;

        @InjectView(R.id.text_distance)
        public TextView distance;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so configureOptionsMenu runs and the search item appears.
        setHasOptionsMenu(true);
        // A new listing drops the places that earlier screens stored, so its list, map and AR tabs
        // show only its own stores and its paging starts from the first one.
        if (savedInstanceState == null) {
            try {
                TableUtils.clearTable(getAnLibActivity().getDBHelper().getConnectionSource(), Place.class);
            } catch (SQLException e) {
                // A failed clear is only logged, and the screen goes on with whatever rows the
                // table still holds.
                SysLog.e("PlacesListFragment", e.getMessage(), e);
            }
        }
    }

    @Override
    public int getTitle() {
        return 0;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_points_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPlaceList.setOnItemClickListener(this);
    }

    @Override
    protected void configureOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_refund_list, menu);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // Query events from the search view and expand or collapse events from its menu item both
        // come back to this fragment.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(searchItem, this);
    }

    @Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);

        // Loading starts when the worker service is bound rather than in onCreate or onResume.
        showProgress();
        startPlaceWorker();
    }

    @Override
    public void onWorkerComplete(String workerTag, WorkerInfo<?> workerInfo) {
        super.onWorkerComplete(workerTag, workerInfo);
        if (workerTag.equals(WORKER_GET_PLACES)) {

            hideProgress();
            // The worker's result is read as a list only to test its size; its items are not used
            // here.
            ArrayList<?> stores = (ArrayList<?>) workerInfo.getData();

            // An empty page means everything has been loaded. Before the first cursor or while
            // paused there is no adapter to tell: the next cursor's adapter asks for the page again.
            if (stores.size() == 0) {
                if (mPlacesAdapter != null) {
                    mPlacesAdapter.setAllLoader(true);
                }
            }else {
                // A non-empty page triggers a cursor reload with the current count and filter, so
                // a search that is in progress stays filtered.
                restartLoader(mPlaceLoaderId, new GetPlaceCursorLoader(getActivity(), mCount, mSearch));
            }
        }
    }

    @Override
    protected void onRetryDialogPositive(String retryFor) {
        // Retry repeats the paged request with the saved count and location; a failed search is
        // retried as a plain page because both share one tag.
        if (retryFor.equals(WORKER_GET_PLACES)) {
            showProgress();
            startPlaceWorker();
        }
    }

    /**
     * Looks up the device location first and then starts the worker with it, or with null when no
     * location is found; in both cases the worker is only restarted while isCommitable() holds.
     */
    private void startPlaceWorker() {
        LocationUtils.getLocation(getActivity(), new LocationUtils.LocationUtilsListener() {
            @Override
            public void onLocationFoundError() {
                if(isCommitable()) {
                    restartWorker(WORKER_GET_PLACES, new GetStoresWorker(mCountry, mCategories, mCount, null));
                }
            }

            @Override
            public void onLocationFound(Location location) {
                if(isCommitable()) {
                    restartWorker(WORKER_GET_PLACES, new GetStoresWorker(mCountry, mCategories, mCount, location));
                }
            }
        });
    }

    @Override
    public void onWorkerFail(String workerTag, WorkerInfo<?> workerInfo) {
        super.onWorkerFail(workerTag, workerInfo);
        if (workerTag.equals(WORKER_GET_PLACES)) {
            hideProgress();
            // Tagging the dialog with the worker tag lets onRetryDialogPositive recognise which
            // request to repeat.
            showRetryDialog(workerInfo.getException().getMessage(), workerTag);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mPlacesAdapter != null) {
            // A row whose id is 0 opens nothing; any other row passes its row id to StoreFragment.
            if (id != 0) {
                startFragment(StoreFragment.class, StoreFragment.newArg(id));
            }
        }
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Returning false when there is no adapter yet stops the search item from expanding.
        boolean success = false;
        if(mPlacesAdapter != null) {
            mSearch = null;
            mPlacesAdapter.startSearch();
            success = true;
        }
        return success;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        if(mPlacesAdapter != null) {
            mSearch = null;
            mPlacesAdapter.stopSearch();
            // Leaving search reloads the unfiltered list and restarts its paging from the first
            // page, since the stored matches no longer follow the server's order.
            mCount = null;
            restartLoader(mPlaceLoaderId, new GetPlaceCursorLoader(getActivity(), mCount));
        }
        // Always true, so the item collapses even when there is no adapter to reset.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // An empty submit shows the unfiltered rows again with the current count.
        if (TextUtils.isEmpty(query)) {
            restartLoader(mPlaceLoaderId, new GetPlaceCursorLoader(getActivity(), mCount));
            mSearch = null;
        } else {
            if(mPlacesAdapter != null) {
                mSearch = query;
                restartLoader(mPlaceLoaderId, new GetPlaceCursorLoader(getActivity(), mCount, query));
                showProgress();
                // A submitted query also asks the server for matches, with no count, under the
                // same tag, so onWorkerComplete handles its result like a page.
                restartWorker(WORKER_GET_PLACES, new GetStoresWorker(mCountry, mCategories, null, query));

            }
            // Hides the soft keyboard after a non-empty submit so the results are visible.
            InputMethodManager ims = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
            ims.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing filters only the stored rows; the server is asked only on submit.
        if (TextUtils.isEmpty(newText)) {
            restartLoader(mPlaceLoaderId, new GetPlaceCursorLoader(getActivity(), mCount));
            mSearch = null;
        } else {
            if(mPlacesAdapter != null) {
                mSearch = newText;
                restartLoader(mPlaceLoaderId, new GetPlaceCursorLoader(getActivity(), mCount, newText));
            }
        }
        return true;
    }

    @Override
    public void loaderComplete(int loaderId, Object result) {
        super.loaderComplete(loaderId, result);
        if (loaderId == mPlaceLoaderId) {
            Cursor cursor = (Cursor) result;
            if (mPlacesAdapter == null) {
                mPlacesAdapter = new WrapperPlaceAdapter(getActivity(), cursor, this);
                mPlaceList.setAdapter(mPlacesAdapter);
            } else {
                mPlacesAdapter.changeCursor(cursor);
            }

            // The cursor's row count becomes the count for the next page request and the next
            // reload.
            mCount = cursor.getCount();
        }
    }

    @Override
    public void onPause() {
        // Clearing the adapter makes worker results that arrive while paused skip the adapter, and
        // the resume load builds a new one.
        mPlacesAdapter = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        restartLoader(mPlaceLoaderId, new GetPlaceCursorLoader(getActivity(), mCount));
    }

    @Override
    public void onListScrolled(int currentCount) {
        // The adapter reports how many rows it has reached, and that number becomes the count for
        // the next page request.
        mCount = currentCount;
        startPlaceWorker();
    }

}
