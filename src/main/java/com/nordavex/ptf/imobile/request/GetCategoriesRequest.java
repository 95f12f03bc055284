/*
 * Fetches all categories for the device locale and returns them sorted alphabetically by title,
 * ignoring case.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get all categories
 */
public class GetCategoriesRequest extends BaseRequest<ArrayList<Category>> {

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/categories/getCategories/");
        setMethod(RequestInfo.Method.POST);

        try {
            final JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));
            // The locale object is wrapped under "request" by BaseRequest.setData(Object) before
            // it is sent.
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetCategoriesRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<Category> parseResponse(JSONObject response) {
        ArrayList<Category> categories = Jsoner.readCollectionOfObject(response.optJSONArray("response"), Category.class);
        // No untitled entries are removed first, so every category must have a non-null title, or
        // the comparator throws NullPointerException.
        Collections.sort(categories, new Comparator<Category>() {
            @Override
            public int compare(Category lhs, Category rhs) {
                // This sort is case-insensitive, so "adidas" comes before "Zara", the reverse of
                // GetBrandsRequest's case-sensitive order.
                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
            }
        });
        return categories;
    }
}
