/*
 * Fetches the brands for a country and returns them sorted by title. prepareRequest reads the
 * country given to the constructor and posts its id with the locale. parseResponse drops brands
 * without a title, then orders the rest.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.Brand;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get all brands by country
 */
public class GetBrandsRequest extends BaseRequest<ArrayList<Brand>> {

    private Country mCountry;

    public GetBrandsRequest(Country selectedCountry) {
        mCountry = selectedCountry;
    }

    @Override
    protected void prepareRequest() {
        setUrl("http://api.refundapp.example/Service/brands/getBrands");
        setMethod(RequestInfo.Method.POST);
        try {
            final JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));
            // With a null country, no country_id key is sent at all rather than a JSON null, so
            // only the locale is posted.
            if (mCountry != null) {
                data.put("country_id", mCountry.getId());
            }
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetBrandsRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<Brand> parseResponse(JSONObject response) {
        JSONArray brands = response.optJSONArray("response");
        ArrayList<Brand> brandsList = Jsoner.readCollectionOfObject(brands, Brand.class);
        Iterator<Brand> iterator = brandsList.iterator();
        while (iterator.hasNext()) {
            Brand brand = iterator.next();
            // Removing untitled brands first lets the comparator below call getTitle() without a
            // null check.
            if (brand.getTitle() == null)
                iterator.remove();
        }

        Collections.sort(brandsList, new Comparator<Brand>() {
            @Override
            public int compare(Brand lhs, Brand rhs) {
                // This ordering is case-sensitive: "Zara" sorts before "adidas" because uppercase
                // letters have lower char values.
                return lhs.getTitle().compareTo(rhs.getTitle());
            }
        });

        return brandsList;
    }
}
