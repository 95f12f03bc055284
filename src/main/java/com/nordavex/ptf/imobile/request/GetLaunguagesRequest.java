/*
 * Fetches the list of languages. No body is set, so no locale and no "request" envelope is sent.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Language;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get all languages
 */
public class GetLaunguagesRequest extends BaseRequest<ArrayList<Language>> {

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/languages/getLanguages/");
        setMethod(RequestInfo.Method.POST);
    }

    @Override
    protected ArrayList<Language> parseResponse(JSONObject response) {
        JSONArray langArray = response.optJSONArray("response");
        // The "response" array maps one-to-one onto Language objects, in the server's order.
        return Jsoner.readCollectionOfObject(langArray, Language.class);
    }
}
