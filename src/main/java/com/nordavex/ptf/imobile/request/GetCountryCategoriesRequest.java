/*
 * Fetches the categories available in one country. The country id goes into the URL path and the
 * locale id into the body. The reply's "response" array comes back as Category objects in the
 * server's order.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get categories of country
 */
public class GetCountryCategoriesRequest extends BaseRequest<ArrayList<Category>> {

    /**
     * Must be non-null when prepareRequest runs, since its id is appended to the URL.
     */
    Country mCountry;

    public GetCountryCategoriesRequest(Country country) {
        mCountry = country;
    }

    @Override
    protected void prepareRequest() {
        // A country with id 12 gives a URL ending in "/points/categories/12".
        setUrl("http://api.refundapp.example/Service/points/categories/" + mCountry.getId());
        setMethod(RequestInfo.Method.POST);

        try {
            final JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetCategoriesRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<Category> parseResponse(JSONObject response) {
        return Jsoner.readCollectionOfObject(response.optJSONArray("response"), Category.class);
    }
}
