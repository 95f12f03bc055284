/*
 * NetworkException subtype for answers that arrived but cannot be used, with message, cause, or
 * both.
 */
package com.arellomobile.android.anlibsupport.network;

/**
 * The server answered, but its answer could not be read or reports an error.
 */
public class ServerApiException extends NetworkException
{
	private static final long serialVersionUID = 7310685923148260514L;

	public ServerApiException(String detailMessage)
	{
		super(detailMessage);
	}

	public ServerApiException(Throwable throwable)
	{
		super(throwable);
	}

	public ServerApiException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
