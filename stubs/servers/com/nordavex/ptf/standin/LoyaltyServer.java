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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * STAND-IN for the outside loyalty service (TaxFreeUrls.BOPZY_SERVICE_URL), for tests and the start
 * command only. A plain-http server on a free 127.0.0.1 port that answers from a data file
 * (loyalty.json next to this class: merchants with their coupons, and devices it refuses).
 * <p>
 * One POST URL for every call, told apart by RequestHeader.RequestType_2; every reply is HTTP 200
 * with a ResponseHeader whose StatusCode_2 is 0 on success, else a code and a Message:
 * <ul>
 * <li>8 RegisterDevice: "Device" {DeviceRef, ...} gives "DeviceToken";</li>
 * <li>32 GetMerchantList: "PageIndex", "PageSize" give "Merchants" (that page);</li>
 * <li>20 GetMerchant: "MerchantCode" gives "BalanceDetails" {Merchant, Coupons not yet redeemed by the device};</li>
 * <li>23 RedeemCoupon: "CouponCode"; a device redeems a coupon once.</li>
 * </ul>
 * Every call but RegisterDevice needs a DeviceToken that this server gave out. GET/HEAD /logos/... serves
 * the merchants' logo (one placeholder PNG); merchant logos are answered as absolute URLs on this server.
 */
public final class LoyaltyServer {

    /** The host part of the app's service URL, which the redirect pair points here. */
    private static final String SERVICE_ORIGIN = "https://apidemo.bopzy.com";
    private static final String SERVICE_PATH = "/user/BopzyUserApi.svc/json/BopzyRequest";
    private static final File DEFAULT_DATA = new File("stubs/servers/com/nordavex/ptf/standin/loyalty.json");

    private final HttpServer mServer;
    private final JSONArray mMerchants;
    private final Set<String> mRefusedDevices = new HashSet<String>();
    private final byte[] mLogo;
    /** Device token to the device's ref. */
    private final Map<String, String> mDevices = new HashMap<String, String>();
    /** Device ref to the coupon codes it redeemed. */
    private final Map<String, Set<String>> mRedeemed = new HashMap<String, Set<String>>();

    private LoyaltyServer(File data) throws IOException {
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
            mMerchants = json.getJSONArray("merchants");
            JSONArray refused = json.optJSONArray("refusedDevices");
            for (int i = 0; refused != null && i < refused.length(); i++) {
                mRefusedDevices.add(refused.getString(i));
            }
        } catch (JSONException e) {
            throw new IOException("bad data file " + data, e);
        }
        mLogo = Files.readAllBytes(new File(DEFAULT_DATA.getParentFile(), "logo.png").toPath());
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts on a free loopback port with the data file in stubs/servers (paths from the project folder). */
    public static LoyaltyServer start() throws IOException {
        return start(DEFAULT_DATA);
    }

    public static LoyaltyServer start(File data) throws IOException {
        return new LoyaltyServer(data);
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The "prefix=replacement" pair for the anlib.redirect property: the service host to this server. */
    public String redirectPair() {
        return SERVICE_ORIGIN + "=http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith("/logos/") && findMerchant(path.substring(7).replace(".png", "")) != null
                    && ("GET".equals(method) || "HEAD".equals(method))) {
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                if ("HEAD".equals(method)) {
                    exchange.sendResponseHeaders(200, -1);
                } else {
                    send(exchange, 200, mLogo);
                }
            } else if (path.equals(SERVICE_PATH) && "POST".equals(method)) {
                JSONObject reply;
                synchronized (this) {
                    reply = answer(readBody(exchange.getRequestBody()), "http://" + exchange.getRequestHeaders().getFirst("Host"));
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(String body, String origin) throws JSONException {
        JSONObject request;
        JSONObject header;
        try {
            request = new JSONObject(body);
            header = request.getJSONObject("RequestHeader");
        } catch (JSONException e) {
            return reply(0, 103, "The request could not be read.");
        }
        int type = header.optInt("RequestType_2");
        if (type == 8) {
            return registerDevice(request.optJSONObject("Device"));
        }
        String device = mDevices.get(header.optString("DeviceToken", ""));
        if (device == null) {
            return reply(type, 104, "This device is not registered with the loyalty service.");
        }
        switch (type) {
            case 32:
                return merchantsPage(request, origin);
            case 20:
                return merchant(device, request.optString("MerchantCode"), origin);
            case 23:
                return redeem(device, request.optString("CouponCode"));
            default:
                return reply(type, 103, "Request type " + type + " is not offered.");
        }
    }

    private JSONObject registerDevice(JSONObject device) throws JSONException {
        String ref = device == null ? "" : device.optString("DeviceRef", "");
        if (ref.isEmpty() || device.optInt("DeviceTypeId") != 1) {
            return reply(8, 102, "The device could not be identified.");
        }
        if (mRefusedDevices.contains(ref)) {
            return reply(8, 134, "This device may not join the loyalty programme.");
        }
        String token = UUID.randomUUID().toString();
        mDevices.put(token, ref);
        return reply(8, 0, null).put("DeviceToken", token);
    }

    private JSONObject merchantsPage(JSONObject request, String origin) throws JSONException {
        int index = request.optInt("PageIndex", -1);
        int size = request.optInt("PageSize", -1);
        if (index < 0 || size < 1 || size > 100) {
            return reply(32, 102, "Page " + index + " of size " + size + " is not a valid page.");
        }
        JSONArray page = new JSONArray();
        for (int i = index * size; i < Math.min(mMerchants.length(), (index + 1) * size); i++) {
            page.put(merchantJson(mMerchants.getJSONObject(i), origin));
        }
        return reply(32, 0, null).put("Merchants", page);
    }

    private JSONObject merchant(String device, String code, String origin) throws JSONException {
        JSONObject merchant = findMerchant(code);
        if (merchant == null) {
            return reply(20, 113, "No merchant has the code \"" + code + "\".");
        }
        JSONArray coupons = new JSONArray();
        JSONArray all = merchant.getJSONArray("Coupons");
        for (int i = 0; i < all.length(); i++) {
            if (!redeemed(device).contains(all.getJSONObject(i).getString("Code"))) {
                coupons.put(all.getJSONObject(i));
            }
        }
        JSONObject details = new JSONObject().put("Merchant", merchantJson(merchant, origin)).put("Coupons", coupons);
        return reply(20, 0, null).put("BalanceDetails", details);
    }

    private JSONObject redeem(String device, String code) throws JSONException {
        JSONObject coupon = null;
        for (int i = 0; coupon == null && i < mMerchants.length(); i++) {
            JSONArray coupons = mMerchants.getJSONObject(i).getJSONArray("Coupons");
            for (int k = 0; k < coupons.length(); k++) {
                if (coupons.getJSONObject(k).getString("Code").equals(code)) {
                    coupon = coupons.getJSONObject(k);
                }
            }
        }
        if (coupon == null || !coupon.getBoolean("IsRedeemable")) {
            return reply(23, 130, "There is no redeemable coupon \"" + code + "\".");
        }
        if (!redeemed(device).add(code)) {
            return reply(23, 130, "This coupon has already been redeemed on this device.");
        }
        return reply(23, 0, null);
    }

    private Set<String> redeemed(String device) {
        Set<String> codes = mRedeemed.get(device);
        if (codes == null) {
            codes = new HashSet<String>();
            mRedeemed.put(device, codes);
        }
        return codes;
    }

    private JSONObject findMerchant(String code) throws JSONException {
        for (int i = 0; i < mMerchants.length(); i++) {
            if (mMerchants.getJSONObject(i).getString("MerchantCode").equals(code)) {
                return mMerchants.getJSONObject(i);
            }
        }
        return null;
    }

    /** The merchant without its coupons, its logo path made an absolute URL on this server. */
    private static JSONObject merchantJson(JSONObject merchant, String origin) throws JSONException {
        JSONObject result = new JSONObject(merchant.toString());
        result.remove("Coupons");
        result.put("Logo", origin + merchant.getString("Logo"));
        return result;
    }

    private static JSONObject reply(int type, int status, String message) throws JSONException {
        JSONObject header = new JSONObject()
                .put("RequestType_2", type)
                .put("StatusCode_2", status)
                .put("ResponseTimeStamp", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date()));
        if (message != null) {
            header.put("Message", message);
        }
        return new JSONObject().put("ResponseHeader", header);
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
