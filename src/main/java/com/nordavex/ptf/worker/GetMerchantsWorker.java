package com.nordavex.ptf.worker;

import com.nordavex.ptf.bopzy.dto.Merchant;
import com.nordavex.ptf.bopzy.request.GetMerchantsListRequest;

import java.util.ArrayList;

public class GetMerchantsWorker extends BaseWorker<Object> {
	
	private ArrayList<Merchant> mMerchants;

	public GetMerchantsWorker() {
		this(null);
	}
	
	public GetMerchantsWorker(ArrayList<Merchant> merchants) {
		mMerchants = merchants;
		setNeedCacheData(true);
	}
	
	@Override
	protected Object doInBackground() throws Exception {
		// The page index is the loaded count divided by 30 in integer division. None loaded gives
		// page 0, 45 loaded gives page 1, and 60 loaded gives page 2.
		ArrayList<Merchant> merchants =
			getNetworker().performRequest(new GetMerchantsListRequest(
				mMerchants == null ? 0 : mMerchants.size() / 30)
			);
		
		// The earlier merchants come first, and the newly fetched page follows them.
		if (mMerchants != null) {
			merchants.addAll(0, mMerchants);
		}
		
		return merchants;
	}

}
