/*
 * Runs AbsRequest objects with retries. performRequest gives the request this networker's
 * application context and calls it repeatedly until it returns, until an exception is declined for
 * retry by the request or by this class, or until the request's try count is used up. The
 * constructor calls Utils.disableConnectionReuseIfNecessary.
 */
package com.arellomobile.android.anlibsupport.network;

import android.content.Context;

import com.arellomobile.android.anlibsupport.common.Utils;

public class AnLibNetworker
{
	public static final String TAG_NETWORK = "Network";
	
	private final Context mContext;

	public AnLibNetworker(Context context)
	{
		mContext = context.getApplicationContext();
		Utils.disableConnectionReuseIfNecessary();
	}

	public <Result> Result performRequest(AbsRequest<Result> request) throws NetworkException
	{
		request.setContext(getContext());
		NetworkException ex = null;
		int tryCount = 0;
		int tryAttempt = 0;
		while(true)
		{
			try
			{
				return request.performRequest();
			}
			catch(NetworkException e)
			{
				if(request.continueTrying(e) && continueTrying(e))
				{
					ex = e;
					// The try count is read once, on the first retryable failure. With a count of
					// 3, failures one and two loop again, and the third makes tryAttempt 3 and is
					// thrown. With a count of 1, the first failure is thrown. Attempts follow each
					// other with no delay.
					if(tryCount == 0)
					{
						tryCount = request.getTryCount();
					}
					if(++tryAttempt >= tryCount)
					{
						throw ex;
					}
				}
				else
				{
					throw e;
				}
			}
		}
	}
	
	/**
	 * A subclass can override this to narrow retries for every request. A failure is retried only
	 * if both this and the request's own check agree.
	 */
	protected boolean continueTrying(NetworkException exception)
	{
		return !(exception instanceof NoNetworkException);
	}

	public Context getContext()
	{
		return mContext;
	}
}
