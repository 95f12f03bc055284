/*
 * Fetches countries for one of several listings, and the chosen RequestType supplies the endpoint.
 * The body carries only the locale id. The reply's "response" array is read twice, once as
 * countries and once as cities, and each country is given the city parsed from the same array
 * entry.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get countries
 */
public class GetCountriesRequest extends BaseRequest<ArrayList<Country>> {

    /**
     * Each constant pairs an endpoint with a worker id; only requestUrl is read in this class.
     */
    public enum RequestType {
        PLACE("getCountriesPlacesWorkerId", "http://api.refundapp.example/Service/countries/getPlaceCountries/"),
        BRAND("getCountriesBrandWorkerId", "http://api.refundapp.example/Service/countries/getBrandsCountries/"),
        REFUND("getCountriesRefundWorkerId", "http://api.refundapp.example/Service/countries/getRefundPlaceCountries/"),
        POINT("getCountriesPointWorkerId", "http://api.refundapp.example/Service/points/countries/"),;

        public final String requestUrl;

        public final String workerId;

        RequestType(String id, String url) {
            workerId = id;
            requestUrl = url;
        }
    }

    private RequestType mRequestType;

    /**
     * requestType must be non-null, because prepareRequest reads its URL.
     */
    public GetCountriesRequest(RequestType requestType) {
        mRequestType = requestType;
    }

    @Override
    protected void prepareRequest() {
        setUrl(mRequestType.requestUrl);
        setMethod(RequestInfo.Method.POST);
        try {
            final JSONObject data = new JSONObject();
            data.put("locale", ConfigUtils.getLocaleId(getContext()));
            setData(data);
        } catch (JSONException e) {
            SysLog.e("GetCountriesRequest", e.getMessage());
        }
    }

    @Override
    protected ArrayList<Country> parseResponse(JSONObject object) {
        JSONArray countries = object.optJSONArray("response");
        ArrayList<Country> countryArrayList = Jsoner.readCollectionOfObject(countries, Country.class);
        // Each array entry is read a second time as a City, so the city data comes from the same
        // JSON objects as the country data.
        ArrayList<City> cityArrayList = Jsoner.readCollectionOfObject(countries, City.class);

        // Countries and cities are paired by position: with three entries, country 0 gets city 0,
        // country 1 gets city 1, and so on. If the city list is shorter, the remaining countries
        // get no setCity call. An empty or null city list skips pairing entirely.
        if (cityArrayList != null && cityArrayList.size() > 0) {
            Iterator<Country> countryIterator = countryArrayList.iterator();
            Iterator<City> cityIterator = cityArrayList.iterator();

            while (countryIterator.hasNext()) {
                Country country = countryIterator.next();
                if (cityIterator.hasNext()) {
                    country.setCity(cityIterator.next());
                }
            }
        }
        return countryArrayList;
    }
}
