package com.cynolia.test;

import android.widget.TextView;

import com.cynolia.gongqianduo.MainActivity;
import com.cynolia.http.Constants;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Base of the job tests: stubs/server runs in-process on a free port and the app's own setting
 * points at it; each test starts from the server's seed data and drives the app from its launcher
 * on a device with a camera, storage, an empty album and a geocoder over a few places ({@link Device}).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Places.class)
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
        Device.install();
        app = new AppDriver();
    }

    /** Starts the app from the launcher and lets the splash pass. */
    protected AppDriver start() {
        return app.start();
    }

    /**
     * Starts the app and logs in through the role choice and login screens; whoId "1" person, "2" company.
     * The first request of a run may answer later than the driver waits, so it waits for the tabs.
     */
    protected AppDriver login(String whoId, String phone) {
        start().click("1".equals(whoId) ? "personalLin" : "companyLin");
        app.type("phoneET", phone).type("passET", "123456").click("loginTV");
        until(() -> app.current() instanceof MainActivity);
        return app;
    }

    /** Runs the app until the condition holds: an answer of the server may come later than the driver waits. */
    protected void until(BooleanSupplier condition) {
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) app.settle();
    }

    /** The text a view of the screen shows. */
    protected String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected State st() {
        return server.state();
    }

    /** Every request from now on fails, as with no network: nothing listens at this address. */
    protected void offline() {
        Constants.SERVERURL = "http://127.0.0.1:1/";
    }

    protected void online() {
        Constants.SERVERURL = server.url();
    }

    /** Whether a dialog or popup is shown over the screen (a loading dialog left open). */
    protected boolean dialogShown() {
        return app.windows().size() > 1;
    }

    /** The requests just made got no answer: the screen says so and its loading dialog is gone. */
    protected void saysNetworkFailed() {
        until(() -> Constants.NETERROR.equals(toast()));
        assertEquals(Constants.NETERROR, toast());
        assertFalse(dialogShown());
        ShadowToast.reset();
    }

    /** How many requests of this path the server got. */
    protected long requests(String path) {
        return server.logLines().stream().filter(l -> l.contains(path)).count();
    }
}
