/*
 * A fragment shell that passes its lifecycle and page metadata to a WebViewHelper made in the
 * constructor. newInstance builds the arguments through WebViewHelper.newArguments. onAttach gives
 * the helper the activity before onCreateView asks it for the view. Pause and destroy reach the
 * helper before the super call, and resume after it.
 */
package com.qihoo360.crazyidiom.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.crazyidiom.base.fragment.BaseFragment;

/**
 * Fragment包裹的WebView
 */
public class WebViewFragment extends BaseFragment {
    private WebViewHelper delegate;

    public WebViewFragment() {
        delegate = new WebViewHelper(this);
    }

    public static WebViewFragment newInstance(String url, String pageId, String pageLabel,
                                              Boolean isBottomBarItem, Boolean showTitle, boolean showLoading) {
        Bundle args = WebViewHelper.newArguments(url, pageId, pageLabel, isBottomBarItem, showTitle,
                showLoading);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Scroll offsets and back presses from the host activity are accepted and ignored.
     */
    public void onScrollChanged(int transY) {

    }

    public void onBackPressedInFragment() {

    }

    /**
     * The refresh button's action is delegated as scrollToTop with offset 0 and flag true.
     */
    public void reloadPage() {
        delegate.scrollToTop(0, true);
    }

    @Override
    protected String getPageField() {
        return delegate.getPageId();
    }

    @Override
    protected String getPageReferer() {
        return delegate.getPageLabel();
    }

    @Override
    protected boolean innerViewPager() {
        return delegate.isPageInner();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        delegate.setActivity(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return delegate.createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        delegate.destroyWebView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the fragment is attached, so the helper is told
        // only once isAdded is true.
        if (!isAdded()) {
            return;
        }
        delegate.onUserVisibleHint(isVisibleToUser);
    }
}
