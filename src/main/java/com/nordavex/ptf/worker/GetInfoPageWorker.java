/*
 * Requests a fixed information page through the redirect helper and checks only its status code.
 * The body is not read and the result is always null.
 */
package com.nordavex.ptf.worker;

import android.net.http.AndroidHttpClient;

import com.arellomobile.android.anlibsupport.network.InvalidCodeException;
import com.arellomobile.android.anlibsupport.network.RequestInfo;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class GetInfoPageWorker extends BaseWorker<String> {
    @Override
    protected String doInBackground() throws Exception {
        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("android");
        try {
            HttpGet httpGet = new HttpGet(RequestInfo.redirect("http://info.example/files/information.html"));
            HttpResponse httpResponse = httpClient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // Any status of 300 or above, redirects included, fails the worker with
            // InvalidCodeException. Codes below 300 count as success.
            if (statusCode >= 300) {
                throw new InvalidCodeException(statusCode);
            }
        } finally {
            // Closed whether the page answers or not, which releases its connection.
            httpClient.close();
        }

        return null;
    }
}
