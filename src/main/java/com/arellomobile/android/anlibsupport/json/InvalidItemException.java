/*
 * Checked exception for an invalid item; each constructor hands its message and cause straight to
 * Exception.
 */
package com.arellomobile.android.anlibsupport.json;

public class InvalidItemException extends Exception
{
	private static final long serialVersionUID = 2462858989439678105L;

	public InvalidItemException()
	{
	}

	public InvalidItemException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public InvalidItemException(String message)
	{
		super(message);
	}

	public InvalidItemException(Throwable cause)
	{
		super(cause);
	}
}
