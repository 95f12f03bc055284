/*
 * Loads a single Place through the ORMLite DAOs of the app's database helper. It then fills in the
 * place's City and Country by following the stored city id and the city's country id. The loader
 * is bound to the PLACE uri. attachCityAndCountry is shared with GetPlacesLoader, so both loaders
 * attach cities and countries in the same way.
 */
package com.nordavex.ptf.bopzy.loader;

import android.content.Context;

import com.arellomobile.android.anlibsupport.async.AbsDataBaseLoader;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.nordavex.ptf.app.TaxFreeDbHelper;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;

import java.sql.SQLException;

/**
 * Reads one stored place by id, with its city and country attached again from their tables (the
 * Place table does not keep them).
 */
public class GetPlaceLoader extends AbsDataBaseLoader<Place> {

    private final long mPlaceId;

    public GetPlaceLoader(Context context, long placeId) {
        super(context, TaxFreeDbHelper.PremierFreeUris.PLACE);
        mPlaceId = placeId;
    }

    @Override
    protected Place getResult() throws SQLException {
        final Dao<Place, Long> dao = getDBHelper().getDao(Place.class);
        final Place place = dao.queryForId(mPlaceId);
        // queryForId gives null for an unknown id, and that null is returned as the result without
        // querying the city or country tables.
        if (place != null) {
            attachCityAndCountry(getDBHelper(), place);
        }
        return place;
    }

    /**
     * Sets the place's city and its country from the local tables; either stays null when its row
     * is missing.
     */
    static void attachCityAndCountry(OrmLiteSqliteOpenHelper helper, Place place) throws SQLException {
        final Dao<City, Long> cityDao = helper.getDao(City.class);
        // A city id with no matching row sets the city to null explicitly, replacing any earlier
        // value.
        final City city = cityDao.queryForId(place.getCityId());
        place.setCity(city);
        // Without a city there is no country id to follow, so setCountry is never called and the
        // country keeps whatever the place already held.
        if (city != null) {
            final Dao<Country, Long> countryDao = helper.getDao(Country.class);
            place.setCountry(countryDao.queryForId(city.getCountryId()));
        }
    }
}
