package com.mobile.chilinehealth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.more.MoreActivityNew;
import com.mobile.chilinehealth.steps.StepService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The main screen opens on the Home tab; a tab bar tap puts that tab's screen in the container. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { LocalActivityGroupShadow.class, GpsStatusShadow.class })
public class MainActivityTest {

    @Rule
    public final StandInServerRule standIn = new StandInServerRule();

    @Before
    public void setUp() throws Exception {
        SdkSandboxCheck.switchOff();
        // the Home tab binds the phone's pedometer: its binder is handed over as Android would
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), StepService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(StepService.class).create().get().onBind(bind));
    }

    @Test
    public void tabsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentActivity() instanceof HomeActivityNew);
        main.findViewById(R.id.imageview_more_linearlayout).performClick();
        assertTrue(main.getCurrentActivity() instanceof MoreActivityNew);
    }
}
