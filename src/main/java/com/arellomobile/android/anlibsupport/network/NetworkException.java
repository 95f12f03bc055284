/*
 * Common checked base for network failures, so a caller can catch every network failure with one
 * clause or tell them apart by subtype.
 */
package com.arellomobile.android.anlibsupport.network;

/**
 * Root of the checked exceptions that a request or a connector throws.
 */
public class NetworkException extends Exception
{
	private static final long serialVersionUID = -6417532861420985142L;

	public NetworkException()
	{
	}

	public NetworkException(String detailMessage)
	{
		super(detailMessage);
	}

	public NetworkException(Throwable throwable)
	{
		super(throwable);
	}

	public NetworkException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
