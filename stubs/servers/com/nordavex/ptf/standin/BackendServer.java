/*
 * Answers as the app's backend over plain HTTP from one JSON data file. The constructor reads the
 * file, indexes countries, cities, categories, point categories and brands by _id, turns each
 * store_series entry into numbered stores and gathers every picture name. Only then does it bind a
 * loopback port, so a bad or missing file makes start() throw an IOException before any port is
 * open. Every request goes to handle, which drops a leading /app and sends Service POSTs through
 * answer to respond; the endpoint builders check ids through known and throw Refusal, which answer
 * turns into a status_code body that is still sent as HTTP 200. Stores, refund points and points
 * of interest find their country through their city, and nearest and paged lists share page,
 * withDistance and distance. The data and picture paths are relative, so start() must run with the
 * project folder as the working directory.
 */
package com.nordavex.ptf.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's own backend and image host (api.refundapp.example, www.backend.example,
 * backend.example, assets.example, info.example), for tests and the start command only. A plain-http
 * server on a free 127.0.0.1 port that computes every answer from the request and a data file
 * (stubs/servers/backend-data.json).
 * <ul>
 * <li>POST [/app]/Service/... with a {"request": {...}} body (or none) answers HTTP 200 and
 * {"status_code": 200, "status_message": "OK", "response": ...}, items wrapped per model
 * ({"Place": {...}, "0": {"distance": km}}); a request it refuses (an unknown country, category or brand,
 * a missing or malformed value) gets {"status_code": 400 or 404, "status_message": text}. A path ending
 * in "/" is the same endpoint as without it. Texts come in the "locale" language (1 en ... 7 es).</li>
 * <li>GET/HEAD [/app]/img/{countries,places,points,refund_places,brands}/NAME: one placeholder PNG
 * (picture.png beside this file) for every picture the data names, with an ETag; other names 404.</li>
 * <li>GET [/app]/files/information.html: the information page.</li>
 * </ul>
 * Run alone: main prints its address and the anlib.redirect value, then serves until stopped.
 */
public final class BackendServer {

    /** Every backend host the app's code names; the redirect pairs point each of them here. */
    private static final String[] ORIGINS = {"http://api.refundapp.example", "http://www.backend.example",
            "http://backend.example", "http://assets.example", "http://info.example"};
    private static final File DEFAULT_DATA = new File("stubs/servers/backend-data.json");
    private static final Pattern POINTS = Pattern.compile("points/points/+([^/]+)/([^/]+)/?");
    private static final Pattern POINT_CATEGORIES = Pattern.compile("points/categories/([^/]+)/?");
    private static final File PICTURE = new File("stubs/servers/com/nordavex/ptf/standin/picture.png");

    private final HttpServer mServer;
    private final JSONObject mData;
    private final Map<Long, JSONObject> mCountries = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> mCities = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> mCategories = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> mPointCategories = new LinkedHashMap<Long, JSONObject>();
    private final Map<Long, JSONObject> mBrands = new LinkedHashMap<Long, JSONObject>();
    private final List<JSONObject> mStores = new ArrayList<JSONObject>();
    private final Set<String> mPictures = new HashSet<String>();
    private final byte[] mPicture;

    /** A request the backend answers with a status_code other than 200. */
    private static final class Refusal extends Exception {
        private final int mCode;

        Refusal(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    private BackendServer(File data) throws IOException {
        try {
            mData = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            index(mData.getJSONArray("countries"), mCountries);
            index(mData.getJSONArray("cities"), mCities);
            index(mData.getJSONArray("categories"), mCategories);
            index(mData.getJSONArray("point_categories"), mPointCategories);
            index(mData.getJSONArray("brands"), mBrands);
            for (JSONObject brand : mBrands.values()) {
                mPictures.add("brands/" + brand.getString("image"));
                mPictures.add("brands/" + brand.getString("logo"));
            }
            for (JSONObject country : mCountries.values()) {
                mPictures.add("countries/" + country.getString("picture"));
            }
            JSONArray stores = mData.getJSONArray("stores");
            for (int i = 0; i < stores.length(); i++) {
                mStores.add(stores.getJSONObject(i));
            }
            JSONArray series = mData.getJSONArray("store_series");
            for (int i = 0; i < series.length(); i++) {
                expandSeries(series.getJSONObject(i));
            }
            for (JSONObject store : mStores) {
                mPictures.add("places/" + store.getString("picture"));
            }
            for (JSONObject point : list("points")) {
                mPictures.add("points/" + point.getString("picture"));
            }
            for (JSONObject refund : list("refund_points")) {
                mPictures.add("refund_places/" + refund.getString("picture"));
            }
        } catch (JSONException e) {
            throw new IOException("bad data file " + data, e);
        }
        mPicture = Files.readAllBytes(PICTURE.toPath());
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts on a free loopback port with stubs/servers/backend-data.json (path from the project folder). */
    public static BackendServer start() throws IOException {
        return new BackendServer(DEFAULT_DATA);
    }

    public void stop() {
        mServer.stop(0);
    }

    /** This server's address, "http://127.0.0.1:PORT". */
    public String baseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /**
     * The value for the anlib.redirect property (comma-separated "prefix=replacement" pairs) that points
     * every backend host of the app here; join it to other servers' pairs with a comma.
     */
    public String redirectPairs() {
        StringBuilder pairs = new StringBuilder();
        for (String origin : ORIGINS) {
            pairs.append(pairs.length() == 0 ? "" : ",").append(origin).append('=').append(baseUrl());
        }
        return pairs.toString();
    }

    /** Starts the server alone, prints where it is, and serves until the process is stopped. */
    public static void main(String[] args) throws Exception {
        BackendServer server = start();
        System.out.println("Backend stand-in on " + server.baseUrl());
        System.out.println("-Danlib.redirect=" + server.redirectPairs());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/app/")) {
                path = path.substring(4);
            }
            if (path.startsWith("/Service/") && "POST".equals(method)) {
                byte[] reply = answer(path.substring(9), readBody(exchange.getRequestBody()));
                if (reply == null) {
                    send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", reply);
                }
            } else if (path.startsWith("/img/") && mPictures.contains(path.substring(5))
                    && ("GET".equals(method) || "HEAD".equals(method))) {
                String etag = "\"" + Integer.toHexString(path.hashCode()) + "\"";
                exchange.getResponseHeaders().set("ETag", etag);
                if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                    exchange.sendResponseHeaders(304, -1);
                } else if ("HEAD".equals(method)) {
                    exchange.getResponseHeaders().set("Content-Type", "image/png");
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    send(exchange, 200, "image/png", mPicture);
                }
            } else if (path.equals("/files/information.html") && ("GET".equals(method) || "HEAD".equals(method))) {
                send(exchange, 200, "text/html; charset=utf-8", informationPage().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The JSON reply of a service endpoint, or null if there is no such endpoint. */
    private byte[] answer(String endpoint, String body) throws JSONException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject();
            if (body.length() > 0) {
                try {
                    request = new JSONObject(body).getJSONObject("request");
                } catch (JSONException e) {
                    throw new Refusal(400, "The body is not {\"request\": {...}}.");
                }
            }
            Object response = respond(endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint,
                    request);
            if (response == null) {
                return null;
            }
            reply.put("status_code", 200).put("status_message", "OK").put("response", response);
        } catch (Refusal refusal) {
            reply.put("status_code", refusal.mCode).put("status_message", refusal.getMessage());
        }
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Object respond(String endpoint, JSONObject request) throws Refusal, JSONException {
        int locale = request.optInt("locale", 1);
        switch (endpoint) {
            case "languages/getLanguages":
                JSONArray languages = new JSONArray();
                for (JSONObject language : list("languages")) {
                    languages.put(new JSONObject().put("Language", language));
                }
                return languages;
            case "contacts/getContacts":
                return contacts(locale);
            case "categories/getCategories":
                return categories(mCategories.values(), locale);
            case "countries/getAllCountries":
                return countries(mCountries.values(), false, locale);
            case "countries/getAllCities":
                JSONArray cities = new JSONArray();
                for (JSONObject city : mCities.values()) {
                    cities.put(cityItem(city, locale));
                }
                return cities;
            case "countries/getAllLists":
                return new JSONObject().put("countries", countries(mCountries.values(), true, locale))
                        .put("categories", categories(mCategories.values(), locale));
            case "countries/getPlaceCountries":
            case "countries/getBrandsCountries":
            case "countries/getRefundPlaceCountries":
            case "points/countries":
                return countries(countriesHaving(endpoint), true, locale);
            case "brands/getBrands":
                return brands(request, locale);
            case "places/getPlaces":
                return new JSONObject().put("data", places(request, false, locale));
            case "places/getNearestPlaces":
                return places(request, true, locale);
            case "places/getPlacesByBrand":
                return places(request, false, locale);
            case "refund_places/getRefundPlaces":
                if (!request.has("country_id")) {
                    throw new Refusal(400, "country_id is required.");
                }
                return new JSONObject().put("data", refunds(request, false, locale));
            case "refund_places/getNearestRefundPlaces":
                return refunds(request, true, locale);
            default:
                break;
        }
        Matcher points = POINTS.matcher(endpoint);
        if (points.matches()) {
            long country = country(number(points.group(1), "country")).getLong("_id");
            long category = known(mPointCategories, number(points.group(2), "category"), "category").getLong("_id");
            JSONArray result = new JSONArray();
            for (JSONObject point : list("points")) {
                if (countryOf(point) == country && point.getLong("category_id") == category) {
                    result.put(pointItem(point, locale));
                }
            }
            return result;
        }
        Matcher pointCategories = POINT_CATEGORIES.matcher(endpoint);
        if (pointCategories.matches()) {
            long country = country(number(pointCategories.group(1), "country")).getLong("_id");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject category : mPointCategories.values()) {
                for (JSONObject point : list("points")) {
                    if (countryOf(point) == country && point.getLong("category_id") == category.getLong("_id")) {
                        found.add(category);
                        break;
                    }
                }
            }
            return categories(found, locale);
        }
        return null;
    }

    private JSONArray contacts(int locale) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject contact : list("contacts")) {
            JSONObject item = new JSONObject().put("_id", contact.getLong("_id")).put("language_id", locale)
                    .put("country", text(mCountries.get(contact.getLong("country_id")).get("title"), locale));
            for (String key : new String[]{"phone", "fax", "email", "address", "description"}) {
                item.put(key, text(contact.get(key), locale));
            }
            result.put(new JSONObject().put("Contact", item));
        }
        return result;
    }

    private JSONArray categories(Iterable<JSONObject> categories, int locale) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject category : categories) {
            result.put(new JSONObject().put("Category", new JSONObject().put("_id", category.getLong("_id"))
                    .put("language_id", locale).put("title", text(category.get("title"), locale))));
        }
        return result;
    }

    /** Countries with their capital as {"Country": {...}, "City": {...}}, or the Country part alone. */
    private JSONArray countries(Iterable<JSONObject> countries, boolean withCapital, int locale) throws JSONException {
        JSONArray result = new JSONArray();
        for (JSONObject country : countries) {
            long id = country.getLong("_id");
            int places = 0;
            for (JSONObject store : mStores) {
                places += countryOf(store) == id ? 1 : 0;
            }
            int refunds = 0;
            for (JSONObject refund : list("refund_points")) {
                refunds += countryOf(refund) == id ? 1 : 0;
            }
            JSONObject item = new JSONObject().put("Country", new JSONObject().put("_id", id).put("language_id", locale)
                    .put("places", places).put("refunds", refunds).put("title", text(country.get("title"), locale))
                    .put("population", country.getString("population"))
                    .put("minimum_purchase_amount", country.getString("minimum_purchase_amount"))
                    .put("picture", country.getString("picture")));
            if (withCapital) {
                item.put("City", cityItem(mCities.get(country.getLong("capital_id")), locale).get("City"));
            }
            result.put(item);
        }
        return result;
    }

    /** The countries that have stores, stores of a brand, refund points or points of interest. */
    private List<JSONObject> countriesHaving(String endpoint) throws JSONException {
        List<JSONObject> things = endpoint.startsWith("points/") ? list("points")
                : endpoint.endsWith("RefundPlaceCountries") ? list("refund_points") : mStores;
        boolean brandsOnly = endpoint.endsWith("BrandsCountries");
        Set<Long> ids = new HashSet<Long>();
        for (JSONObject thing : things) {
            if (!brandsOnly || thing.has("brand_id")) {
                ids.add(countryOf(thing));
            }
        }
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (JSONObject country : mCountries.values()) {
            if (ids.contains(country.getLong("_id"))) {
                result.add(country);
            }
        }
        return result;
    }

    private JSONObject cityItem(JSONObject city, int locale) throws JSONException {
        return new JSONObject().put("City", new JSONObject().put("_id", city.getLong("_id"))
                .put("title", text(city.get("title"), locale)).put("country_id", city.getLong("country_id"))
                .put("language_id", locale));
    }

    /** Brands in title order, only those with a store in country_id when it is given. */
    private JSONArray brands(JSONObject request, int locale) throws Refusal, JSONException {
        Long country = request.has("country_id") ? country(request.opt("country_id")).getLong("_id") : null;
        JSONArray result = new JSONArray();
        for (JSONObject brand : mBrands.values()) {
            boolean sold = country == null;
            for (JSONObject store : mStores) {
                sold = sold || store.optLong("brand_id") == brand.getLong("_id") && countryOf(store) == country;
            }
            if (sold) {
                JSONObject item = new JSONObject().put("_id", brand.getLong("_id"))
                        .put("title", text(brand.get("title"), locale))
                        .put("description", text(brand.get("description"), locale))
                        .put("image", brand.getString("image")).put("logo", brand.getString("logo"));
                result.put(new JSONObject().put("Brand", item));
            }
        }
        return result;
    }

    /**
     * Stores that pass every filter the request gives (country_id, city_id, categories, brand_id, phrase in
     * the title), nearest first when asked for the nearest, then offset and limit.
     */
    private JSONArray places(JSONObject request, boolean nearest, int locale) throws Refusal, JSONException {
        Long country = request.has("country_id") ? country(request.opt("country_id")).getLong("_id") : null;
        Long city = request.has("city_id") ? known(mCities, request.opt("city_id"), "city").getLong("_id") : null;
        Long brand = request.has("brand_id") ? known(mBrands, request.opt("brand_id"), "brand").getLong("_id") : null;
        Set<Long> categories = null;
        if (request.has("categories")) {
            JSONArray ids = request.optJSONArray("categories");
            if (ids == null) {
                throw new Refusal(400, "categories must be a list of ids.");
            }
            categories = new HashSet<Long>();
            for (int i = 0; i < ids.length(); i++) {
                categories.add(known(mCategories, ids.opt(i), "category").getLong("_id"));
            }
        }
        String phrase = request.optString("phrase", "").toLowerCase(Locale.ROOT);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject store : mStores) {
            if ((country == null || countryOf(store) == country)
                    && (city == null || store.getLong("city_id") == city)
                    && (brand == null || store.optLong("brand_id") == brand)
                    && (categories == null || categories.contains(store.getLong("category_id")))
                    && text(store.get("title"), locale).toLowerCase(Locale.ROOT).contains(phrase)) {
                found.add(store);
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject store : page(found, request, nearest)) {
            JSONObject place = new JSONObject();
            place.put("_id", store.getLong("_id")).put("language_id", locale).put("user_id", 1)
                    .put("city_id", store.getLong("city_id"));
            for (String key : new String[]{"title", "phone", "description", "picture", "address_1", "address_2",
                    "opening_hours"}) {
                place.put(key, text(store.opt(key), locale));
            }
            place.put("lat", store.getDouble("lat")).put("lon", store.getDouble("lon"))
                    .put("post_code", store.getString("post_code"));
            result.put(withDistance(new JSONObject().put("Place", place), store, request));
        }
        return result;
    }

    /** Refund points of country_id (or all), nearest first when asked for the nearest, then offset and limit. */
    private JSONArray refunds(JSONObject request, boolean nearest, int locale) throws Refusal, JSONException {
        Long country = request.has("country_id") ? country(request.opt("country_id")).getLong("_id") : null;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject refund : list("refund_points")) {
            if (country == null || countryOf(refund) == country) {
                found.add(refund);
            }
        }
        JSONArray result = new JSONArray();
        for (JSONObject refund : page(found, request, nearest)) {
            JSONObject item = new JSONObject(refund.toString()).put("language_id", locale);
            result.put(withDistance(new JSONObject().put("RefundPlace", item), refund, request));
        }
        return result;
    }

    private JSONObject pointItem(JSONObject point, int locale) throws JSONException {
        JSONObject item = new JSONObject().put("_id", point.getLong("_id")).put("language_id", locale)
                .put("city_id", point.getLong("city_id"));
        for (String key : new String[]{"title", "phone", "description", "picture", "address", "url", "opening_hours"}) {
            item.put(key, text(point.get(key), locale));
        }
        item.put("lat", point.getDouble("lat")).put("lon", point.getDouble("lon"))
                .put("postcode", point.getString("postcode"));
        return new JSONObject().put("Point", item);
    }

    /** Sorts by distance from the request's lat/lon when nearest, then applies offset and limit (if > 0). */
    private List<JSONObject> page(List<JSONObject> found, final JSONObject request, boolean nearest) throws Refusal {
        if (nearest) {
            if (!(request.opt("lat") instanceof Number) || !(request.opt("lon") instanceof Number)) {
                throw new Refusal(400, "lat and lon are required.");
            }
            Collections.sort(found, (lhs, rhs) -> Double.compare(distance(lhs, request), distance(rhs, request)));
        }
        int offset = Math.min(Math.max(request.optInt("offset", 0), 0), found.size());
        int limit = request.optInt("limit", 0);
        return found.subList(offset, limit > 0 ? Math.min(offset + limit, found.size()) : found.size());
    }

    /** Adds {"0": {"distance": km}} when the request gives lat and lon. */
    private static JSONObject withDistance(JSONObject item, JSONObject thing, JSONObject request) throws JSONException {
        if (request.opt("lat") instanceof Number && request.opt("lon") instanceof Number) {
            item.put("0", new JSONObject().put("distance", Math.round(distance(thing, request) * 1000) / 1000.0));
        }
        return item;
    }

    /** Great-circle distance in km between a data item and the request's lat/lon. */
    private static double distance(JSONObject thing, JSONObject request) {
        double lat1 = Math.toRadians(thing.optDouble("lat"));
        double lat2 = Math.toRadians(request.optDouble("lat"));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(request.optDouble("lon") - thing.optDouble("lon"));
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject country(Object id) throws Refusal {
        return known(mCountries, id, "country");
    }

    private static JSONObject known(Map<Long, JSONObject> items, Object id, String what) throws Refusal {
        if (!(id instanceof Number)) {
            throw new Refusal(400, "The " + what + " id must be a number.");
        }
        JSONObject item = items.get(((Number) id).longValue());
        if (item == null) {
            throw new Refusal(404, "Unknown " + what + ": " + id + ".");
        }
        return item;
    }

    private static Object number(String text, String what) throws Refusal {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            throw new Refusal(400, "The " + what + " id must be a number.");
        }
    }

    private long countryOf(JSONObject thing) throws JSONException {
        return mCities.get(thing.getLong("city_id")).getLong("country_id");
    }

    /** A text of the data: a string, or an object of strings by locale id with "1" as the fallback. */
    private static String text(Object value, int locale) {
        if (value instanceof JSONObject) {
            JSONObject texts = (JSONObject) value;
            return texts.optString(String.valueOf(locale), texts.optString("1"));
        }
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    private List<JSONObject> list(String key) throws JSONException {
        JSONArray array = mData.getJSONArray(key);
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private static void index(JSONArray array, Map<Long, JSONObject> byId) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            byId.put(array.getJSONObject(i).getLong("_id"), array.getJSONObject(i));
        }
    }

    /** Adds count stores made from one pattern: %d in the texts is the number, lat/lon move by a step. */
    private void expandSeries(JSONObject series) throws JSONException {
        JSONArray brands = series.getJSONArray("brand_ids");
        for (int n = 1; n <= series.getInt("count"); n++) {
            JSONObject store = new JSONObject();
            for (Iterator<String> keys = series.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = series.get(key);
                store.put(key, value instanceof String ? String.format(Locale.ROOT, (String) value, n) : value);
            }
            store.put("_id", series.getLong("first_id") + n - 1).put("brand_id", brands.getLong((n - 1) % brands.length()))
                    .put("address_2", "")
                    .put("lat", Math.round((series.getDouble("lat") + (n - 1) * series.getDouble("lat_step")) * 1e6) / 1e6)
                    .put("lon", Math.round((series.getDouble("lon") + (n - 1) * series.getDouble("lon_step")) * 1e6) / 1e6);
            mStores.add(store);
        }
    }

    private String informationPage() throws JSONException {
        JSONObject information = mData.getJSONObject("information");
        StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(information.getString("title"))).append("</title></head><body>\n<h1>")
                .append(escape(information.getString("title"))).append("</h1>\n");
        JSONArray paragraphs = information.getJSONArray("paragraphs");
        for (int i = 0; i < paragraphs.length(); i++) {
            page.append("<p>").append(escape(paragraphs.getString(i))).append("</p>\n");
        }
        return page.append("</body></html>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, read);
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, "HEAD".equals(exchange.getRequestMethod()) || body.length == 0 ? -1 : body.length);
        if (!"HEAD".equals(exchange.getRequestMethod())) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
