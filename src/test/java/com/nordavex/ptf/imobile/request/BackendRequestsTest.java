/*
 * Runs the app's backend requests end to end: each one goes through a new TaxFreeNetworker, as the
 * app's worker would run it, against the server that startBackend launches once for the class. The
 * tests check what each request returns and in what order: localized city-guide lists, nearest
 * stores and refund points for a position, stores in pages, brands, refunds, contacts and cities,
 * and the error a refused request raises. Lists are mapped to titles or ids with map, so whole
 * lists can be compared at once.
 */
package com.nordavex.ptf.imobile.request;

import android.app.Application;
import android.location.Location;

import com.arellomobile.android.anlibsupport.network.AbsRequest;
import com.nordavex.ptf.AppHost;
import com.nordavex.ptf.app.TaxFreeNetworker;
import com.nordavex.ptf.imobile.dto.Brand;
import com.nordavex.ptf.imobile.dto.Category;
import com.nordavex.ptf.imobile.dto.City;
import com.nordavex.ptf.imobile.dto.Contact;
import com.nordavex.ptf.imobile.dto.Country;
import com.nordavex.ptf.imobile.dto.Place;
import com.nordavex.ptf.imobile.dto.Point;
import com.nordavex.ptf.imobile.dto.RefundPlace;
import com.nordavex.ptf.standin.BackendServer;
import com.nordavex.ptf.utils.ConfigUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The app's backend requests, each run through TaxFreeNetworker as its worker runs it, against the
 * backend stand-in (stubs/servers) that the anlib.redirect property points every backend host at.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest {

    /**
     * One server serves all tests of the class; it is started before the first test and stopped
     * after the last.
     */
    private static BackendServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = AppHost.startBackend();
    }

    @AfterClass
    public static void stopServer() {
        AppHost.stopBackend(sServer);
    }

    @Test
    public void cityGuideListsComeInTheChosenLanguage() throws Exception {
        // Stored before any request, since requests that send a body carry the locale and the
        // titles below depend on it.
        ConfigUtils.setLocaleId(app(), 3);
        ArrayList<Country> countries = perform(new GetCountriesRequest(GetCountriesRequest.RequestType.POINT));
        assertEquals(Arrays.asList("Франция/Париж", "Италия/Рим", "Испания/Мадрид"),
                map(countries, c -> c.getTitle() + "/" + c.getCity().getTitle()));

        // Categories are asked for the first country returned, so they depend on the country order
        // above.
        ArrayList<Category> categories = perform(new GetCountryCategoriesRequest(countries.get(0)));
        assertEquals(Arrays.asList("Музеи", "Достопримечательности", "Рынки"), map(categories, Category::getTitle));
        // The points request sends no body, so no locale: the server answers in its default language.
        assertEquals(Arrays.asList("Louvre", "Musée d'Orsay"),
                map(perform(new GetPointsRequest(countries.get(0), categories.get(0))), Point::getTitle));
    }

    @Test
    public void nearestStoresAndRefundPointsComeNearestFirst() throws Exception {
        Location rome = new Location("test");
        rome.setLatitude(41.89);
        rome.setLongitude(12.49);

        // The arguments after the position are a count and an offset, as the paged stores test
        // below shows; the four titles come back nearest first.
        ArrayList<Place> stores = perform(new GetNearestStoresRequest(rome, 4, 0));
        assertEquals(Arrays.asList("Verde Moda Roma", "Verde Moda Nice", "Kilowatt Milano", "Orbis Milano"),
                map(stores, Place::getTitle));
        // Distance of the nearest store, checked to within 0.01.
        assertEquals(1.91, stores.get(0).getDistance(), 0.01);
        assertEquals(Arrays.asList("Roma Fiumicino T3", "Nice Côte d'Azur Airport", "Milano centro refund desk",
                "Vienna Airport"), map(perform(new GetNearestRefundsRequest(null, rome, 4, 0)),
                RefundPlace::getOperator));
    }

    @Test
    public void storesOfACountryAndCategoryComeInPagesOfThirty() throws Exception {
        // Takes index 0 of the BRAND list and index 2 of the categories; the next line checks
        // these are the ones meant.
        Country france = perform(new GetCountriesRequest(GetCountriesRequest.RequestType.BRAND)).get(0);
        Category fashion = perform(new GetCategoriesRequest()).get(2);
        assertEquals("France/Fashion", france.getTitle() + "/" + fashion.getTitle());

        List<Category> categories = Arrays.asList(fashion);
        assertEquals(30, perform(new GetStoresRequest(30, 0, france, null, categories)).size());
        // Offset 30 gives the rest: the second page holds seven stores, so 37 match in all.
        assertEquals(Arrays.asList("Paris Boutique 30", "Paris Boutique 31", "Paris Boutique 32", "Paris Boutique 33",
                "Paris Boutique 34", "Paris Boutique 35", "Paris Boutique 36"),
                map(perform(new GetStoresRequest(30, 30, france, null, categories)), Place::getTitle));
    }

    @Test
    public void brandsOfACountryAndAllStoresOfABrand() throws Exception {
        Country italy = perform(new GetCountriesRequest(GetCountriesRequest.RequestType.BRAND)).get(1);
        ArrayList<Brand> brands = perform(new GetBrandsRequest(italy));
        assertEquals(Arrays.asList("Kilowatt", "Orbis Watches", "Verde Moda"), map(brands, Brand::getTitle));
        // The brand id is passed as a long, with a null country.
        assertEquals(Arrays.asList("Orbis Vendôme", "Orbis Milano"),
                map(perform(new GetStoresByBrandRequest((long) brands.get(1).getId(), null)), Place::getTitle));
    }

    @Test
    public void refundPointsOfACountry() throws Exception {
        // Austria is index 3 of the REFUND country list.
        Country austria = perform(new GetCountriesRequest(GetCountriesRequest.RequestType.REFUND)).get(3);
        assertEquals(Arrays.asList("Vienna Airport", "Vienna Stephansplatz desk"),
                map(perform(new GetRefundsRequest(austria)), RefundPlace::getOperator));
    }

    @Test
    public void contactsAndTheCachedCountriesAndCities() throws Exception {
        // France appears twice: there is one entry per contact, and duplicates are kept.
        assertEquals(Arrays.asList("France", "France", "Italy", "Spain"),
                map(perform(new GetContactsRequest()), Contact::getCountry));
        assertEquals(4, perform(new GetAllCountriesRequest()).size());
        assertEquals(Arrays.asList(11L, 12L, 21L, 22L, 31L, 32L, 41L),
                map(perform(new GetAllCitiesRequest()), City::getId));
    }

    @Test
    public void aRefusedRequestSurfacesItsStatusMessage() throws Exception {
        try {
            // Country id 99 is unknown to the server, which refuses the request; its status
            // message becomes the exception message.
            perform(new GetStoresByBrandRequest(1L, 99L));
            // Reached only if no exception was thrown.
            fail();
        } catch (BaseRequest.TaxFreeServiceException e) {
            assertEquals("Unknown country: 99.", e.getMessage());
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <R> R perform(AbsRequest<R> request) throws Exception {
        // Builds a new networker for each call, on the test application.
        return new TaxFreeNetworker(app()).performRequest(request);
    }

    private static <T, V> List<V> map(List<T> items, Function<T, V> value) {
        List<V> result = new ArrayList<V>();
        for (T item : items) {
            // Keeps the list order, so the order is checked too.
            result.add(value.apply(item));
        }
        return result;
    }
}
