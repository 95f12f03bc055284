/*
 * Fetches the contact list for the device locale. It posts the locale id under the base "request"
 * envelope and returns the reply's "response" array as Contact objects.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Contact;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get contacts
 */
public class GetContactsRequest extends BaseRequest<ArrayList<Contact>> {

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/contacts/getContacts/");
        setMethod(RequestInfo.Method.POST);
        JSONObject json = new JSONObject();
        try {
            json.put("locale", ConfigUtils.getLocaleId(getContext()));
            // setData sits inside the try, so a failed put means no body is set for this request.
            setData(json);
        } catch (JSONException e) {
            SysLog.e("GetContactsRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<Contact> parseResponse(JSONObject object) {
        // Contacts keep the server's order; nothing is filtered or sorted.
        return Jsoner.readCollectionOfObject(object.optJSONArray("response"), Contact.class);
    }
}
