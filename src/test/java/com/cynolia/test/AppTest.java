package com.cynolia.test;

import android.content.Intent;

import com.cynolia.gongqianduo.StartActivity;
import com.amap.api.maps2d.MapsInitializer;
import com.cynolia.http.Constants;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * Base of the job tests: stubs/server runs in-process on a free port and the app's own setting
 * points at it; each test starts from the server's seed data and drives the app from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    protected AppDriver app;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = new StubServer();
            server.echo = false;
            System.setProperty("gongqianduo.server", server.start());
        }
    }

    @Before
    public void freshState() throws Exception {
        server.reset();
        Constants.activity.clear();
        // Screens of earlier tests stay subscribed to the default bus: each test gets a new one.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // AMap's map view reaches for AMap's servers only while its network is on.
        MapsInitializer.setNetworkEnable(false);
        app = new AppDriver();
    }

    /** Starts the app from the launcher and lets the splash pass. */
    protected AppDriver start() {
        return app.launch(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Starts the app and logs in through the role choice and login screens; whoId "1" person, "2" company. */
    protected AppDriver login(String whoId, String phone) {
        start().click("1".equals(whoId) ? "personalLin" : "companyLin");
        return app.type("phoneET", phone).type("passET", "123456").click("loginTV");
    }
}
