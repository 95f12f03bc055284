/*
 * Fetches the points of one category within one country. Both ids are built into the URL path, no
 * body is set, and the reply's "response" array becomes Point objects.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Point;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Get list of points by country and category
 */
public class GetPointsRequest extends BaseRequest<ArrayList<Point>> {

    private Category mCategory;
    private Country mCountry;


    public GetPointsRequest(Country country, Category category) {
        mCategory = category;
        mCountry = country;
    }

    @Override
    protected void prepareRequest() {
        // Country 3 and category 5 give a URL ending in "/3/5". Both objects must be non-null when
        // this runs.
        setUrl("http://api.refundapp.example/Service/points/points//" +
                mCountry.getId() + "/" + mCategory.getId());
        setMethod(RequestInfo.Method.POST);
    }

    @Override
    protected ArrayList<Point> parseResponse(JSONObject response) {
        JSONArray points = response.optJSONArray("response");
        // Points keep the server's order; no filtering is applied.
        return Jsoner.readCollectionOfObject(points, Point.class);
    }
}
