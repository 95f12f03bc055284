/*
 * Contract for an application object that supplies an AnLibNetworker.
 */
package com.arellomobile.android.anlibsupport.app;

import com.arellomobile.android.anlibsupport.network.AnLibNetworker;

public interface NetworkerApplication {

	public AnLibNetworker getNetworker();
}
