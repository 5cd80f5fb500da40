/*
 * Checks that the application Robolectric starts is the instance MyApplication hands out, and that
 * its startup filled the server URL, the activity list and the digit bitmap.
 */
package com.mobile.chilinehealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @BeforeClass
    public static void pointAtTheStandIn() {
        // Set before any test, so the application reads it when it starts.
        System.setProperty("chilinehealth.base_url", "http://127.0.0.1:1");
    }

    /** The manifest's application starts: the server setting, the activity list and the digit images. */
    @Test
    public void startsWithTheConfiguredServer() {
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        // Expected to be the configured setting with a trailing slash added.
        assertEquals("http://127.0.0.1:1/", HttpConfig.BASE_URL);
        assertNotNull(MyApplication.activityList);
        assertNotNull(MyApplication.zeroBitmap);
    }
}
