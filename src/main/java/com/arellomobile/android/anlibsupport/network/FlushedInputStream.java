/*
 * Makes skip() keep going until the requested count is reached or the wrapped stream ends. When
 * the wrapped skip makes no progress, it reads one byte instead. For example, with n = 100, skips
 * of 60 and then 0, a single read, then a skip of 39 give 100.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream whose skip() skips the bytes asked for unless the end is reached, as BitmapFactory
 * expects; a plain network stream may skip fewer bytes before its end.
 */
public class FlushedInputStream extends FilterInputStream
{
	public FlushedInputStream(InputStream inputStream)
	{
		super(inputStream);
	}

	@Override
	public long skip(long n) throws IOException
	{
		long totalBytesSkipped = 0L;
		while(totalBytesSkipped < n)
		{
			long bytesSkipped = in.skip(n - totalBytesSkipped);
			if(bytesSkipped == 0L)
			{
				// Nothing skipped: read one byte to tell a stall from the end of the stream.
				if(read() < 0)
				{
					break;
				}
				bytesSkipped = 1;
			}
			totalBytesSkipped += bytesSkipped;
		}
		// This is less than n only when read() returned the end of the stream. An n of zero or
		// less returns 0 without touching the wrapped stream.
		return totalBytesSkipped;
	}
}
