package com.qihoo360.crazyidiom.common.ui;

import syratia.ErrorReporter;

import com.qihoo360.crazyidiom.base.fragment.BaseFragment;

/**
 * Reports page start and end to `ErrorReporter` after the base lifecycle hooks run.
 */
public class BaseStatFragment extends BaseFragment {

    @Override
    public void onEnter() {
        super.onEnter();
        ErrorReporter.onPageStart(getPageField());
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // The page end also passes the referrer, while the page start does not.
        ErrorReporter.onPageEnd(getPageField(), getPageReferer());
    }
}
