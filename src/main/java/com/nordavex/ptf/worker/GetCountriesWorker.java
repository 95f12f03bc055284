/*
 * Fetches countries for one request type and returns them sorted by title. The public ID comes
 * from the request type, so each type has its own worker id.
 */
package com.nordavex.ptf.worker;

import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.request.GetCountriesRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class GetCountriesWorker extends BaseWorker<ArrayList<Country>> {
    public final String ID;
    private final GetCountriesRequest.RequestType mRequestType;

    public GetCountriesWorker(GetCountriesRequest.RequestType requestType) {
        ID = requestType.workerId;
        mRequestType = requestType;
        setNeedCacheData(true);
    }

    @Override
    protected ArrayList<Country> doInBackground() throws Exception {
        ArrayList<Country> countries = getNetworker().performRequest(new GetCountriesRequest(mRequestType));

        // Null titles count as empty strings, so those countries sort first. compareTo is
        // case-sensitive, so "Zambia" sorts before "austria".
        Collections.sort(countries, new Comparator<Country>() {

            @Override
            public int compare(Country lhs, Country rhs) {
            	String ltitle = lhs.getTitle();
            	String rtitle = rhs.getTitle();
            	if (ltitle==null){
            		ltitle = "";
            	}
            	if (rtitle ==null){
            		rtitle = "";
            	}
                return ltitle.compareTo(rtitle);
            }
        });

        return countries;
    }

}
