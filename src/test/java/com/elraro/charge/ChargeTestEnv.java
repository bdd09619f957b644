/*
 * Prepares a Robolectric application for the charge tests the way app start-up would: it sets both
 * app contexts, starts statistics and then route tables. start must run at the top of each test
 * before any route or preference is used. gameServer gives a JUnit rule that starts and stops the
 * game server around the tests it wraps.
 */
package com.elraro.charge;

import android.app.Application;

import com.elvotro.stub.server.GameServer;
import com.qihoo.utils.ContextUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import syratia.Router;
import syratia.StatsReporter;

/**
 * What the Application does before the charge pages run: the app contexts, the statistics and the
 * route tables.
 */
public final class ChargeTestEnv {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private ChargeTestEnv() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        // The same application is used for both contexts.
        ContextUtils.setContexts(app, app);
        try {
            // as the Application's start does (statistics in safe mode)
            StatsReporter.init(app, false, false, syratia.UserStatus.getAppKey(), syratia.UserStatus.getAppId(), "0",
                    com.qihoo.appstore.statistics.StatType.valueOf2("all"), true);
        } catch (RuntimeException alreadyStarted) {
            // the Application has started the statistics already
        }
        // ARouter starts once per JVM and keeps that first Application; each test has a new one
        try {
            // The private static field must exist under this name; any reflective failure becomes
            // an IllegalStateException, so the test fails before routing is used.
            java.lang.reflect.Field hasInit = Class.forName("com.alibaba.android.arouter.launcher.ARouter")
                    .getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Must come after the flag reset, so the router is set up again for this test's
        // application.
        Router.init(app);
        return app;
    }

    /** Starts the stand-in game server before a test class and stops it after, as the start command does. */
    public static ExternalResource gameServer() {
        // JUnit runs after even when tests fail, so the server is always stopped once it has
        // started.
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                GameServer.start();
            }

            @Override
            protected void after() {
                GameServer.stop();
            }
        };
    }
}
