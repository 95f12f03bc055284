/*
 * Base SAX handler that keeps a result set during parsing, for the caller to read once parsing
 * ends.
 */
package com.arellomobile.android.anlibsupport.network;

import org.xml.sax.helpers.DefaultHandler;

public abstract class XmlHandler<T> extends DefaultHandler
{
	private T mResult;

	protected void setResult(final T result)
	{
		mResult = result;
	}

	public T getResult()
	{
		return mResult;
	}
}
