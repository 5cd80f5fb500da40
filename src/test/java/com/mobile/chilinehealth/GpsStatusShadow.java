package com.mobile.chilinehealth;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Robolectric refuses the GpsStatus listener on every SDK above 30, while Android keeps it for an
 * app that targets an older SDK, as this one does (22): the listener is kept here as Android keeps it.
 */
@Implements(LocationManager.class)
public class GpsStatusShadow extends ShadowLocationManager {

    private final Set<GpsStatus.Listener> listeners = new HashSet<GpsStatus.Listener>();

    @Implementation
    @Override
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return listeners.add(listener) || true;
    }

    @Implementation
    @Override
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        listeners.remove(listener);
    }
}
