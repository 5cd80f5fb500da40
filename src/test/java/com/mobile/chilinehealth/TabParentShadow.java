package com.mobile.chilinehealth;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own Activity shadow answers getParent() from a field that only a test sets; this one
 * falls back on the parent that Android gave the activity, as a tab that an ActivityGroup's
 * LocalActivityManager starts has its group for parent.
 */
@Implements(Activity.class)
public class TabParentShadow extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected Activity getParent() {
        Activity parent = super.getParent();
        return parent != null ? parent : ReflectionHelpers.<Activity>getField(activity, "mParent");
    }
}
