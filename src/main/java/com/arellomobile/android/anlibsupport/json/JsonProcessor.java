/*
 * Base for per-field processors. readJson and writeJson first point mTargetJson at the root JSON.
 * bindKeyName then resolves the key, and a nested object when the key has a prefix or dots, into
 * mKey and mTargetJson. Finally the subclass's read or write uses those two.
 */
package com.arellomobile.android.anlibsupport.json;

import android.text.TextUtils;

import com.arellomobile.android.anlibsupport.logger.SysLog;

import java.lang.reflect.Field;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonProcessor
{
	protected static class ResolveKeyNameInfo
	{
		public String key;
		public JSONObject object;

		public ResolveKeyNameInfo(String key, JSONObject object)
		{
			this.key = key;
			this.object = object;
		}
	}

	/**
	 * Holder object
	 */
	Object mTarget;

	/**
	 * Field
	 */
	Field mField;

	/**
	 * Json object to read or write
	 */
	JSONObject mJson;

	/**
	 * Real json object to work
	 */
	JSONObject mTargetJson;

	/**
	 * Global object info
	 */
	ObjectInfo mObjectInfo;

	/**
	 * Field info
	 */
	FieldInfo mInfo;

	String mKey;

	/**
	 * Null means no override; AUTO resolution sets Boolean.TRUE for collection fields.
	 */
	Boolean mCollection;

	Boolean mArray;

	/**
	 * Reads value from json and puts it to target
	 */
	void readJson()
	{
		mTargetJson = mJson;
		try
		{
			bindKeyName(true);
		}
		catch (JSONException e1)
		{
			// getJSONObject threw because a path segment is missing or not an object, so the read
			// is skipped and the field keeps its value.
			SysLog.ef(mKey, "Could not read field (no object for keyName found): " + getField());
			return;
		}
		read();
	}

	abstract void read();

	/**
	 * Gets value from target and writes to json
	 */
	void writeJson()
	{
		mTargetJson = mJson;
		try
		{
			bindKeyName(false);
		}
		catch (JSONException e1)
		{
			SysLog.ef(mKey, "Could not write field: " + getField());
			return;
		}
		write();
	}

	abstract void write();

	private void bindKeyName(boolean readOnly) throws JSONException
	{
		// Inline fields skip binding: mTargetJson stays the root object and mKey is left
		// unchanged.
		if (!mInfo.inline)
		{
			if (TextUtils.isEmpty(mInfo.keyName))
			{
				throw new IllegalArgumentException("No keyname specified for field: " + getField());
			}
			// Fast path: with no ObjectInfo prefix and no dot, the key is used directly on the
			// root object.
			if ((mObjectInfo == null || TextUtils.isEmpty(mObjectInfo.value)) &&
					mInfo.keyName.indexOf('.') == -1)
			{
				mKey = mInfo.keyName;
			}
			else
			{
				String[] full = mInfo.globalKeyName;
				if (full == null)
				{
					String[] g = null;
					Pattern p = Pattern.compile("\\.");
					if (mObjectInfo != null && !TextUtils.isEmpty(mObjectInfo.value))
					{
						g = p.split(mObjectInfo.value);
					}
					String[] f = p.split(mInfo.keyName);

					// Reached only when the key contains a dot yet splits into one part, as with
					// "a.", whose trailing empty part Pattern.split drops; the key is then used
					// whole.
					if (f.length == 1 && g == null)
					{
						mKey = mInfo.keyName;
						return;
					}

					int l1 = 0;
					int l2 = f.length;
					if (g != null)
					{
						l1 = g.length;
					}
					// The prefix parts come first, then the key parts: prefix "data.user" with key
					// "profile.name" gives [data, user, profile, name].
					full = new String[l1 + l2];
					for (int i = 0; i < (l1 + l2); i++)
					{
						if (i < l1)
						{
							full[i] = g[i];
						}
						else
						{
							full[i] = f[i - l1];
						}
					}
				}

				JSONObject obj = mJson;
				// Walks every part except the last; in the example above it goes
				// data→user→profile, and "name" becomes mKey.
				for (int i = 0; i < (full.length - 1); i++)
				{
					String part = full[i];
					// Reading requires each object to exist and throws JSONException otherwise;
					// writing creates any missing objects, so the path is built on output.
					if (readOnly)
					{
						obj = obj.getJSONObject(part);
					}
					else
					{
						JSONObject no = obj.optJSONObject(part);
						if (no == null)
						{
							no = new JSONObject();
							obj.put(part, no);
						}
						obj = no;
					}
				}
				mTargetJson = obj;
				mKey = full[full.length - 1];
				mInfo.globalKeyName = full;
			}
		}
	}

	SimpleFieldType getSimpleFieldType()
	{
		// An explicit annotation type wins over the inferred one: a long field with
		// simpleFieldType STRING yields STRING.
		return mInfo.simpleFieldType != SimpleFieldType.UNSPECIFIED
			? mInfo.simpleFieldType
			: mSimpleType != null
				? mSimpleType
				: SimpleFieldType.UNSPECIFIED;
	}

	SimpleFieldType mSimpleType;

	boolean isArray()
	{
		// The override from AUTO resolution takes priority over the annotation's array flag.
		return mArray == null ? mInfo.array : mArray.booleanValue();
	}

	boolean isCollection()
	{
		return mCollection == null ? mInfo.collection : mCollection.booleanValue();
	}

	String getField()
	{
		return mTarget.getClass().getSimpleName() + "#" + mField.getName();
	}
}
