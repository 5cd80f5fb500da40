package com.mobile.chilinehealth;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.util.ReflectionHelpers;

/**
 * LocalActivityManager starts an ActivityGroup's tab screens through ActivityThread, whose SDK-sandbox
 * check asks a package manager call that Robolectric doesn't answer: the check is switched off.
 */
public class SdkSandboxCheck {

    public static void switchOff() {
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
    }
}
