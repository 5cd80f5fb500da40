/*
 * Covers Utils' static helpers: the choice of base URL from the locale or a system property,
 * serial-number checks, the day gap and number formatting. The After method clears the property
 * and sets Locale.US, since the HttpConfig fields that initBaseUrl sets are static and would
 * otherwise steer the next test.
 */
package com.mobile.chilinehealth.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mobile.chilinehealth.HttpConfig;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilsTest {

    @After
    public void reset() {
        System.clearProperty("chilinehealth.base_url");
        Locale.setDefault(Locale.US);
    }

    @Test
    public void baseUrlFollowsTheLocaleUnlessTheSettingIsGiven() {
        // initBaseUrl reads the default locale: CHINA picks BASE_URL_ZH and TAIWAN picks
        // BASE_URL_TW.
        Locale.setDefault(Locale.CHINA);
        Utils.initBaseUrl();
        assertEquals(HttpConfig.BASE_URL_ZH, HttpConfig.BASE_URL);
        Locale.setDefault(Locale.TAIWAN);
        Utils.initBaseUrl();
        assertEquals(HttpConfig.BASE_URL_TW, HttpConfig.BASE_URL);
        // The derived URLs are built on the chosen base, here the BBS home as the base plus
        // "bbs/index.php".
        assertEquals(HttpConfig.BASE_URL_TW + "bbs/index.php", HttpConfig.BASE_URL_BBS_HOME);
        // When the property is set it wins over the locale; a trailing slash is added, and the
        // other URLs are built on it.
        System.setProperty("chilinehealth.base_url", "http://127.0.0.1:8123");
        Utils.initBaseUrl();
        assertEquals("http://127.0.0.1:8123/", HttpConfig.BASE_URL);
        assertEquals("http://127.0.0.1:8123/invitefriend/new_20", HttpConfig.BASE_URL_INVITE_FRIEND);
    }

    @Test
    public void serialNumberNamesTheDevice() {
        assertTrue(Utils.isRingQt01("XE1234567"));
        assertTrue(Utils.isQT_2H("Q2xxxxA12"));
        assertFalse(Utils.isQT_2H("Q2xxxxC12"));
        // "Q2" on its own is refused, as the other "Q2" string with a C is.
        assertFalse(Utils.isQT_2H("Q2"));
        assertTrue(Utils.isBalance02("XQ0001"));
        // extractSn drops the leading "Chili".
        assertEquals("Q2ABCDEF", Utils.extractSn("ChiliQ2ABCDEF"));
    }

    @Test
    public void dayGapCountsCalendarDays() {
        long now = System.currentTimeMillis();
        assertEquals(0, Utils.getDateGap(now));
        // Exactly 24 hours earlier is the day before, so the gap is -1.
        assertEquals(-1, Utils.getDateGap(now - 24 * 3600 * 1000L));
        // Grouping commas are put into the whole part only; the ".5" is kept.
        assertEquals("1,234,567.5", Utils.formatStringWithComma("1234567.5"));
    }
}
