package com.mobile.chilinehealth;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric's own ActivityGroup shadow answers getCurrentActivity() from a field that only a test
 * sets; this one answers from the group's LocalActivityManager, as Android does, so that
 * MainActivity finds the tab screen it has just started.
 */
@Implements(ActivityGroup.class)
public class LocalActivityGroupShadow extends TabParentShadow {

    @RealObject
    private ActivityGroup group;

    @Implementation
    protected Activity getCurrentActivity() {
        return group.getLocalActivityManager().getCurrentActivity();
    }
}
