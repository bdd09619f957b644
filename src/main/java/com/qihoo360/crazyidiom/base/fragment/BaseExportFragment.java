/*
 * Lazily builds one FragmentActivityEx per fragment and releases it on destroy; the TTS hooks are
 * empty for subclasses to fill.
 */
package com.qihoo360.crazyidiom.base.fragment;

import android.app.Activity;

import com.qihoo360.crazyidiom.base.activity.FragmentActivityEx;

public class BaseExportFragment extends BaseFragment {

    protected FragmentActivityEx mActivityEx;

    /**
     * Built once on first call; later calls return the cached instance and ignore the activity
     * argument.
     */
    public FragmentActivityEx getActivityEx(Activity activity) {
        if (mActivityEx == null) {
            mActivityEx = FragmentActivityEx.buildActivityEx(activity, this);
        }
        return mActivityEx;
    }

    public void startTTS() {

    }

    public void stopTTS() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActivityEx != null) {
            mActivityEx.release();
        }
    }
}
