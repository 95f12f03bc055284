/*
 * Holds the backend addresses as string constants built by concatenation. A picture base is
 * extended with per-kind image folders, and a service root is split into per-area API prefixes.
 * The public endpoint strings that request classes pass to setUrl are built from those prefixes.
 * The private prefixes are visible only here and serve just to compose the public constants.
 */
package com.nordavex.ptf.imobile.request;

public class TaxFreeUrls {
    public static final String PIC_BASE_URL = "http://backend.example/app/img/";
    /**
     * Each image folder extends PIC_BASE_URL by one path segment.
     */
    public static final String PIC_PLACE = PIC_BASE_URL + "places/";
    public static final String PIC_COUNTRY = PIC_BASE_URL + "countries/";
    public static final String PIC_REFUND = PIC_BASE_URL + "refund_places/";
    public static final String PIC_POINTS = PIC_BASE_URL + "points/";

    public static final String INFO_URL = "http://backend.example/app/files/information.html";

    /**
     * A separate absolute service address, not derived from the service root below.
     */
    public static final String BOPZY_SERVICE_URL = "https://apidemo.bopzy.com/user/BopzyUserApi.svc/json/BopzyRequest";

    private static final String SITE_BASE_URL = "http://backend.example/app/";
    private static final String SERVICE_URL = "http://www.backend.example/app/Service/";

    /**
     * Each private *_API prefix is SERVICE_URL plus an area folder; the public constants add the
     * method name, some with a trailing slash and some without.
     */
    private static final String CONTACTS_API = SERVICE_URL + "contacts/";
    public static final String GET_CONTACTS = CONTACTS_API + "getContacts/";

    private static final String POINTS_API = SERVICE_URL + "points/";
    public static final String GET_POINTS_COUNTRIES = POINTS_API + "countries/";
    public static final String GET_POINTS_POINTS = POINTS_API + "points/";
    public static final String GET_POINTS_CATEGORIES = POINTS_API + "categories/";

    private static final String REFUND_API = SERVICE_URL + "refund_places/";
    public static final String GET_REFUND = REFUND_API + "getRefundPlaces";
    public static final String GET_REFUND_BY_LOCATION = REFUND_API + "getNearestRefundPlaces";

    private static final String LANG_API = SERVICE_URL + "languages/";
    public static final String GET_LANGUAGES = LANG_API + "getLanguages/";

    private static final String CATEGORIES_API = SERVICE_URL + "categories/";
    public static final String GET_CATEGORIES = CATEGORIES_API + "getCategories/";

    private static final String COUNTRIES_API = SERVICE_URL + "countries/";
    public static final String GET_ALL_LISTS = COUNTRIES_API + "getAllLists";
    public static final String GET_REFUNDS_COUNTRIES = COUNTRIES_API + "getRefundPlaceCountries/";
    public static final String GET_PLACE_COUNTRIES = COUNTRIES_API + "getPlaceCountries/";
    public static final String GET_BRANDS_COUNTRIES = COUNTRIES_API + "getBrandsCountries/";
    public static final String GET_ALL_COUNTRIES = COUNTRIES_API + "getAllCountries/";
    public static final String GET_ALL_CITIES = COUNTRIES_API + "getAllCities/";

    private static final String BRANDS_API = SERVICE_URL + "brands/";
    public static final String GET_BRANDS = BRANDS_API + "getBrands";

    private static final String PLACES_API = SERVICE_URL + "places/";
    public static final String GET_PLACES = PLACES_API + "getPlaces";
    /**
     * GET_NEAREST_STORES and GET_NEARES_PLACES name the same method and differ only by the
     * trailing slash; GetStoresRequest uses GET_NEARES_PLACES for location searches and GET_PLACES
     * otherwise.
     */
    public static final String GET_NEAREST_STORES = PLACES_API + "getNearestPlaces/";
    public static final String GET_NEARES_PLACES = PLACES_API + "getNearestPlaces";
    public static final String GET_PLACES_BY_BRAND = PLACES_API + "getPlacesByBrand";
}
