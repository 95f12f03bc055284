/*
 * Base for transports that turn a RequestInfo into a ResponseInfo. It holds the application
 * context and the required NetworkType, and gives subclasses a connectivity check and gzip
 * unwrapping.
 */
package com.arellomobile.android.anlibsupport.network;

import android.content.Context;

import com.arellomobile.android.anlibsupport.common.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public abstract class RequestConnector
{
	private final Context mContext;
    private final NetworkType mNetwork;

	public RequestConnector(final Context context)
	{
		this(context, NetworkType.ANY);
	}

	public RequestConnector(final Context context, final NetworkType network)
	{
		// Keeps the application context rather than the caller's context.
		mContext = context.getApplicationContext();
		mNetwork = network;
	}

	public abstract ResponseInfo connect(final RequestInfo request) throws NetworkException;

	protected abstract void close();

	protected void checkConnection() throws NetworkException
	{
		// Checks connectivity through NetworkUtils using the required type, or -1 for ANY. The
		// check is skipped when no context was obtained.
		if (mContext != null && !NetworkUtils.isConnected(getContext(), getNetworkType().getNetworkType()))
		{
			throw new NoNetworkException("No network found");
		}
	}

	protected Context getContext()
	{
		return mContext;
	}

    public NetworkType getNetworkType() {
        return mNetwork;
    }

    /**
     * Wraps the stream in a GZIPInputStream only when the encoding contains "gzip". A null stream,
     * a null encoding or any other encoding returns the stream unchanged.
     */
    protected static InputStream getUngzippedContent(InputStream responseStream, final String contentEncoding) throws IOException
	{
        if(responseStream != null && contentEncoding != null)
        {
            if(contentEncoding.contains("gzip"))
            {
                responseStream = new GZIPInputStream(responseStream);
            }
        }
        return responseStream;
	}
}
