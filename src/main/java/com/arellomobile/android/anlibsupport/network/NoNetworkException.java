/*
 * A NetworkException subtype with only a message constructor, so it never carries a cause.
 */
package com.arellomobile.android.anlibsupport.network;

/**
 * Thrown before connecting when the required network is not connected; retries stop on it.
 */
public class NoNetworkException extends NetworkException
{
	private static final long serialVersionUID = 2958173940526431787L;

	public NoNetworkException(String detailMessage)
	{
		super(detailMessage);
	}
}
