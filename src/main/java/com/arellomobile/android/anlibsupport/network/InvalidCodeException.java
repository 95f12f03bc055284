/*
 * NetworkException that carries an HTTP status code, such as the one AbsRequest.processCode
 * rejects above 300. The code is read back with getResponseCode, and each constructor stores it
 * alongside the usual message and cause forms.
 */
package com.arellomobile.android.anlibsupport.network;

public class InvalidCodeException extends NetworkException
{
	private static final long serialVersionUID = -3644652704035377727L;

	/**
	 * The status is stored exactly as passed, for example 404.
	 */
	private final int mCode;

	public InvalidCodeException(int status)
	{
		mCode = status;
	}

	public InvalidCodeException(Throwable throwable, int status)
	{
		super(throwable);
		mCode = status;
	}

	public InvalidCodeException(String detailMessage, int status)
	{
		super(detailMessage);
		mCode = status;
	}

	public InvalidCodeException(String detailMessage, Throwable throwable, int status)
	{
		super(detailMessage, throwable);
		mCode = status;
	}

	public int getResponseCode()
	{
		return mCode;
	}
}
