/*
 * Lists merchants page by page, appending each new page to one adapter. When the worker service
 * connects, the fragment first registers the device if no device token is stored, and loads
 * merchants only after registration completes; otherwise it loads them at once. Worker results and
 * failures are routed by tag, and a failure shows a retry dialog whose positive answer restarts
 * the matching worker. The adapter reports scrolling through onListScrolled, which restarts the
 * merchants worker with a merchant list. Tapping a row looks up the merchant by row id and opens
 * its coupons.
 */
package com.nordavex.ptf.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.arellomobile.android.anlibsupport.async.AnLibWorkerService;
import com.arellomobile.android.anlibsupport.async.NetworkRetriever;
import com.arellomobile.android.anlibsupport.async.WorkerInfo;
import com.arellomobile.android.anlibsupport.inject.InjectView;
import com.arellomobile.android.anlibsupport.inject.Service;
import com.nordavex.ptf.R;
import com.nordavex.ptf.adapter.EmptyAdapter;
import com.nordavex.ptf.adapter.MerchantWrapperAdapter;
import com.nordavex.ptf.bopzy.dto.Merchant;
import com.nordavex.ptf.bopzy.request.BopzyBaseRequest;
import com.nordavex.ptf.bopzy.request.RegisterDeviceRequest;
import com.nordavex.ptf.tablib.TabFragment;
import com.nordavex.ptf.worker.GetMerchantsWorker;

import java.util.ArrayList;

@Service(AnLibWorkerService.class)
public class RewardsAndLoyaltyFragment extends TabFragment implements AdapterView.OnItemClickListener,MerchantWrapperAdapter.ListScrollListener {

	/**
	 * Tag for the merchants worker, shared by the first load, retries and scroll-driven page
	 * loads.
	 */
	private static final String WORKER_GET_MERCHANTS = "workerGetMerchants";
	@InjectView(R.id.list_stores)
	private ListView mMerchantsList;

	/**
	 * The list from the latest merchants result, replaced on each result; the adapter keeps the
	 * rows that have built up.
	 */
	private ArrayList<Merchant> mMerchants;

	private MerchantWrapperAdapter mAdapter;

	/**
	 * Tag for the device-registration worker; its success starts the first merchants load.
	 */
	private static final String WORKER_REGISTER_DEVICE = "workerRegisterDevice";

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_country, container, false);
	}

	@Override
	public int getTitle() {
		return R.string.rewards_and_loyalty;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mMerchantsList.setOnItemClickListener(this);
	}
	
	@Override
    protected void onWorkerServiceConnect(AnLibWorkerService service) {
        super.onWorkerServiceConnect(service);
        showProgress();
        // Registration must finish before merchants are requested; onWorkerComplete chains the
        // load after it.
        if (!BopzyBaseRequest.hasDeviceToken(getActivity())) {
            NetworkRetriever<String> registerWorker = new NetworkRetriever<String>(new RegisterDeviceRequest(), true);
            checkAndInitWorker(WORKER_REGISTER_DEVICE, registerWorker);
        } else {
            getMerchants(false);
        }
        
    }
    
    @Override
    public void onWorkerComplete(String tag, WorkerInfo<?> info) {
        super.onWorkerComplete(tag, info);
        if (tag.equals(WORKER_REGISTER_DEVICE)) {
            hideProgress();
            // The first merchants load starts only after registration has succeeded.
            getMerchants(false);
        }
        if (tag.equals(WORKER_GET_MERCHANTS)) {
            hideProgress();
            mMerchants = (ArrayList<Merchant>) info.getData();
            // An empty result shows the no-information row in place of the list, but mAdapter is
            // kept, so a later non-empty page is appended to it and put back on the list below.
            if (mMerchants.size() == 0) {
                mMerchantsList.setAdapter(new EmptyAdapter(getActivity(), R.string.no_information_found));
            } else {
                if(mAdapter == null)
                {
                    mAdapter = new MerchantWrapperAdapter(getActivity(), mMerchants, this);
                }
                else {
                    // addMerchants appends the page to the existing adapter.
                    mAdapter.addMerchants(mMerchants);
                }
                // Set only on a list that does not show it yet (a new adapter or a recreated view),
                // so an appended page keeps the scroll position.
                if (mMerchantsList.getAdapter() != mAdapter)
                {
                    mMerchantsList.setAdapter(mAdapter);
                }
            }
        }
    }
    
    @Override
    public void onWorkerFail(String tag, WorkerInfo<?> info) {

        super.onWorkerFail(tag, info);
        if (tag.equals(WORKER_REGISTER_DEVICE)) {
            hideProgress();
            // The tag passed here makes a positive retry answer re-run registration.
            showRetryDialog(info.getException().getMessage(), tag);
        }
        if (tag.equals(WORKER_GET_MERCHANTS)) {
            hideProgress();
            // Before any merchant has loaded, the no-information row stays visible behind the retry
            // dialog; merchants already loaded stay shown.
            if (mAdapter == null)
            {
                mMerchantsList.setAdapter(new EmptyAdapter(getActivity(), R.string.no_information_found));
            }
            showRetryDialog(info.getException().getMessage(), tag);
        }
    }
    
    /**
     * restart is true only on retry, so a failed worker under the tag is replaced, and the page after
     * the merchants already held is asked for again. The first load goes through checkAndInitWorker.
     */
    private void getMerchants(boolean restart)
    {
        // A retry passes the latest merchants so the worker can continue from them; the first load
        // passes null.
        GetMerchantsWorker worker = new GetMerchantsWorker(restart ? mMerchants : null);
        if(restart)
        {
            restartWorker(WORKER_GET_MERCHANTS, worker);
        }
        else {
            checkAndInitWorker(WORKER_GET_MERCHANTS, worker);
        }
    }
    
	@Override
	protected void onRetryDialogPositive(String tag) {
		super.onRetryDialogPositive(tag);
		if (tag.equals(WORKER_REGISTER_DEVICE)) {
			showProgress();
			// Retry builds a new registration request and replaces the failed worker under the
			// same tag.
			NetworkRetriever<String> registerWorker = new NetworkRetriever<String>(new RegisterDeviceRequest(), true);
			restartWorker(WORKER_REGISTER_DEVICE, registerWorker);
		}
        if (tag.equals(WORKER_GET_MERCHANTS)) {
            getMerchants(true);
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    Merchant merc = null;
	    // Matching relies on the adapter's row id equalling the merchant's getId; the search
	    // covers mMerchants only.
	    for (Merchant merchant : mMerchants) {
            if(merchant.getId() == id)
            {
                merc = merchant;
                break;
            }
        }
		startFragment(MerchantCouponsFragment.class, MerchantCouponsFragment.newArg(merc));
	}

    @Override
    public void onListScrolled(ArrayList<Merchant> merchants) {
        // restartWorker replaces whatever worker holds the merchants tag, and its result is
        // appended through onWorkerComplete.
        GetMerchantsWorker worker = new GetMerchantsWorker(merchants);
        restartWorker(WORKER_GET_MERCHANTS, worker);
        
    }
}
