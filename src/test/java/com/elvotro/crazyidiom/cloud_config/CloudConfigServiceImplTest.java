/*
 * Checks the cloud config service, found by route, against the game server rule. fetchConfig
 * answers asynchronously, so each test polls PrefsUtil while idling the main looper until the
 * expected keys have been written, then checks the stored values. The flag passed to setEnabled
 * decides whether an idiom group already stored is asked for again.
 */
package com.elvotro.crazyidiom.cloud_config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import syratia.Router;

/**
 * The cloud config provider, as the Application calls it at start: the game server's config lands
 * in the settings the app reads; a stored test group is asked for again only when forced.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigServiceImplTest {

    private CloudConfigService service;

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Before
    public void setUp() {
        ChargeTestEnv.start();
        // The service is looked up after ChargeTestEnv.start, which prepares the app the router
        // works on.
        service = (CloudConfigService) Router.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of idling plus 20 ms sleep, about five seconds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more, so a timeout fails the test here.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startFetchAppliesTheServersConfig() throws Exception {
        // refreshConfig runs first, then an unforced fetch, in the order the app uses at start.
        service.refreshConfig();
        service.setEnabled(false);
        service.fetchConfig();
        // the give-up step is the last value the answer sets
        await(() -> (int) PrefsUtil.get("GIVE_UP_REWARD_STEP", 0) == 2
                && !"".equals(PrefsUtil.get("SP_KEY_IDIOM_GROUP_ID", "")));
        // Values from the server's answer: a strength maximum of 30, a random-reward interval of
        // 4, and a network time above zero.
        assertEquals(30, (int) PrefsUtil.get("s_p_k_strength_max", 0));
        assertEquals(4, (int) PrefsUtil.get("RANDOM_REWARD_INTERVAL", 0));
        assertTrue((long) PrefsUtil.get("SP_KEY_NET_CURRENT_TIME", 0L) > 0);
        // The user group is written by a separate later step, so it gets its own wait.
        await(() -> !"".equals(PrefsUtil.get("SP_KEY_USER_GROUP", "")));
    }

    @Test
    public void storedGroupIsAskedForAgainOnlyWhenForced() throws Exception {
        // The group is seeded before any fetch, so an unforced fetch finds it already stored.
        PrefsUtil.put("SP_KEY_IDIOM_GROUP_ID", "9");
        service.setEnabled(false);
        service.fetchConfig();
        await(() -> (int) PrefsUtil.get("GIVE_UP_REWARD_STEP", 0) == 2);
        // Once the answer's last value has landed, the stored "9" is still there, which shows the
        // group was not fetched.
        assertEquals("9", PrefsUtil.get("SP_KEY_IDIOM_GROUP_ID", ""));

        service.setEnabled(true);
        // A forced fetch asks for the group again and overwrites the seeded "9".
        service.fetchConfig();
        await(() -> !"9".equals(PrefsUtil.get("SP_KEY_IDIOM_GROUP_ID", "")));
    }
}
