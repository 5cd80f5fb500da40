package com.mobile.chilinehealth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpConfigTest {
    @Test
    public void environmentChoosesItsServer() {
        assertEquals("Chiline Health", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        Env.setEnv(Env.ENV_DEV);
        assertEquals(HttpConfig.BASE_URL_TW_DEV, HttpConfig.chooseUrlFromEnvTW());
        Env.setEnv(Env.ENV_TEST);
        assertEquals(HttpConfig.BASE_URL_ZH_TEST, HttpConfig.chooseUrlFromEnvZH());
        Env.setEnv(Env.ENV_RELEASE);
        assertEquals(HttpConfig.BASE_URL_ZH, HttpConfig.chooseUrlFromEnvZH());
    }
}
