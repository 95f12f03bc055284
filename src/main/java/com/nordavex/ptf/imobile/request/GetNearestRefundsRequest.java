/*
 * Fetches a page of refund places nearest the user's position. The constructor stores the location
 * and paging values. prepareRequest posts them with the locale id, and the reply's "response"
 * array comes back as RefundPlace objects.
 */
package com.nordavex.ptf.imobile.request;

import android.location.Location;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get nearest refund places from user position
 */
public class GetNearestRefundsRequest extends BaseRequest<ArrayList<RefundPlace>> {

    private Location mLocation;
    private int mLimit;
    private int mOffset;


    /**
     * loc must be non-null, because prepareRequest reads its longitude and latitude.
     */
    public GetNearestRefundsRequest(Country country, Location loc, int limit, int offset) {
        mLocation = loc;
        mLimit = limit;
        mOffset = offset;
    }

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/refund_places/getNearestRefundPlaces");
        setMethod(RequestInfo.Method.POST);
        try {
            final JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));
            // Coordinates are sent as separate decimal "lon" and "lat" fields, taken straight from
            // the Location.
            data.put("lon", mLocation.getLongitude());
            data.put("lat", mLocation.getLatitude());
            // limit and offset are posted unchanged; for example, limit 20 and offset 40 become
            // "limit":20,"offset":40.
            data.put("limit", mLimit);
            data.put("offset", mOffset);
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetNearestRefundsRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<RefundPlace> parseResponse(JSONObject response) {
        JSONArray centers = response.optJSONArray("response");
        return Jsoner.readCollectionOfObject(centers, RefundPlace.class);
    }
}
