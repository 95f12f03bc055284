/*
 * STAND-IN, not the platform class: android.net.http.AndroidHttpClient is gone from the Android
 * jar (API 23+). This plain stand-in, written from its callers (HttpClientConnector and
 * GetInfoPageWorker), delegates to the served Apache HttpClient 4.5 (DefaultHttpClient) and has
 * only the members they call.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * HTTP client over the served Apache HttpClient; close() when done.
 */
@SuppressWarnings("deprecation")
public final class AndroidHttpClient
{
	private final DefaultHttpClient mDelegate;

	private AndroidHttpClient(String userAgent)
	{
		mDelegate = new DefaultHttpClient();
		// Only the user agent is set here; the platform's newInstance also sets connection and
		// socket timeouts and turns redirects off.
		mDelegate.getParams().setParameter("http.useragent", userAgent);
	}

	public static AndroidHttpClient newInstance(String userAgent)
	{
		return new AndroidHttpClient(userAgent);
	}

	public HttpParams getParams()
	{
		return mDelegate.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException
	{
		return mDelegate.execute(request);
	}

	public void close()
	{
		mDelegate.getConnectionManager().shutdown();
	}
}
