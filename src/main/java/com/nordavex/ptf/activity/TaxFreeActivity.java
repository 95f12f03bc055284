/*
 * Base activity that several screens extend; its onCreate only calls AnLibActivity's.
 */
package com.nordavex.ptf.activity;

import android.os.Bundle;

import com.arellomobile.android.anlibsupport.app.AnLibActivity;

public class TaxFreeActivity extends AnLibActivity
{

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
