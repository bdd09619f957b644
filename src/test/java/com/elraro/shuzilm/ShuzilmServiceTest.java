/*
 * Runs the device check against a local game server. The server starts first, then the test
 * environment and the SDK. The routed service is asked for a check, and the callback's code is
 * collected in a future. The first check returns 0 and the service reports ready; after the server
 * flags checked devices, the next check returns Integer.MIN_VALUE and the service reports not
 * ready.
 */
package com.elraro.shuzilm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.stub.server.GameServer;
import com.qihoo360.crazyidiom.common.interfaces.IShuzilmService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import syratia.Router;

/**
 * The device check as the app runs it: the SDK started at process start, the check requested
 * through the routed service, the server's answer deciding isDeviceIdReady().
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShuzilmServiceTest {

    @After
    public void stopServer() {
        // Stopping the server in @After frees it even when an assertion fails.
        GameServer.stop();
    }

    private static int check(IShuzilmService service) throws Exception {
        CompletableFuture<Integer> code = new CompletableFuture<>();
        // The callback may arrive on another thread; the future carries its code back, and get
        // waits at most 10 seconds.
        service.requestDeviceId((c, e, normal) -> code.complete(c));
        return code.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void serverAnswerDecidesDeviceReady() throws Exception {
        GameServer server = GameServer.start();
        Application app = ChargeTestEnv.start();
        ShuzilmManager.getInstance().initSdk(app);
        IShuzilmService service = (IShuzilmService) Router.getInstance()
                .build("/shuzilm/ShuzilmServiceImpl").navigation();

        // Code 0 from the first check is what makes isDeviceIdReady() true.
        assertEquals(0, check(service));
        assertTrue(service.isDeviceIdReady());

        // the server puts this device on its block list: the next check rejects it
        server.flagCheckedDevices();
        assertEquals(Integer.MIN_VALUE, check(service));
        assertFalse(service.isDeviceIdReady());
    }
}
