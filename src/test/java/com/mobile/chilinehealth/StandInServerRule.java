package com.mobile.chilinehealth;

import com.mobile.chilinehealth.utils.Utils;

import org.junit.rules.ExternalResource;

import server.StandInServer;

/** The server stand-in for each test, with the app pointed at it (HttpConfig.BASE_URL). */
public class StandInServerRule extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Exception {
        server = StandInServer.start();
        System.setProperty("chilinehealth.base_url", server.baseUrl());
        Utils.initBaseUrl();
    }

    @Override
    protected void after() {
        System.clearProperty("chilinehealth.base_url");
        server.stop();
    }
}
