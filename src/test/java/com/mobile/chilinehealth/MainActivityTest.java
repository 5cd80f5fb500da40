package com.mobile.chilinehealth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mobile.chilinehealth.home.HomeActivityNew;
import com.mobile.chilinehealth.more.MoreActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen opens on the Home tab; a tab bar tap puts that tab's screen in the container. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsOpenTheirScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getCurrentActivity() instanceof HomeActivityNew);
        main.findViewById(R.id.imageview_more_linearlayout).performClick();
        assertTrue(main.getCurrentActivity() instanceof MoreActivityNew);
    }
}
