/*
 * Posts the locale id, wrapped in the base "request" envelope, to the lists endpoint. The reply
 * only goes through BaseRequest's status check and yields no data.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get all lists; the response is not parsed
 */
public class GetAllListsRequest extends BaseRequest<ArrayList<RefundPlace>> {

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/countries/getAllLists");
        setMethod(RequestInfo.Method.POST);
        try {
            final JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetAllListsRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<RefundPlace> parseResponse(JSONObject response) {
        // This always returns null. A successful call therefore hands callers null, while a
        // non-200 status still throws from BaseRequest.readJson.
        return null;
    }
}
