/*
 * Sends a RequestInfo through AndroidHttpClient and returns a ResponseInfo. connect checks
 * connectivity and builds the URI by appending the URL-encoded parameters. It then picks the
 * request class for the method, copies the headers, executes the request, and copies status,
 * headers and entity data into the response. The client and the response are kept in fields so
 * that close(), which AbsRequest.performRequest calls after processing, can close the content
 * stream and then the client. connect calls close itself on IOException. Each connect creates a
 * new client.
 */
package com.arellomobile.android.anlibsupport.network;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.arellomobile.android.anlibsupport.common.ArrayUtils;
import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientConnector extends RequestConnector
{
	/**
	 * Both fields are set by connect and read by close, and they stay null until connect runs.
	 */
	private AndroidHttpClient mHttpClient;
	private ResponseInfo mResponse;

	public HttpClientConnector(Context context)
	{
		super(context);
	}

	public HttpClientConnector(Context context, NetworkType network)
	{
		super(context, network);
	}

	@Override
	public ResponseInfo connect(RequestInfo input) throws NetworkException
	{
		checkConnection();

		final RequestInfo.Method method = input.getMethod();
		final Map<String, String> params = input.getParameters();
		final byte[] data = input.getData();
		final Map<String, String> headers = input.getHeaders();
		final String urlAddress = input.getUrl();
		final int timeout = input.getTimeout();

		List<BasicNameValuePair> defParams = Collections.emptyList();
		if(!ArrayUtils.isEmpty(params))
		{
			defParams = new ArrayList<BasicNameValuePair>();
			for(String key : params.keySet())
			{
				defParams.add(new BasicNameValuePair(key, params.get(key)));
			}
		}

		try
		{

			mResponse = new ResponseInfo();

			mHttpClient = AndroidHttpClient.newInstance("Android");
			HttpParams httpParams = mHttpClient.getParams();
			// The same timeout, in milliseconds, applies both to connecting and to each socket
			// read.
			HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
			HttpConnectionParams.setSoTimeout(httpParams, timeout);
			HttpRequestBase request;
			// URI.create throws IllegalArgumentException for a malformed address, and that
			// exception is not caught here.
			// An address that already has a query string gets the parameters after an '&'.
			final URI uri = URI.create(urlAddress + (urlAddress.indexOf('?') == -1 ? '?' : '&') + URLEncodedUtils.format(defParams, "UTF-8"));
			switch(method)
			{
				case GET:
					request = new HttpGet(uri);
					break;
				case POST:
					HttpPost post = new HttpPost(uri);
					// POST and PUT send data as the body, and their parameters still go in the
					// query string as for the other methods.
					post.setEntity(new ByteArrayEntity(data));
					request = post;
					break;
				case DELETE:
					request = new HttpDelete(uri);
					break;
				case HEAD:
					request = new HttpHead(uri);
					break;
				case PUT:
					HttpPut httpPut = new HttpPut(uri);
					httpPut.setEntity(new ByteArrayEntity(data));
					request = httpPut;
					break;
				default:
					// This exception is not an IOException, so it passes the catch below without
					// close being called.
					throw new RuntimeException("Unknown method");
			}

			for(String key : headers.keySet())
			{
				// setHeader replaces any earlier header of the same name, so the map gives at most
				// one value per key.
				request.setHeader(key, headers.get(key));
			}

			HttpResponse response = mHttpClient.execute(request);

			Header[] allHeaders = response.getAllHeaders();

			for(Header header : allHeaders)
			{
				mResponse.addHeader(header.getName(), header.getValue());
			}

			mResponse.setStatusCode(response.getStatusLine().getStatusCode());
			mResponse.setStatusMessage(response.getStatusLine().getReasonPhrase());

			final HttpEntity entity = response.getEntity();

			if(entity != null)
			{
				Header contentEncoding = entity.getContentEncoding();

				final String encoding = contentEncoding == null ? null : contentEncoding.getValue();

				// The stream is wrapped in FlushedInputStream and passed with the declared
				// encoding to getUngzippedContent. It stays open until close().
				mResponse.setContent(getUngzippedContent(new FlushedInputStream(entity.getContent()), encoding));
				mResponse.setContentLength(entity.getContentLength());
				// The content type is null when the entity declares none. The content length is
				// whatever the entity reports.
				mResponse.setContentType(entity.getContentType() == null ? null : entity.getContentType().getValue());
				mResponse.setContentEncoding(encoding);
			}

			// The returned object is the same one close() reads, so its content stream is unusable
			// after close.
			return mResponse;
		}
		catch(IOException e)
		{
			// On I/O failure the error is logged, the client and any stream are closed, and the
			// error is rethrown wrapped in TransportException.
			SysLog.ef(AnLibNetworker.TAG_NETWORK, "Could not connect", e);
			close();
			throw new TransportException(e);
		}
	}

	@Override
	protected void close()
	{
		// A failure while closing the stream is ignored, so the client below is still closed.
		if(mResponse != null)
		{
			InputStream content = mResponse.getContent();
			if(content != null)
			{
				try
				{
					content.close();
				}
				catch(IOException e)
				{

				}
			}
		}

		if(mHttpClient != null)
		{
			mHttpClient.close();
		}
	}
}
