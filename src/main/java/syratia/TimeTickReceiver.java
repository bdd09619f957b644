/*
 * Watches the once-a-minute tick broadcast and compares a day key for the current time with the
 * key it saw last. When the two differ, it stores the new key and posts one new-day
 * TimeChangeEvent on the default EventBus. The key lives in the receiver instance, so each
 * registered instance reports each day change once.
 */
package syratia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;

/**
 * Receives {@link Intent#ACTION_TIME_TICK} (once a minute) and posts a {@link TimeChangeEvent} of
 * type {@link TimeChangeEvent#TYPE_NEW_DAY} once when the calendar day changes.
 */
public class TimeTickReceiver extends BroadcastReceiver {
    /**
     * Set when the receiver is created, so the day it starts in never produces an event; only a
     * later change does.
     */
    private int lastDay = dayOf(System.currentTimeMillis());

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
            return;
        }
        int today = dayOf(System.currentTimeMillis());
        if (today != lastDay) {
            lastDay = today;
            EventBus.getDefault().post(new TimeChangeEvent(TimeChangeEvent.TYPE_NEW_DAY));
        }
    }

    private static int dayOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Day of year is at most 366, so year * 1000 keeps keys distinct: day 366 of one year and
        // day 1 of the next differ by the year part, not by a small step.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
