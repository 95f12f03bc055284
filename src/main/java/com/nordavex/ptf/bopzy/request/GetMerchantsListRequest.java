/*
 * Asks for one page of merchants by index and fixed size, and maps the reply's Merchants array to
 * a list of Merchant objects.
 */
package com.nordavex.ptf.bopzy.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.nordavex.ptf.bopzy.dto.Merchant;
import com.nordavex.ptf.bopzy.enums.RequestType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page (0-based, 30 merchants) of the loyalty service's merchants.
 */
public class GetMerchantsListRequest extends BopzyBaseRequest<ArrayList<Merchant>> {
    private static final int PAGE_SIZE = 30;

    private final int mPage;

    public GetMerchantsListRequest(int page) {
        super(RequestType.GET_MERCHANTS_LIST);
        mPage = page;
    }

    @Override
    protected void putData(JSONObject request) throws JSONException {
        // Page n covers merchants n*30 through n*30+29, so page 2 starts at the 61st merchant.
        request.put("PageIndex", mPage);
        request.put("PageSize", PAGE_SIZE);
    }

    @Override
    protected ArrayList<Merchant> parseResponse(JSONObject response) {
        // optJSONArray gives null instead of throwing when the Merchants key is absent.
        return Jsoner.readCollectionOfObject(response.optJSONArray("Merchants"), Merchant.class);
    }
}
