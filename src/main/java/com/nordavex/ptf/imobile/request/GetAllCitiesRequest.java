/*
 * Fetches every city for the device's locale. prepareRequest posts the locale id to a fixed
 * endpoint, and parseResponse turns the reply's "response" array into City objects.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get all cities
 */
public class GetAllCitiesRequest extends BaseRequest<ArrayList<City>> {

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/countries/getAllCities/");
        setMethod(RequestInfo.Method.POST);
        try {
            final JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));
            // The JSONObject goes through BaseRequest.setData(Object), so the server receives it
            // nested under a "request" key.
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetAllListsRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<City> parseResponse(JSONObject response) {
        // optJSONArray gives null when "response" is absent or not an array, and that null is
        // passed straight to Jsoner.
        return Jsoner.readCollectionOfObject(response.optJSONArray("response"), City.class);
    }
}
