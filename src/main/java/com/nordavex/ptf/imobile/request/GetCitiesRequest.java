/*
 * Fetches the cities of one or several countries. Either constructor stores the ids, and
 * prepareRequest turns them into a "country_id" JSON array, so a single id is sent as an array of
 * one. The reply's "response" array becomes City objects.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.City;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get all cities of country
 */
public class GetCitiesRequest extends BaseRequest<ArrayList<City>> {

    /**
     * Only one of these two is set, depending on which constructor ran.
     */
    private Long mCountryId;
    private Long[] mCountriesIds;

    public GetCitiesRequest(Long countryId) {
        mCountryId = countryId;
    }

    public GetCitiesRequest(Long[] countriesIds) {
        mCountriesIds = countriesIds;
    }

    @Override
    protected ArrayList<City> parseResponse(JSONObject object) {
        return Jsoner.readCollectionOfObject(object.optJSONArray("response"), City.class);
    }

    @Override
    protected void prepareRequest() {
        setMethod(RequestInfo.Method.POST);

        Long[] ids = null;

        // A single id takes precedence over the array; for example, id 7 becomes [7]. If both
        // fields are null, ids stays null when it is handed to writeSimpleArray.
        if (mCountryId != null) {
            ids = new Long[]{mCountryId};
        } else if (mCountriesIds != null) {
            ids = mCountriesIds;
        }

        JSONObject data = new JSONObject();

        JSONArray idsJson = Jsoner.writeSimpleArray(ids);
        try {
            data.put("country_id", idsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        setData(data);
    }
}
