/*
 * Lazily creates a CustomWebView, loads one address and switches between a loading view, the page
 * and an error state. The address comes from the web_url argument or from setUrl. The web view is
 * built only once the fragment is visible and has its views, through initIfNeeded from onResume or
 * setUserVisibleHint, which then loads the address. Progress of 90 or more reveals the page.
 * Listed network errors show a failure toast and finish the activity. Both callbacks are also
 * forwarded to chromeCallback and clientCallback when those are set.
 */
package com.qihoo360.crazyidiom.webview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import syratia.LoadingView;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.ui.BaseStatFragment;

/**
 * 简单WebView封装
 */
public class WebViewSimpleFragment extends BaseStatFragment implements View.OnClickListener {
    /**
     * Set when progress reaches 90 or a listed error occurs, and cleared at each new load. It
     * keeps the reveal to once per load and decides whether a recreated view shows the container
     * at once.
     */
    private boolean pageLoaded = false;
    private FrameLayout webContainer;
    private CustomWebView webView;
    private FrameLayout rootLayout;
    private LoadingView loadingView;
    private ContentLoadingProgressBar progressBar;
    private String url;
    private WebPageCallback chromeCallback;
    private WebErrorListener clientCallback;
    /**
     * Set to true when initIfNeeded builds the web view and back to false in onDestroy, so a later
     * visible callback builds a new one.
     */
    private boolean initialized = false;
    /**
     * Read when the loading view is added and shown, so it must be set before loading starts to
     * have an effect.
     */
    public boolean loadingVisible = true;

    /**
     * An empty or absent web_url keeps any address already given through setUrl.
     */
    private void parseArguments() {
        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("web_url");
            if (!TextUtils.isEmpty(url)) {
                this.url = url;
            }
        }
    }

    /**
     * Built through the overridable createLoadingView. It always gets the click listener used for
     * retry, but it is added to rootLayout only when loadingVisible is true.
     */
    private void addLoadingView() {
        loadingView = (LoadingView) createLoadingView(getLayoutInflater(), null, null);
        if (loadingView != null) {
            loadingView.setOnClickListener(this);
            if (loadingVisible) {
                rootLayout.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    private void initWebView() {
        try {
            webView = new CustomWebView(getActivity());
            webView.attachBridge(getActivity(), webView);
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
            webView.setWebChromeClientCallback(new WebPageCallback() {
                @Override
                public void onPageTitle(CustomWebView webView, String title) {
                    if (chromeCallback != null) {
                        chromeCallback.onPageTitle(webView, title);
                    }
                }

                @Override
                public void onPageProgress(CustomWebView webView, int newProgress) {
                    if (progressBar != null) {
                        progressBar.setProgress(newProgress);
                    }
                    // Progress of 90, not 100, counts as loaded. pageLoaded makes this switch
                    // happen once per load.
                    if (newProgress >= 90 && !pageLoaded) {
                        pageLoaded = true;
                        showState(false, false);
                    }
                    if (chromeCallback != null) {
                        chromeCallback.onPageProgress(webView, newProgress);
                    }
                }
            });
            webView.setWebviewClientCallback(new WebErrorListener() {
                @Override
                public void onLoadError(CustomWebView webView, int errorCode, String description, String failingUrl) {
                    // Only these connection and address errors, with a non-empty failing address,
                    // end the screen. Other codes are only forwarded to clientCallback.
                    if (!TextUtils.isEmpty(failingUrl) && (errorCode == WebViewClient.ERROR_UNKNOWN
                            || errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION
                            || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_IO
                            || errorCode == WebViewClient.ERROR_TIMEOUT
                            || errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME || errorCode == WebViewClient.ERROR_BAD_URL)) {
                        pageLoaded = true;
                        showState(true, true);
                    }
                    if (clientCallback != null) {
                        clientCallback.onLoadError(webView, errorCode, description, failingUrl);
                    }
                }

                @Override
                public boolean shouldOverrideLoad(CustomWebView webView, String url) {
                    if (clientCallback != null) {
                        return clientCallback.shouldOverrideLoad(webView, url);
                    }
                    return false;
                }
            });
            webContainer.addView(webView);
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    /**
     * Without a web view, the address is only kept until initIfNeeded loads it. Each load resets
     * pageLoaded and shows the loading state.
     */
    private void loadUrlIfReady() {
        if (webView != null && !TextUtils.isEmpty(url)) {
            pageLoaded = false;
            webView.loadUrl(url);
            showState(true, false);
        }
    }

    /**
     * Loading shows the loading view and hides the page. Error sets the failure title, shows a
     * toast and finishes the activity. Anything else hides the loading view and shows the page.
     * The progress bar is hidden in all three states, and nothing happens once the fragment has no
     * activity.
     */
    private void showState(boolean loading, boolean error) {
        if (getActivity() == null) {
            return;
        }
        if (loading && !error) {
            if (loadingView == null) {
                addLoadingView();
            }
            loadingView.setVisibility(loadingVisible ? View.VISIBLE : View.INVISIBLE);
            webContainer.setVisibility(View.INVISIBLE);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        } else if (error) {
            if (loadingView == null) {
                addLoadingView();
            }
            webContainer.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadingTitle(getString(R.string.webview_load_failed));
            progressBar.setVisibility(View.GONE);
            ToastUtils.showShort(getActivity(), getString(R.string.webview_load_failed));
            getActivity().finish();
        } else {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            webContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public View createLoadingView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return new LoadingView(inflater.getContext());
    }

    /**
     * Does nothing before onCreateView creates webContainer. The flag is set before initWebView,
     * so later callbacks do not retry a failed build.
     */
    protected void initIfNeeded() {
        if (initialized) return;
        if (webContainer == null) return;
        initialized = true;
        initWebView();
        loadUrlIfReady();
    }

    public void setLoadingVisible(boolean visible) {
        loadingVisible = visible;
    }

    public void setUrl(String url) {
        this.url = url;
        loadUrlIfReady();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (webView != null && webView.chromeClient != null) {
            webView.chromeClient.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the loading view retries the current address.
        if (v == loadingView) {
            loadUrlIfReady();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        parseArguments();
        rootLayout = new FrameLayout(getActivity());
        webContainer = new FrameLayout(getActivity());

        rootLayout.addView(webContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.setVisibility(View.GONE);
        // A web view kept from an earlier view of this fragment is moved from its old parent into
        // the new container. It is shown at once if its page had already loaded.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webContainer.addView(webView);
            if (pageLoaded) {
                webContainer.setVisibility(View.VISIBLE);
            }
        }
        // A 5-pixel-high strip whose 0 to 100 range matches the web view's progress values.
        progressBar = new ContentLoadingProgressBar(container.getContext());
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progress));
        progressBar.setMax(100);
        rootLayout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        // The web view is detached, stopped, has JavaScript turned off and is cleared before
        // destroy. initialized is reset only when a web view existed.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                LogUtil.e("CrazyIdiom","从父容器中移除WebView...");
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();

            webView.clearView();
            webView.destroy();
            initialized = false;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view is built on resume only while the fragment is visible to the user, so
        // hidden fragments stay empty until shown.
        if (getUserVisibleHint()) {
            if (!initialized) {
                initIfNeeded();
            }
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !initialized) {
            initIfNeeded();
        }
    }
}
