/*
 * A lazily created singleton loads one sound into a SoundPool of at most four streams and plays it
 * at a pitch set by the effect id. Each play is posted to a main-thread Handler after its delay.
 * stop can therefore cancel plays still waiting as well as pause what is sounding.
 */
package syratia;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ContextUtils;

/**
 * Plays the short game sound effects through one SoundPool. Every effect id plays the same short
 * sound at its own pitch, so the effects stay apart.
 */
public class SoundEffectPlayer {

    /**
     * Volatile for the double-checked creation in init, so other threads see a fully built
     * instance.
     */
    private static volatile SoundEffectPlayer instance;

    private final SoundPool soundPool;
    private final int soundId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SoundEffectPlayer(Context context) {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // The returned id is reused by every play, since this is the only sound loaded.
        soundId = soundPool.load(context, R.raw.sound_effect, 1);
    }

    public static void init() {
        if (instance == null) {
            synchronized (SoundEffectPlayer.class) {
                if (instance == null) {
                    instance = new SoundEffectPlayer(ContextUtils.getAppContext());
                }
            }
        }
    }

    public static SoundEffectPlayer getInstance() {
        // Creates the player on first use, so callers need not call init first.
        init();
        return instance;
    }

    /**
     * Plays effect {@code effectId} after {@code delayMillis}, unless sound effects are switched
     * off in the settings.
     */
    public void play(final int effectId, long delayMillis) {
        // The switch is checked when play is called, not when the delayed sound starts.
        if (!SoundSettings.getEnabled()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                soundPool.play(soundId, 1f, 1f, 1, 0, rateOf(effectId));
            }
        }, Math.max(0, delayMillis));
    }

    /** Pitch of an effect: ids 1..18 spread over the SoundPool range 0.5..2.0. */
    static float rateOf(int effectId) {
        // Example: id 9 gives 0.5 + 9 × 1.5/18 = 1.25; ids below 0 clamp to 0.5 and ids above 18
        // to 2.0.
        int step = Math.max(0, Math.min(18, effectId));
        return 0.5f + step * (1.5f / 18f);
    }

    public void stop() {
        // Drops every pending delayed play, then pauses all active streams of this pool.
        handler.removeCallbacksAndMessages(null);
        soundPool.autoPause();
    }
}
