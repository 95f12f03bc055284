/*
 * Lists the network kinds a connector can require, and pairs each one with its ConnectivityManager
 * type constant.
 */
package com.arellomobile.android.anlibsupport.network;

import android.net.ConnectivityManager;

public enum NetworkType
{
	WIFI(ConnectivityManager.TYPE_WIFI, "WIFI"),
	MOBILE(ConnectivityManager.TYPE_MOBILE, "MOBILE"),
	/**
	 * ANY has no ConnectivityManager constant, so it carries -1 and an empty name.
	 */
	ANY(-1, "");

	private int mNetworkType;
	private String mName;

	private NetworkType(int type, String name)
	{
		mNetworkType = type;
		mName = name;
	}

	public int getNetworkType()
	{
		return mNetworkType;
	}

	@Override
	public String toString()
	{
		return mName;
	}
}
