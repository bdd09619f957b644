/*
 * Checks ChannelUtils.getChannelId and DeviceUtils.getChannel against the cid.dat asset and the
 * crazyidiom_data preferences. The channel is cached in a static field after the first read, so
 * forgetCached clears it by reflection to act like a fresh process. The test first reads 12001
 * from the asset and checks that it was saved. It then saves 20001 and checks that the saved value
 * wins once the cache is cleared.
 */
package com.qihoo.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The install channel: read once from the cid.dat asset, kept in the "crazyidiom_data" preferences,
 * which win over the asset afterwards; a channel outside 12001..19999 is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelUtilsTest {

    /**
     * Preference key under which the channel is saved.
     */
    private static final String KEY = "com.qihoo360.crazyidiom.channel.id";

    private static void forgetCached() throws Exception {
        Field f = ChannelUtils.class.getDeclaredField("channelId");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void channelComesFromAssetThenFromSavedPreference() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
        forgetCached();

        // First read: nothing is saved yet, so the asset gives 12001, which is then written to the
        // preferences.
        assertEquals("12001", ChannelUtils.getChannelId(app));
        assertEquals("12001", app.getSharedPreferences("crazyidiom_data", Context.MODE_PRIVATE).getString(KEY, null));
        assertEquals("12001", DeviceUtils.getChannel(app, true));

        // A saved channel is used instead of the asset once the process starts again.
        app.getSharedPreferences("crazyidiom_data", Context.MODE_PRIVATE).edit().putString(KEY, "20001").commit();
        forgetCached();
        assertEquals("20001", ChannelUtils.getChannelId(app));
        // ... but it is outside the valid range, so the request parameter is left empty.
        assertEquals("", DeviceUtils.getChannel(app, true));
        // With false the range check is skipped, and the saved 20001 comes back as it is.
        assertEquals("20001", DeviceUtils.getChannel(app, false));
    }
}
