/*
 * Sends a POST that searches places by country, city, categories, free-text phrase and paging, and
 * switches to the nearest-places endpoint when a location is given. The location also decides how
 * parseResponse reads the reply: a bare array for nearest places, otherwise an object whose "data"
 * array holds the results. Every filter is optional and is left out of the JSON body when unset.
 */
package com.nordavex.ptf.imobile.request;

import android.location.Location;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStoresRequest extends BaseRequest<ArrayList<Place>> {
    private Country mCountry;
    private City mCity;
    /**
     * These -1 defaults are always overwritten, since every constructor ends in the full one; any
     * value not above zero leaves the field out of the body.
     */
    private int mOffset = -1;
    private int mLimit = -1;
    private List<Category> mCategories;
    private String mQuery;
    private Location mLoc;

    public GetStoresRequest(Country selectedCountry, City selectedCity, List<Category> selectedCategories, int limit, int offset, String query, Location loc) {
        this.mCity = selectedCity;
        this.mCountry = selectedCountry;
        this.mCategories = selectedCategories;
        this.mLimit = limit;
        this.mOffset = offset;
        this.mQuery = query;
        this.mLoc = loc;
    }

    public GetStoresRequest(int limit, int offset, Country selectedCountry, City selectedCity, List<Category> selectedCategories) {
        this(selectedCountry, selectedCity, selectedCategories, limit, offset, null, null);
    }

    /**
     * Passing 0 for limit and offset means neither is sent, so this request carries no paging.
     */
    public GetStoresRequest(Country selectedCountry, List<Category> selectedCategories) {
        this(selectedCountry, null, selectedCategories, 0, 0, null, null);
    }

    @Override
    protected void prepareRequest() {
        // The location picks the endpoint here and the response shape in parseResponse, so the two
        // checks must stay in step.
        if (mLoc == null) {
            setUrl(TaxFreeUrls.GET_PLACES);
        } else {
            setUrl(TaxFreeUrls.GET_NEARES_PLACES);
        }
        setMethod(RequestInfo.Method.POST);
        try {
            JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));

            if (mLimit > 0) {
                data.put("limit", mLimit);
            }

            if (mOffset > 0) {
                data.put("offset", mOffset);
            }

            if (mCountry != null) {
                data.put("country_id", mCountry.getId());
            }

            if (mCity != null) {
                data.put("city_id", mCity.getId());
            }

            // An empty list is treated like null and sends no "categories" key; otherwise the ids
            // go as a JSON array in list order, e.g. categories with ids 3 and 7 give [3,7].
            if (mCategories != null && mCategories.size() > 0) {
                JSONArray categories = new JSONArray();
                for (Category category : mCategories) {
                    categories.put(category.getId());
                }
                data.put("categories", categories);
            }

            // TextUtils.isEmpty covers both null and "", so a blank query sends no "phrase".
            if (!TextUtils.isEmpty(mQuery)) {
                data.put("phrase", mQuery);
            }

            if (mLoc != null) {
                data.put("lat", mLoc.getLatitude());
                data.put("lon", mLoc.getLongitude());
            }

            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetStoresRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<Place> parseResponse(JSONObject response) {
        ArrayList<Place> places;
        if (mLoc != null) {
            // nearest places come as a plain array
            JSONArray placesJson = response.optJSONArray("response");
            places = Jsoner.readCollectionOfObject(placesJson, Place.class);
        } else {
            JSONObject data = response.optJSONObject("response");
            // A missing or non-object "response" gives null here instead of a NullPointerException
            // on the next lookup.
            JSONArray placesJson = data == null ? null : data.optJSONArray("data");
            places = Jsoner.readCollectionOfObject(placesJson, Place.class);
        }

        return places;
    }
}
