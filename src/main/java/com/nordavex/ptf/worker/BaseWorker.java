/*
 * Base for the app's background workers: it resolves countries and cities from the local ORMLite
 * database, and it posts content-change notices for a URI. An empty table is filled once from the
 * server. Subclasses usually call getCity first and then getCountry with that city's country id
 * while they build results in doInBackground.
 */
package com.nordavex.ptf.worker;

import android.net.Uri;

import com.arellomobile.android.anlibsupport.async.AbsWorker;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.request.GetAllCitiesRequest;
import com.nordavex.ptf.imobile.request.GetAllCountriesRequest;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public abstract class BaseWorker<Result> extends AbsWorker<Result> {

	/**
	 * Looks the id up locally first. The full list is fetched only when the table has no rows at
	 * all, so a missing id in a filled table returns null without a network call.
	 */
	public Country getCountry(long countryId) throws SQLException, NetworkException {
		final Dao<Country, Long> dao = getDBHelper().getDao(Country.class);
		Country country = dao.queryForId(countryId);
		if (country == null) {
			if (dao.countOf() == 0) {
				final ArrayList<Country> countries = getNetworker().performRequest(new GetAllCountriesRequest());
				try {
					// Rows are written in one batch. Any failure is logged and rethrown as
					// SQLException, so callers see one exception type.
					dao.callBatchTasks(new Callable<Boolean>() {
						@Override
						public Boolean call() throws SQLException {
							for (Country country : countries) {
								dao.createOrUpdate(country);
							}
							return null;
						}
					});
				} catch (Exception e) {
					SysLog.e("BaseWorker", "error save countries", e);
					throw new SQLException("error save countries", e);
				}
				// Queried again after the save. The result is still null if the server list lacked
				// this id.
				country = dao.queryForId(countryId);
			}
		}
		return country;
	}


	/**
	 * Same lookup as getCountry, with one difference: a missing id in a non-empty table yields a
	 * new empty City rather than null. So null comes back only when the table was just filled and
	 * the id was still absent.
	 */
	public City getCity(long cityId) throws SQLException, NetworkException {
		final Dao<City, Long> dao = getDBHelper().getDao(City.class);
		City city = dao.queryForId(cityId);
		if (city == null) {
			if (dao.countOf() == 0) {
				final ArrayList<City> cities = getNetworker().performRequest(new GetAllCitiesRequest());
				try {
					dao.callBatchTasks(new Callable<Boolean>() {
						@Override
						public Boolean call() throws SQLException {
							for (City city : cities) {
								dao.createOrUpdate(city);
							}
							return null;
						}
					});
				} catch (Exception e) {
					SysLog.e("BaseWorker", "error save cities", e);
					throw new SQLException("error save cities", e);
				}
				city = dao.queryForId(cityId);
			} else {
				city = new City();
			}
		}
		return city;
	}

	/**
	 * A non-null id is appended as a path segment, so a uri ending in place with id 7 becomes
	 * place/7. Observers of that URI are then notified through the content resolver.
	 */
	protected void notifyDataSetChange(Uri uri, Number id) {
		if (id != null) {
			uri = Uri.withAppendedPath(uri, String.valueOf(id));
		}

		getContext().getContentResolver().notifyChange(uri, null);
	}
}
