/*
 * Two ways to map enum constants to JSON: NUMBER writes the ordinal and matches an Integer equal
 * to it, and NAME writes the name and matches a string ignoring case. resolve returns the constant
 * on a match and null otherwise.
 */
package com.arellomobile.android.anlibsupport.json;

import com.arellomobile.android.anlibsupport.logger.SysLog;

public enum EnumResolveWay
{
	NUMBER {
			@Override
			/*package*/ Object write(Enum<?> e)
			{
				return e.ordinal();
			}

			@Override
			/*package*/ Object resolve(Enum<?> e, Object json)
			{
				try
				{
					// Ordinals follow declaration order, so reordering constants changes which
					// constant a stored number resolves to.
					int num = (Integer)json;

					if (num == e.ordinal())
						return e;
					else
						return null;
				}
				catch (ClassCastException ce)
				{
					SysLog.ef("EnumResolveWay", "Could not resolve enum: " + e + ", " + json);
					return null;
				}
			}

		},
	NAME {
			@Override
			/*package*/ Object write(Enum<?> e)
			{
				return e.name();
			}

			@Override
			/*package*/ Object resolve(Enum<?> e, Object json)
			{
				try
				{
					String str = (String)json;

					if (str.equalsIgnoreCase(e.name()))
						return e;
					else
						return null;
				}
				catch (ClassCastException ce)
				{
					SysLog.ef("EnumResolveWay", "Could not resolve enum: " + e + ", " + json);
					return null;
				}
			}
		};

	/*package*/ abstract Object write(Enum<?> e);
	/*package*/ abstract Object resolve(Enum<?> enumerate, Object json);
}
