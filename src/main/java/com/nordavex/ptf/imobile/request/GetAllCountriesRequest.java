/*
 * Fetches every country for the device's locale. prepareRequest posts the locale id to a fixed
 * endpoint, and parseResponse maps the reply's "response" array onto Country objects.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get all countries
 */
public class GetAllCountriesRequest extends BaseRequest<ArrayList<Country>> {

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/countries/getAllCountries/");
        setMethod(RequestInfo.Method.POST);
        try {
            final JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));
            // This call resolves to the wrapping overload in BaseRequest, so the body becomes
            // {"request":{"locale":...}}.
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetAllListsRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<Country> parseResponse(JSONObject response) {
        // Countries come back in the order the server sends them; no sorting or filtering is done.
        return Jsoner.readCollectionOfObject(response.optJSONArray("response"), Country.class);
    }
}
