/*
 * Sends a RequestInfo over HttpURLConnection and returns a ResponseInfo whose content stream is
 * still open. connect runs in this order: connectivity check, URL with query parameters, method
 * and timeouts, the onPreConnect hook, request headers, then the body for POST only. After that it
 * reads the status, headers and body stream. The connection and response live in fields, so one
 * instance handles one request at a time, and close releases both.
 */
package com.arellomobile.android.anlibsupport.network;

import android.content.Context;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UrlConnectionConnector extends RequestConnector
{
	private HttpURLConnection mConnection;
	private ResponseInfo mResponse;

	public UrlConnectionConnector(final Context context)
	{
		super(context);
	}

	public UrlConnectionConnector(final Context context, final NetworkType network)
	{
		super(context, network);
	}

	@Override
	public ResponseInfo connect(final RequestInfo requestInfo) throws NetworkException
	{
		// Throws NoNetworkException before any URL or connection work when the required network is
		// down.
		checkConnection();

		try
		{
			final RequestInfo.Method method = requestInfo.getMethod();
            final Map<String, String> params = requestInfo.getParameters();
            final String reqParameters = makeGetParams(params);

			byte[] data = requestInfo.getData();
			final Map<String, String> headers = requestInfo.getHeaders();
			final String urlAddress = requestInfo.getUrl();
			final int timeout = requestInfo.getTimeout();

			SysLog.df("Network", "Trying open connection " + requestInfo);

			mResponse = new ResponseInfo();

			mConnection = null;
			// An address that already has a query string gets the parameters after an '&'.
			final URL url = new URL(urlAddress + (urlAddress.indexOf('?') == -1 ? reqParameters : reqParameters.replaceFirst("^\\?", "&")));
			mConnection = (HttpURLConnection) url.openConnection();

			mConnection.setRequestMethod(method.getName());
			mConnection.setConnectTimeout(timeout);
			// The same value is used for both the connect and read timeouts.
			mConnection.setReadTimeout(timeout);
			// Runs before the RequestInfo headers are applied, so a header with the same name set
			// there replaces one set in this hook.
			onPreConnect(mConnection);

			// apply headers
			for (final String key : headers.keySet())
			{
				mConnection.setRequestProperty(key, headers.get(key));
			}

			if (data == null)
			{
				// A missing body is treated as empty, so POST still sends "Content-Length: 0".
				data = new byte[0];
			}

			if (method == RequestInfo.Method.POST)
			{
				mConnection.setDoOutput(true);
				// Set after the RequestInfo headers, so this value wins over any Content-Length
				// they carry.
				mConnection.setRequestProperty("Content-Length", "" + data.length);
				final OutputStream connectionOutput = mConnection.getOutputStream();
				connectionOutput.write(data);
				connectionOutput.close();
			}

			mConnection.connect();

			mResponse.setStatusCode(mConnection.getResponseCode());
			mResponse.setStatusMessage(mConnection.getResponseMessage());

            SysLog.ifi("Network", "Response code: " + mResponse.getStatusCode() + " for request " + urlAddress);
            SysLog.df("Network", "Opened connection " + requestInfo);

			readHeaders(urlAddress);

            InputStream content;
            try
            {
                // getInputStream throws for error statuses. The error stream then supplies the
                // server's error body, which may be null.
                content = mConnection.getInputStream();
            }
            catch (final IOException e)
            {
                content = mConnection.getErrorStream();
            }
            final String contentEncoding = mConnection.getContentEncoding();

			if (content == null)
			{
				mResponse.setContent(content);
			}
			else
			{
				// Buffers through FlushedInputStream and then unwraps gzip when the
				// Content-Encoding says so.
				mResponse.setContent(getUngzippedContent(new FlushedInputStream(content), contentEncoding));
			}

			mResponse.setContentLength(mConnection.getContentLength());
			mResponse.setContentEncoding(contentEncoding);
			mResponse.setContentType(mConnection.getContentType());

            return mResponse;
		}
		catch (final IOException e)
		{
            SysLog.ef("Network", "Could not connect", e);
			close();
			throw new TransportException(e);
		}
	}

	protected void onPreConnect(final HttpURLConnection currentConnection) {}

    /**
     * Builds "?k1=v1&k2=v2" with keys and values URL-encoded as UTF-8. An empty key adds its value
     * raw, with no "=". For example, {"q":"a b", "":"x=1"} gives "?q=a+b&x=1", ordered by the
     * map's iteration. A null or empty map gives "".
     */
    private static String makeGetParams(final Map<String, String> parameters) {
        String result = "";
        if (parameters != null) {
            final Set<String> keys = parameters.keySet();
            for (final String key : keys) {
                if (key.length() == 0)
                    result += parameters.get(key) + "&";
                else {
                    try {
                        result += URLEncoder.encode(key, "UTF-8") + "="
                                + URLEncoder.encode(parameters.get(key), "UTF-8") + "&";
                    } catch (final UnsupportedEncodingException e) {
                        result = "";
                    }
                }
            }
            if (result.length() > 0)
                result = result.substring(0, result.length() - 1);
            if (result.length() == 0)
                result = "";
            else
                result = "?" + result;
        }

        return result;
    }

	/**
	 * Only the first value of each header is kept, so a repeated header such as Set-Cookie loses
	 * its later values.
	 */
	private void readHeaders(final String url)
	{
        final Map<String, List<String>> headerFields = mConnection.getHeaderFields();

        final StringBuilder keys = new StringBuilder();
        keys.append("Headers for request " + url + " ");

        for (final String key : headerFields.keySet()) {
            final String value = headerFields.get(key).get(0);
            mResponse.addHeader(key, value);
            keys.append(key + " = " + value + " | ");
        }

        SysLog.df("Network", keys.toString());
	}

	/**
	 * Clears the response only after closing its stream, and clears the connection only after
	 * disconnecting. Fields already null are skipped.
	 */
	@Override
	protected void close()
	{
		if (mResponse != null)
		{
			final InputStream content = mResponse.getContent();
			if (content != null)
			{
				try
				{
					content.close();
				}
				catch (IOException e)
				{
				}
				mResponse = null;
			}
		}

		if (mConnection != null)
		{
			mConnection.disconnect();
			mConnection = null;
		}
	}
}
