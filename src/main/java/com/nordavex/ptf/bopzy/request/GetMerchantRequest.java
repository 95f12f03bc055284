/*
 * Sends a GET_MERCHANT call with the merchant code beside the header, and reads the reply's
 * BalanceDetails object with Jsoner.
 */
package com.nordavex.ptf.bopzy.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.nordavex.ptf.bopzy.dto.BalanceDetails;
import com.nordavex.ptf.bopzy.enums.RequestType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One merchant with the coupons this device may still use.
 */
public class GetMerchantRequest extends BopzyBaseRequest<BalanceDetails> {
    private final String mMerchantCode;

    public GetMerchantRequest(String merchantCode) {
        super(RequestType.GET_MERCHANT);
        mMerchantCode = merchantCode;
    }

    @Override
    protected void putData(JSONObject request) throws JSONException {
        request.put("MerchantCode", mMerchantCode);
    }

    @Override
    protected BalanceDetails parseResponse(JSONObject response) throws JSONException {
        // Runs only after the header reported success; a reply lacking BalanceDetails throws
        // JSONException.
        return Jsoner.readObject(response.getJSONObject("BalanceDetails"), BalanceDetails.class);
    }
}
