/*
 * Receives a no-argument update() call each time its subject notifies observers.
 */
package com.mobile.chilinehealth.steps;

public interface HeartRateConnectStateObserver {
	public void update();
}
