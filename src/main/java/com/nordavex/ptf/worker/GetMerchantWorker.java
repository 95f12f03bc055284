/*
 * Fetches one merchant by the code of the merchant passed in and returns the server's answer as
 * the result, with data caching turned on.
 */
package com.nordavex.ptf.worker;

import com.nordavex.ptf.bopzy.dto.Merchant;
import com.nordavex.ptf.bopzy.request.GetMerchantRequest;

public class GetMerchantWorker extends BaseWorker<Object> {
	private Merchant mMerchant;

	public GetMerchantWorker(Merchant merchant) {
		mMerchant = merchant;
		setNeedCacheData(true);
	}

	@Override
	protected Object doInBackground() throws Exception {
		return getNetworker().performRequest(new GetMerchantRequest(mMerchant.getMerchantCode()));
	}

}
