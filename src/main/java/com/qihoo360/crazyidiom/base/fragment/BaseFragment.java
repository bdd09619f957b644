/*
 * Base fragment that turns resume, pause and pager visibility changes into paired onEnter/onLeave
 * calls, using isEnter so each enter is matched by at most one leave and repeats are dropped.
 * Pager-hosted subclasses override innerViewPager so resume and pause only count while
 * setUserVisibleHint has marked the page visible. It also routes view creation once through an
 * inflater from the host activity and discards any saved instance state.
 */
package com.qihoo360.crazyidiom.base.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    protected boolean createViewProxyed;

    /**
     * 页面是否可见
     */
    protected boolean isVisible = false;
    /**
     * 是否已入场
     */
    protected boolean isEnter = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The first call sets createViewProxyed and calls onCreateView again, so an override runs
        // with an inflater from getActivity(); the flag never resets, so later calls go straight
        // to the base implementation.
        if (createViewProxyed) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return proxyCreateView(container, savedInstanceState);
        }
    }

    private View proxyCreateView(@Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
        createViewProxyed = true;
        return onCreateView(LayoutInflater.from(getActivity()), container, savedInstanceState);
    }

    protected <T extends View> T findViewById(int id) {
        if (getView() != null) {
            return (T) getView().findViewById(id);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same as !innerViewPager() || isVisible: outside a pager every resume enters; inside one,
        // only a page marked visible does.
        if ((innerViewPager() && isVisible) || !innerViewPager()) {
            onEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ((innerViewPager() && isVisible) || !innerViewPager()) {
            onLeave();
        }
    }

    /**
     * 是否嵌套在ViewPager中，嵌套时需要做isVisible判断
     */
    protected boolean innerViewPager() {
        return false;
    }

    protected String getPageField() {
        return getClass().getSimpleName();
    }

    protected String getPageReferer() {
        return null;
    }

    /**
     * 手动触发入场
     */
    public void onEnter() {
        if (!isEnter) {
            // An empty page field blocks entering and leaves isEnter unchanged; getSimpleName()
            // gives an empty name for anonymous subclasses.
            if (!TextUtils.isEmpty(getPageField())) {
                isEnter = true;
                onEnterImpl();
            }
        }
    }

    /**
     * 手动触发离场
     */
    public void onLeave() {
        if (isEnter) {
            if (!TextUtils.isEmpty(getPageField())) {
                isEnter = false;
                onLeaveImpl();
            }
        }
    }

    public void onEnterImpl() {

    }

    public void onLeaveImpl() {

    }

    /**
     * 4.0.3 及以下版本保存状态时放入占位数据
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // On API 15 and below a placeholder entry keeps the saved bundle from being empty.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            outState.putString("BUG_FIX_4_0_3", "BUG_FIX_4_0_3");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 丢弃保存的状态
        if (savedInstanceState != null) {
            // Cleared after super.onCreate, so subclass code running after it sees no saved
            // values.
            savedInstanceState.clear();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onEnter();
        } else {
            onLeave();
        }
    }
}
