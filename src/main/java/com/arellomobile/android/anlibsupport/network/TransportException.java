/*
 * NetworkException subtype for I/O failures; every constructor takes the underlying cause.
 */
package com.arellomobile.android.anlibsupport.network;

/**
 * The connection or the transfer failed (an I/O error).
 */
public class TransportException extends NetworkException
{
	private static final long serialVersionUID = -1839240571655208413L;

	public TransportException(Throwable throwable)
	{
		super(throwable);
	}

	public TransportException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}
}
