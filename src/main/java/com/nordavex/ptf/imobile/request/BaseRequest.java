/*
 * Base for the app's JSON API calls. Every constructor sets a JSON content type, and subclasses
 * fill in the URL, method and body in prepareRequest, which onPrepareRequest runs and then logs. A
 * reply object goes through readJson, which throws TaxFreeServiceException unless status_code is
 * 200, and only then hands the whole object to parseResponse.
 */
package com.nordavex.ptf.imobile.request;

import com.arellomobile.android.anlibsupport.logger.SysLog;
import com.arellomobile.android.anlibsupport.network.AbsJsonRequest;
import com.arellomobile.android.anlibsupport.network.RequestInfo;
import com.arellomobile.android.anlibsupport.network.ServerApiException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<RequestResult> extends AbsJsonRequest<RequestResult> {
    public enum StatusCode {
        OK(200),
        UNDEFINED_FAIL(0);

        private int mCode;

        StatusCode(final int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Only 200 maps to OK; any other code, for example 404 or a missing code read as 0, gives
         * UNDEFINED_FAIL.
         */
        public static StatusCode newInstance(final int code) {
            StatusCode result = UNDEFINED_FAIL;
            switch (code) {
                case 200:
                    result = OK;
                    break;
            }

            return result;
        }
    }


    public BaseRequest() {
        addHeader("Content-Type", "application/json; charset=utf-8");
    }

    public BaseRequest(final String url, final RequestInfo.Method method) {
        super(url, method);
        addHeader("Content-Type", "application/json; charset=utf-8");
    }

    public BaseRequest(final String url) {
        super(url);
        addHeader("Content-Type", "application/json; charset=utf-8");
    }

    @Override
    protected final RequestResult readJson(final JSONArray object) throws ServerApiException, JSONException {
        // This is final and always returns null, so a reply whose top level is an array yields no
        // result, and subclasses cannot parse one.
        return null;
    }

    /**
     * Wraps the given data into a "request" object and sets it as the request body.
     */
    protected void setData(Object data) {
        JSONObject request = new JSONObject();
        try {
            // Subclasses that pass a JSONObject reach this overload, not the byte[] one, so
            // {"locale":"x"} is sent as {"request":{"locale":"x"}}, encoded with the platform
            // default charset.
            request.put("request", data);
            setData(request.toString().getBytes());
        } catch (JSONException e) {
        }
    }

    @Override
    protected final RequestResult readJson(final JSONObject object) throws ServerApiException, JSONException {
        checkStatusCode(object);
        return parseResponse(object);
    }

    private void checkStatusCode(final JSONObject object) throws TaxFreeServiceException, JSONException {
        // A missing status_code reads as 0 and fails the check. A missing status_message makes
        // getString throw JSONException instead of the service exception.
        int status_code = object.optInt("status_code", 0);
        if (status_code != StatusCode.OK.mCode) {
            throw new TaxFreeServiceException(status_code, object.getString("status_message"));
        }
    }

    @Override
    protected final void onPrepareRequest() {
        // The subclass has to fill the body before it is read here, or the log would not show this
        // request's data.
        prepareRequest();
        byte[] data = getRequestInfo().getData();
        if (data != null) {
            SysLog.d("BaseRequest", "Request: " + new String(data));
        }
    }

    protected abstract void prepareRequest();

    protected abstract RequestResult parseResponse(JSONObject response);

    public static class TaxFreeServiceException extends ServerApiException {
        private static final long serialVersionUID = 4138760907485259307L;

        private StatusCode mStatucCode;

        public TaxFreeServiceException(int statusCode, String msg) {
            super(msg);
            // Only the mapped constant is kept, so every non-200 code becomes UNDEFINED_FAIL and
            // the raw number is lost.
            mStatucCode = StatusCode.newInstance(statusCode);
        }

        public StatusCode getStatucCode() {
            return mStatucCode;
        }
    }
}
