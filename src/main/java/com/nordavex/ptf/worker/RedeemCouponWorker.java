/*
 * Redeems a coupon on the server by its code and returns the same coupon object as the result. The
 * server's answer is discarded, and caching is off.
 */
package com.nordavex.ptf.worker;

import com.nordavex.ptf.bopzy.dto.Coupon;
import com.nordavex.ptf.bopzy.request.RedeemCouponRequest;

public class RedeemCouponWorker extends BaseWorker<Object> {
	private Coupon mCoupon;

	public RedeemCouponWorker(Coupon coupon) {
		mCoupon = coupon;
		setNeedCacheData(false);
	}

	@Override
	protected Object doInBackground() throws Exception {
		getNetworker().performRequest(new RedeemCouponRequest(mCoupon.getCode()));

		return mCoupon;
	}

}
