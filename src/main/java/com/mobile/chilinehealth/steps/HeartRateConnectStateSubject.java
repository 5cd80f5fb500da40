/*
 * Contract for a notifier that registers observers, clears them all, and notifies each.
 */
package com.mobile.chilinehealth.steps;

public interface HeartRateConnectStateSubject {
	public void registerObserver(HeartRateConnectStateObserver o);
	public void removeAllObserver();
	public void notifyAllObservers();
}
