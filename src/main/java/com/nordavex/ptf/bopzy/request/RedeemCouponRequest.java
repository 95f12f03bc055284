/*
 * Sends the coupon code under CouponCode in a REDEEM_COUPON call. Success or failure is decided
 * entirely by the base class's header check.
 */
package com.nordavex.ptf.bopzy.request;

import com.nordavex.ptf.bopzy.enums.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeems a coupon; the reply carries nothing but its status.
 */
public class RedeemCouponRequest extends BopzyBaseRequest<Void> {
    private final String mCouponCode;

    public RedeemCouponRequest(String couponCode) {
        super(RequestType.REDEEM_COUPON);
        mCouponCode = couponCode;
    }

    @Override
    protected void putData(JSONObject request) throws JSONException {
        request.put("CouponCode", mCouponCode);
    }

    @Override
    protected Void parseResponse(JSONObject response) {
        // Reaching here means the status was success; there is nothing else to read.
        return null;
    }
}
