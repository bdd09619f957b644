/*
 * Keeps the player's strength and its recovery clock in preferences under KEY_STRENGTH and
 * KEY_RECOVER_START. Every read goes through recover(), which credits the whole intervals passed
 * since the clock start and moves the clock forward by them, so the stored value is brought up to
 * date lazily rather than by a timer. The reading and changing methods hold the instance lock so a
 * recovery and a change can't interleave. addStrength posts its event after leaving the lock.
 */
package com.qihoo360.crazyidiom.strength.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import syratia.MainEvent;

/**
 * 体力服务: games cost strength, and one point comes back every {@link #RECOVER_INTERVAL_MS} while
 * the strength is below its maximum. The maximum comes from the cloud config (pref
 * {@code s_p_k_strength_max}); a new player starts full. Rewards may add strength above the
 * maximum, but time only restores up to it. Every change is posted as a {@link MainEvent}.
 */
@Route(path = "/strength/StrengthServiceImpl")
public class StrengthServiceImpl implements IStrengthService {

    /**
     * Used when the config has stored no maximum.
     */
    static final int DEFAULT_MAX = 30;
    /**
     * One point per 300000 ms.
     */
    static final int RECOVER_INTERVAL_MS = 5 * 60 * 1000;
    static final String KEY_MAX = "s_p_k_strength_max";
    static final String KEY_STRENGTH = "s_p_k_strength";
    static final String KEY_RECOVER_START = "s_p_k_strength_recover_start";

    @Override
    public void init(Context context) {
    }

    @Override
    public int getStrengthMax() {
        return (int) PrefsUtil.get(KEY_MAX, DEFAULT_MAX);
    }

    @Override
    public synchronized int getStrength() {
        return recover();
    }

    /**
     * Milliseconds until the next point comes back; 0 when the strength is full.
     */
    @Override
    public synchronized int getStrengthRecover() {
        int strength = recover();
        if (strength >= getStrengthMax()) {
            return 0;
        }
        // With no stored start the default is now, so a full 300000 ms is reported.
        long start = (long) PrefsUtil.get(KEY_RECOVER_START, System.currentTimeMillis());
        long left = RECOVER_INTERVAL_MS - (System.currentTimeMillis() - start);
        // Clamped to the range 0 to RECOVER_INTERVAL_MS. For example, a start 120000 ms ago leaves
        // 180000.
        return (int) Math.max(0, Math.min(RECOVER_INTERVAL_MS, left));
    }

    @Override
    public void addStrength(int count) {
        int after;
        int max;
        synchronized (this) {
            // recover() runs first so the change applies to the up-to-date strength.
            int before = recover();
            max = getStrengthMax();
            // Strength never goes below 0; for example, 2 with count -5 gives 0. A positive count
            // may take it above max, and recover() then leaves it as it is.
            after = Math.max(0, before + count);
            // If the strength was already below max, the running clock is left alone so the time
            // already waited still counts.
            if (before >= max && after < max) {
                // The recovery clock starts when the strength drops below the maximum.
                PrefsUtil.put(KEY_RECOVER_START, System.currentTimeMillis());
            }
            PrefsUtil.put(KEY_STRENGTH, after);
        }
        // The event carries the new strength, the milliseconds to the next point, the max and
        // whether this was a gain. getStrengthRecover takes the lock again here, so it may reflect
        // a change made by another thread meanwhile.
        EventBus.getDefault().post(new MainEvent(after, getStrengthRecover(), max, count > 0));
    }

    @Override
    public void showStrengthDialog(Activity activity) {
        // Nothing is shown for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int strength = getStrength();
        int max = getStrengthMax();
        String message;
        if (strength >= max) {
            message = activity.getString(R.string.strength_full, strength, max);
        } else {
            // For example, 185000 ms left gives 185 s and the text "03:05".
            int seconds = getStrengthRecover() / 1000;
            String time = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
            message = activity.getString(R.string.strength_recover, strength, max, time);
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.strength_title)
                .setMessage(message)
                .setPositiveButton(R.string.strength_ok, null)
                .show();
    }

    /**
     * Adds the points that came back since the recovery clock started and returns the strength.
     */
    private int recover() {
        int max = getStrengthMax();
        // No stored strength means a new player, who starts at max.
        int strength = (int) PrefsUtil.get(KEY_STRENGTH, max);
        if (strength >= max) {
            return strength;
        }
        long now = System.currentTimeMillis();
        long start = (long) PrefsUtil.get(KEY_RECOVER_START, now);
        if (start > now) {
            // The clock was set back: restart the wait from now.
            PrefsUtil.put(KEY_RECOVER_START, now);
            return strength;
        }
        // Only whole intervals count; 11 minutes since start gives 660000 / 300000 = 2 points.
        long points = (now - start) / RECOVER_INTERVAL_MS;
        if (points > 0) {
            // Capped at max; for example, 28 + 5 with max 30 gives 30.
            strength = (int) Math.min(max, strength + points);
            PrefsUtil.put(KEY_STRENGTH, strength);
            // The clock moves forward only by the credited intervals, so the remainder is kept; in
            // the 11-minute case the next wait is already 1 minute along. At max the start is not
            // read again until the strength drops, and addStrength then resets it.
            PrefsUtil.put(KEY_RECOVER_START, start + points * RECOVER_INTERVAL_MS);
        }
        return strength;
    }
}
