/*
 * Loads all Place rows through ORMLite, then runs GetPlaceLoader.attachCityAndCountry on each.
 * Every place therefore costs up to two extra queries, and an empty table gives an empty list with
 * no further queries.
 */
package com.nordavex.ptf.bopzy.loader;

import android.content.Context;

import com.arellomobile.android.anlibsupport.async.AbsDataBaseLoader;
import com.j256.ormlite.dao.Dao;
import com.nordavex.ptf.app.TaxFreeDbHelper;
import com.nordavex.ptf.imobile.dto.Place;

import java.sql.SQLException;
import java.util.List;

/**
 * Reads every stored place, each with its city and country attached again; reloads when the
 * workers report new places.
 */
public class GetPlacesLoader extends AbsDataBaseLoader<List<Place>> {

    public GetPlacesLoader(Context context) {
        super(context, TaxFreeDbHelper.PremierFreeUris.PLACE);
    }

    @Override
    protected List<Place> getResult() throws SQLException {
        final Dao<Place, Long> dao = getDBHelper().getDao(Place.class);
        final List<Place> places = dao.queryForAll();
        // Each place is changed in place, so the returned list holds the same objects the DAO
        // produced.
        for (Place place : places) {
            GetPlaceLoader.attachCityAndCountry(getDBHelper(), place);
        }
        return places;
    }
}
