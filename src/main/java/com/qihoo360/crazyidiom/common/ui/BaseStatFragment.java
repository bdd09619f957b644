package com.qihoo360.crazyidiom.common.ui;

import syratia.StatsReporter;

import com.qihoo360.crazyidiom.base.fragment.BaseFragment;

/**
 * Reports page start and end to `StatsReporter` after the base lifecycle hooks run.
 */
public class BaseStatFragment extends BaseFragment {

    @Override
    public void onEnter() {
        super.onEnter();
        StatsReporter.setCurPage(getPageField());
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // The page end also passes the referrer, while the page start does not.
        StatsReporter.setPrePage(getPageField(), getPageReferer());
    }
}
