/*
 * Network layer that runs each request through the library networker and, on failure, rethrows an
 * exception of the same kind with a message taken from the app's string resources. Error codes,
 * service errors and other failures are told apart by exception type, checked in a fixed order.
 */
package com.nordavex.ptf.app;

import android.content.Context;
import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.network.AbsRequest;
import com.arellomobile.android.anlibsupport.network.AnLibNetworker;
import com.arellomobile.android.anlibsupport.network.InvalidCodeException;
import com.arellomobile.android.anlibsupport.network.NetworkException;
import com.arellomobile.android.anlibsupport.network.NoNetworkException;
import com.arellomobile.android.anlibsupport.network.ServerApiException;
import com.arellomobile.android.anlibsupport.network.TransportException;
import com.nordavex.ptf.R;
import com.nordavex.ptf.bopzy.request.BopzyBaseRequest;
import com.nordavex.ptf.imobile.request.BaseRequest;

import java.net.HttpURLConnection;

public class TaxFreeNetworker extends AnLibNetworker
{

	public TaxFreeNetworker(Context c)
	{
		super(c);
	}

	@Override
	public <Result> Result performRequest(AbsRequest<Result> request) throws NetworkException
	{
		try
		{
			return super.performRequest(request);
		}
		catch(NetworkException exc)
		{
			if(exc instanceof InvalidCodeException)
			{
				// For a 404 response the message reads as the 404 text followed by " (404)"; any
				// other code, such as 500, gets the generic response-code text and " (500)".
				int code = ((InvalidCodeException)exc).getResponseCode();
				String message = code == HttpURLConnection.HTTP_NOT_FOUND ? getContext().getString(R.string.error_network_404) : getContext().getString(R.string.error_network_other_response_code);
				throw new InvalidCodeException(String.format("%s (%d)", message, code), exc, code);
			}
			else if(exc instanceof NoNetworkException)
			{
				// The new exception carries no cause, so the original is dropped.
				throw new NoNetworkException(getContext().getString(R.string.error_network_not_connected));
			}
			else if(exc instanceof ServerApiException)
			{
				// Service errors raised by the app's own request classes are rethrown unchanged so
				// their own messages survive; any other server error gets the generic text.
				if(exc instanceof BaseRequest.TaxFreeServiceException || exc instanceof BopzyBaseRequest.BopzyUserException)
				{
					throw exc;
				}
				else
				{
					throw new ServerApiException(getContext().getString(R.string.error_network_server_error), exc);
				}
			}
			else if(exc instanceof TransportException)
			{
				throw new TransportException(getContext().getString(R.string.error_network_transport_exception), exc);
			}
			else if(TextUtils.isEmpty(exc.getMessage()))
			{
				throw new NetworkException(getContext().getString(R.string.error_network_undefined));
			}
			else
			{
				throw exc;
			}
		}
	}
}
