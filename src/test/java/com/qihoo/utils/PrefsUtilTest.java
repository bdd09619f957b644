/*
 * Tests the PrefsUtil helpers: put and get on PrefsUtil.DEFAULT_FILE, and putToFile and
 * getFromFile on named files. Where the file matters, values are read back through the platform
 * SharedPreferences. setUp installs the application as ContextUtils' contexts, which the short
 * forms need because they take no context.
 */
package com.qihoo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The preference helpers: short forms use the app's default file, file forms name theirs; a read
 * gives the default for a missing key, a value of another type or no context.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
    }

    @Test
    public void shortFormsUseTheDefaultFile() {
        // A boolean written with the short form is found in DEFAULT_FILE through plain
        // SharedPreferences.
        PrefsUtil.put("SP_KEY_IS_AD_CLICK", true);
        assertTrue(PrefsUtil.get("SP_KEY_IS_AD_CLICK", false));
        assertTrue(app.getSharedPreferences(PrefsUtil.DEFAULT_FILE, Context.MODE_PRIVATE)
                .getBoolean("SP_KEY_IS_AD_CLICK", false));
        // Another file does not see it.
        assertFalse(PrefsUtil.getFromFile("critical_data", app, "SP_KEY_IS_AD_CLICK", false));
    }

    @Test
    public void fileFormsKeepEachTypeInTheirOwnFile() {
        PrefsUtil.putToFile("sp_f_short_rw", app, "SP_KEY_WITHDRAWAL_MONEY", 0.3F);
        PrefsUtil.putToFile("sp_f_short_rw", app, "SP_KEY_SHORTWITHDRAWAL_COUNT", 2);
        // A float and an int share one named file. The zero delta demands exactly the stored
        // float.
        assertEquals(0.3F, PrefsUtil.getFromFile("sp_f_short_rw", app, "SP_KEY_WITHDRAWAL_MONEY", 0F), 0F);
        assertEquals(2, (int) PrefsUtil.getFromFile("sp_f_short_rw", app, "SP_KEY_SHORTWITHDRAWAL_COUNT", 0));
        // The short form reads the default file, where the count was never written, so it returns
        // its default 0.
        assertEquals(0, (int) PrefsUtil.get("SP_KEY_SHORTWITHDRAWAL_COUNT", 0));
    }

    @Test
    public void defaultForMissingKeyOtherTypeOrNoContext() {
        // A key that is absent from the file gives the default -1.
        assertEquals(-1, (int) PrefsUtil.getFromFile("FILE_NEWSPAPER", app, "missing", -1));
        PrefsUtil.put("s_p_k_new_user_enter_app_time", 5);
        // Stored as an int, read as a long: the default.
        assertEquals(0L, (long) PrefsUtil.get("s_p_k_new_user_enter_app_time", 0L));
        // A null context gives the default rather than an exception.
        assertEquals("x", PrefsUtil.getFromFile("lockscreen", null, "preference_key_default_scid", "x"));
        // Writing null removes the key.
        PrefsUtil.put("s_p_k_new_user_enter_app_time", null);
        // After the removal the default 7 comes back.
        assertEquals(7, (int) PrefsUtil.get("s_p_k_new_user_enter_app_time", 7));
    }
}
