/*
 * Four read and write permissions, each a fixed pair of flags read through canRead and canWrite;
 * READ_WRITE allows both, NONE neither.
 */
package com.arellomobile.android.anlibsupport.json;

public enum Direction
{
	READ_WRITE(true, true),
	READ(true, false),
	WRITE(false, true),
	NONE(false, false);

	private boolean canRead;
	private boolean canWrite;

	Direction(boolean canRead, boolean canWrite)
	{
		this.canRead = canRead;
		this.canWrite = canWrite;
	}

	/*package*/ boolean canRead()
	{
		return canRead;
	}

	/*package*/ boolean canWrite()
	{
		return canWrite;
	}
}
