/*
 * Fetches the refund places of one country. The body carries only country_id, with no locale, and
 * the places are read one level deeper, from the "data" array inside "response".
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.RefundPlace;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get refund places
 */
public class GetRefundsRequest extends BaseRequest<ArrayList<RefundPlace>> {

    private Country mCountry;

    /**
     * country must be non-null, because prepareRequest reads its id.
     */
    public GetRefundsRequest(Country country) {
        mCountry = country;
    }

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/refund_places/getRefundPlaces");
        setMethod(RequestInfo.Method.POST);
        try {
            final JSONObject data = new JSONObject();
            data.put("country_id", mCountry.getId());
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetRefundsRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<RefundPlace> parseResponse(JSONObject response) {
        // If "response" is missing or is not an object, the method returns null without reading
        // further.
        JSONObject jsonObject = response.optJSONObject("response");
        if (jsonObject == null)
            return null;

        // The expected reply shape is {"response":{"data":[...]}}; the array under "data" becomes
        // RefundPlace objects.
        JSONArray centers = jsonObject.optJSONArray("data");
        return Jsoner.readCollectionOfObject(centers, RefundPlace.class);
    }
}
