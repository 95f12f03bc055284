/*
 * Builds JSON-over-POST calls from a template. onPrepareRequest builds the body from a
 * RequestHeader plus the subclass's putData keys. readJson checks the reply's header status before
 * the subclass's parseResponse runs. The device token lives in default shared preferences under
 * one key: RegisterDeviceRequest writes it through setDeviceToken, and every call reads it into
 * its header. A reply that is a top-level array is always rejected.
 */
package com.nordavex.ptf.bopzy.request;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.json.Jsoner;
import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AbsJsonRequest;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.nordavex.ptf.bopzy.dto.RequestHeader;
import com.nordavex.ptf.bopzy.dto.ResponseHeader;
import com.nordavex.ptf.bopzy.enums.RequestType;
import com.nordavex.ptf.bopzy.enums.StatusCode;
import com.nordavex.ptf.imobile.request.TaxFreeUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the loyalty service calls. Every call POSTs to the one service URL a JSON object with a
 * "RequestHeader" (the call's type and the device token) beside the call's own keys; the reply's
 * "ResponseHeader" must report success, or its message is thrown as a BopzyUserException.
 */
public abstract class BopzyBaseRequest<RequestResult> extends AbsJsonRequest<RequestResult> {
    private static final String PREF_DEVICE_TOKEN = "BopzyDeviceToken";

    /**
     * Fixed for the object's lifetime, so one request class always sends one request type.
     */
    private final RequestType mRequestType;

    public BopzyBaseRequest(RequestType requestType) {
        super(TaxFreeUrls.BOPZY_SERVICE_URL);
        mRequestType = requestType;
        addHeader("Content-Type", "application/json; charset=utf-8");
    }

    /**
     * Whether RegisterDeviceRequest has stored the token the service gave this device.
     */
    public static boolean hasDeviceToken(Context context) {
        // TextUtils.isEmpty treats a missing (null) token and an empty stored token alike, so both
        // count as not registered.
        return !TextUtils.isEmpty(getDeviceToken(context));
    }

    private static String getDeviceToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DEVICE_TOKEN, null);
    }

    protected static void setDeviceToken(Context context, String token) {
        // commit writes synchronously, so the token is on disk before the caller gets the parsed
        // result.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(PREF_DEVICE_TOKEN, token).commit();
    }

    @Override
    protected final void onPrepareRequest() {
        RequestHeader header = new RequestHeader();
        header.setRequestType(mRequestType);
        // Local time with milliseconds and no zone; Locale.US keeps the digits Western whatever
        // the device language.
        header.setRequestTimeStamp(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US).format(new Date()));
        // Before registration getDeviceToken returns null, and that null is what the header is
        // given.
        header.setDeviceToken(getDeviceToken(getContext()));
        JSONObject request = new JSONObject();
        try {
            request.put("RequestHeader", Jsoner.writeObject(header));
            putData(request);
        } catch (JSONException e) {
            SysLog.e("BopzyBaseRequest", e.getMessage());
        }
        SysLog.d("BopzyBaseRequest", "Request: " + request);
        // The body is built on each preparation; putData's keys sit at the top level beside
        // RequestHeader, not inside it.
        setData(request.toString().getBytes());
    }

    /**
     * Puts the call's own keys beside the header.
     */
    protected abstract void putData(JSONObject request) throws JSONException;

    protected abstract RequestResult parseResponse(JSONObject response) throws JSONException;

    @Override
    protected final RequestResult readJson(JSONObject response) throws ServerApiException, JSONException {
        // getJSONObject throws JSONException when the reply has no ResponseHeader, before any
        // status check.
        ResponseHeader header = Jsoner.readObject(response.getJSONObject("ResponseHeader"), ResponseHeader.class);
        StatusCode status = header.getStatusCode();
        if (status != StatusCode.SUCCESS) {
            // The service's message is used when present; an empty one falls back to the status's
            // own name, so the exception carries text either way.
            throw new BopzyUserException(TextUtils.isEmpty(header.getMessage()) ? status.getName() : header.getMessage());
        }
        // parseResponse only ever sees replies whose header reported success.
        return parseResponse(response);
    }

    @Override
    protected final RequestResult readJson(JSONArray response) throws ServerApiException, JSONException {
        throw new ServerApiException("No ResponseHeader");
    }

    /**
     * A status other than success from the service; its message is meant for the user.
     */
    public static class BopzyUserException extends ServerApiException {
        private static final long serialVersionUID = -2093418557196613872L;

        public BopzyUserException(String message) {
            super(message);
        }
    }
}
