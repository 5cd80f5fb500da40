/*
 * Keeps one process-wide list of observers and calls update() on each, in registration order,
 * whenever notifyAllObservers runs. getInstance is synchronized, so concurrent first calls still
 * create only one instance.
 */
package com.mobile.chilinehealth.steps;

import java.util.ArrayList;
import java.util.List;

public class HeartRateConnectStateSender implements HeartRateConnectStateSubject {
	
	private static HeartRateConnectStateSender self;

	private List<HeartRateConnectStateObserver> list = new ArrayList<HeartRateConnectStateObserver>();

	public static synchronized HeartRateConnectStateSender getInstance() {
		if (self == null) {
			self = new HeartRateConnectStateSender();
		}
		return self;
	}

	@Override
	public void registerObserver(HeartRateConnectStateObserver o) {
		// Null and already-registered observers are ignored, so each observer is notified once per
		// broadcast.
		if (o != null && !list.contains(o)) {
			list.add(o);
		}
	}

	@Override
	public void removeAllObserver() {
		list.clear();
	}

	@Override
	public void notifyAllObservers() {
		// An observer must not register or clear observers from inside update(), since changing
		// the ArrayList during this loop throws ConcurrentModificationException.
		for (HeartRateConnectStateObserver o : list) {
			o.update();
		}
	}

}
