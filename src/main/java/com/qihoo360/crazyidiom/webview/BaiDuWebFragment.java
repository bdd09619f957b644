/*
 * Hosts a full-screen CrazyWebView that loads the address returned by LockScreenConfig.getAdUrl
 * and reports whether the page loaded. onCreate fixes the from value and onCreateView builds the
 * web view. It also registers a listener whose finish and error callbacks send request_yes or
 * request_no stats labelled with that value. onViewCreated starts the load once the view exists,
 * and the other listener callbacks do nothing.
 */
package com.qihoo360.crazyidiom.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import syratia.StatsReporter;

import com.qihoo.utils.LockScreenConfig;
import com.qihoo360.crazyidiom.base.fragment.BaseFragment;

public class BaiDuWebFragment extends BaseFragment {
    private CrazyWebView webView;
    /**
     * Passed both to getAdUrl and as the stats label. It stays -1 until onCreate sets it to 1, so
     * every load and report from this fragment uses 1.
     */
    private int from = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new CrazyWebView(inflater.getContext());
        webView.setWebViewCallback(new CrazyWebView.WebViewEventListener() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                StatsReporter.reportEventWithLabel("request_yes", String.valueOf(from));
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                return false;
            }

            @Override
            public void onFullscreenChanged(boolean z) {

            }

            @Override
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                StatsReporter.reportEventWithLabel("request_no", String.valueOf(from));
            }


            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {

            }

            @Override
            public void onProgressChanged(WebView webView, int i) {

            }

            @Override
            public void onConsoleMessage(ConsoleMessage consoleMessage) {

            }

            @Override
            public void onReceivedTitle(WebView webView, String str) {

            }
        });
        // MATCH_PARENT in both directions makes the web view fill whatever container the fragment
        // is placed in.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load starts only after onCreateView has returned the web view as the fragment's
        // view. The address depends on the from value that onCreate set earlier.
        webView.loadUrl(LockScreenConfig.getAdUrl(getContext(),from));
    }

    @Override
    protected String getPageField() {
        return "BaiDuWebFragment";
    }

    @Override
    protected boolean innerViewPager() {
        return true;
    }
}
