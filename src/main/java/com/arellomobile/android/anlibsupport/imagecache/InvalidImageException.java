/*
 * Signals an image the cache judges invalid. Its four constructors only pass a message and/or
 * cause up to ImageCacheException.
 */
package com.arellomobile.android.anlibsupport.imagecache;

public class InvalidImageException extends ImageCacheException
{
	private static final long serialVersionUID = -3758966340229036211L;

	public InvalidImageException()
	{
		super();
	}

	public InvalidImageException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
	}

	public InvalidImageException(String detailMessage)
	{
		super(detailMessage);
	}

	public InvalidImageException(Throwable throwable)
	{
		super(throwable);
	}

}
