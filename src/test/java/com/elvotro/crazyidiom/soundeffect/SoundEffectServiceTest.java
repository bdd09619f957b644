/*
 * Checks that SoundEffectService plays its effect through the SoundPool held by
 * syratia.SoundEffectPlayer after the requested delay, and stays silent when the sound preference
 * is off. setUp sets the contexts, initialises the service and clears the shadow pool's record, so
 * every test starts with nothing played. pool() reaches the player's private soundPool field by
 * reflection to read that record.
 */
package com.elvotro.crazyidiom.soundeffect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.SoundPool;
import android.os.Looper;

import com.elvotro.crazyidiom.R;
import com.elvotro.crazyidiom.soundeffect.service.SoundEffectService;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;

/** Sound effects play through the platform SoundPool, and not when switched off in the settings. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectServiceTest {

    private SoundEffectService service;

    @Before
    public void setUp() throws Exception {
        // as the Application's attachBaseContext does
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
        service = new SoundEffectService();
        service.init(app);
        pool().clearPlayed();
    }

    /**
     * Reflection is needed because the pool is a private field. Renaming soundPool makes
     * getDeclaredField throw NoSuchFieldException.
     */
    private ShadowSoundPool pool() throws Exception {
        Object player = syratia.SoundEffectPlayer.getInstance();
        Field f = player.getClass().getDeclaredField("soundPool");
        f.setAccessible(true);
        return shadowOf((SoundPool) f.get(player));
    }

    @Test
    public void playsAfterTheDelay() throws Exception {
        // Effect 8 is requested with a 500 ms delay. A plain idle runs nothing that is due later,
        // so nothing plays until the looper clock moves 500 ms on.
        service.playEffect(8, 500L);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pool().wasResourcePlayed(R.raw.sound_effect));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertTrue(pool().wasResourcePlayed(R.raw.sound_effect));
    }

    @Test
    public void silentWhenSwitchedOff() throws Exception {
        // With this key false in the default preferences, the effect stays silent even with no
        // delay.
        PrefsUtil.put("s_p_k_sound_on", Boolean.FALSE);
        service.playEffect(8, 0L);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pool().wasResourcePlayed(R.raw.sound_effect));
    }
}
