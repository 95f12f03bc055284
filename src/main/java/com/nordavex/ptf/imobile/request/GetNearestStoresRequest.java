/*
 * Fetches a page of places nearest the user's position. The constructor stores the location, limit
 * and offset, and prepareRequest posts them with the locale id. The reply's "response" array
 * becomes Place objects.
 */
package com.nordavex.ptf.imobile.request;

import android.location.Location;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get nearest places from user position
 */
public class GetNearestStoresRequest extends BaseRequest<ArrayList<Place>> {

    private Location mLocation;
    private int mLimit;
    private int mOffset;

    /**
     * loc must be non-null, because prepareRequest reads its coordinates.
     */
    public GetNearestStoresRequest(Location loc, int limit, int offset) {
        mLocation = loc;
        mLimit = limit;
        mOffset = offset;
    }

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/places/getNearestPlaces/");
        setMethod(RequestInfo.Method.POST);
        try {
            final JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));
            data.put("lon", mLocation.getLongitude());
            data.put("lat", mLocation.getLatitude());
            // Paging values are passed through as given; limit 10 with offset 0 is posted as
            // "limit":10,"offset":0.
            data.put("limit", mLimit);
            data.put("offset", mOffset);
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetNearestStoresRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<Place> parseResponse(JSONObject response) {
        JSONArray places = response.optJSONArray("response");
        // Places keep the order in which the server returns them.
        return Jsoner.readCollectionOfObject(places, Place.class);
    }
}
