/*
 * Two bind choices; Service's bindWay defaults to START_STOP.
 */
package com.arellomobile.android.anlibsupport.inject;

public enum BindWay
{
	START_STOP,
	CREATE_DESTROY
}
