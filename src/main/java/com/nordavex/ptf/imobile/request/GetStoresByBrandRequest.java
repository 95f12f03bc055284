/*
 * Sends a POST to the places-by-brand endpoint with a JSON body of the locale plus optional
 * country and brand filters. It reads the reply's "response" array into a list of Place objects.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStoresByBrandRequest extends BaseRequest<ArrayList<Place>> {
    /**
     * Either id may be null; a null id is left out of the request body rather than sent.
     */
    private Long mBrandId;
    private Long mSelectedCountryId;

    public GetStoresByBrandRequest(Long brandId, Long selectedCountryId) {
        this.mBrandId = brandId;
        this.mSelectedCountryId = selectedCountryId;
    }

    @Override
    protected void prepareRequest() {
        setUrl(TaxFreeUrls.GET_PLACES_BY_BRAND);
        setMethod(RequestInfo.Method.POST);
        try {
            JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));

            if (mSelectedCountryId != null) {
                data.put("country_id", mSelectedCountryId);
            }

            if (mBrandId != null) {
                data.put("brand_id", mBrandId);
            }

            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetStoresRequest", e.getMessage());
        }
    }

    /**
     * The places are read as a plain array under "response", unlike the paged shape that
     * GetStoresRequest reads for ordinary searches.
     */
    @Override
    protected ArrayList<Place> parseResponse(JSONObject response) {
        JSONArray places = response.optJSONArray("response");
        return Jsoner.readCollectionOfObject(places, Place.class);
    }
}
