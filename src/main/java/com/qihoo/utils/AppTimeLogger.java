/*
 * Provides one shared TimingLogger whose reset and dump are rewritten so that they do their own
 * work only when DEBUG is set. Both overrides reach the superclass's private fields mDisabled,
 * mTag, mLabel, mSplits and mSplitLabels through ReflectUtils, so those names must match the
 * platform class. Callers call reset first, then addSplit once per step, then dumpToLog, which
 * writes the per-step gaps through LogUtil.
 */
package com.qihoo.utils;

import android.util.TimingLogger;

import com.belrinex.plugin.weather.utils.ReflectUtils;

import java.util.ArrayList;

public class AppTimeLogger extends TimingLogger {

    /**
     * Global switch read by both overrides: while it is false, dumpToLog returns at once and reset
     * stops right after the superclass reset.
     */
    public static boolean DEBUG;

    private static volatile AppTimeLogger sInstance;

    private AppTimeLogger() {
        super("TimeLogger", "TimeLogger");
    }

    public static AppTimeLogger getInstance() {
        if (sInstance == null) {
            synchronized (AppTimeLogger.class) {
                if (sInstance == null) {
                    sInstance = new AppTimeLogger();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void dumpToLog() {
        if (!DEBUG) return;
        boolean mDisabled = (boolean) ReflectUtils.getField(this, "mDisabled");
        String mTag = (String) ReflectUtils.getField(this, "mTag");
        String mLabel = (String) ReflectUtils.getField(this, "mLabel");
        ArrayList<Long> mSplits = (ArrayList) ReflectUtils.getField(this, "mSplits");
        ArrayList<String> mSplitLabels = (ArrayList) ReflectUtils.getField(this, "mSplitLabels");

        if (mDisabled) return;
        StringBuilder sb = new StringBuilder(mLabel + ": begin");
        final long first = mSplits.get(0);
        long now = first;
        // Each line shows the gap to the previous split: splits at 100, 130 and 180 ms give lines
        // of 30 ms and 50 ms and an end total of 80 ms.
        for (int i = 1; i < mSplits.size(); i++) {
            now = mSplits.get(i);
            final String splitLabel = mSplitLabels.get(i);
            final long prev = mSplits.get(i - 1);
            sb.append("\n\t" + mLabel + ":      " + (now - prev) + " ms, " + splitLabel);
        }
        sb.append(mLabel + ": end, " + (now - first) + " ms");
        LogUtil.d(mTag, sb.toString());
    }


    @Override
    public void reset() {
        super.reset();
        if (!DEBUG) return;
        // Overrides whatever disabled state the superclass reset chose, so splits are recorded
        // whenever DEBUG is on.
        ReflectUtils.setField(this, "mDisabled", false);
        ArrayList<Long> mSplits = (ArrayList) ReflectUtils.getField(this, "mSplits");
        ArrayList<String> mSplitLabels = (ArrayList) ReflectUtils.getField(this, "mSplitLabels");
        // The lists are created here if they are absent and written back by reflection; otherwise
        // they are emptied in place.
        if (mSplits == null) {
            mSplits = new ArrayList<Long>();
            mSplitLabels = new ArrayList<String>();
            ReflectUtils.setField(this, "mSplits", mSplits);
            ReflectUtils.setField(this, "mSplitLabels", mSplitLabels);
        } else {
            mSplits.clear();
            mSplitLabels.clear();
        }
        // Records the start split with a null label; index 0 is never printed and serves only as
        // the base for the first gap.
        addSplit(null);
    }

}
