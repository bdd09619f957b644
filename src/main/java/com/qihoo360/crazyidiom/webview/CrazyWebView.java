/*
 * A WebView set up for the app's pages that forwards the platform's client callbacks to two
 * optional receivers: a WebViewEventListener for page events and a WebResourceCallback that sees
 * load start and finish and answers resource requests. The constructor turns on scripting, DOM and
 * database storage and wide viewport, sets the mixed content mode and tags the user agent with
 * IdiomConstants.appName. It then installs EventClient and EventChromeClient. Those read the
 * listener and callback fields at each call, so the setters take effect whenever they are called.
 * The bridge is bound by attachActivity and released in destroy. The page id and label only label
 * log lines.
 */
package com.qihoo360.crazyidiom.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.webview.safewebview.SafeWebView;

import syratia.WebResourceCallback;

/**
 * The web view of the news and feed pages: scripts and storage on, the "Bridge" script object,
 * and every page event handed to one {@link WebViewEventListener}; a Sonic session may also see
 * the page's loads ({@link #setSonicCallback}).
 */
public class CrazyWebView extends SafeWebView {

    /**
     * Page events of a CrazyWebView.
     */
    public interface WebViewEventListener {
        /**
         * Called after the sonic callback, if any, has seen the same finish.
         */
        void onPageFinished(WebView view, String url);

        /**
         * Called after the sonic callback, if any, has seen the same start.
         */
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onReceivedTitle(WebView view, String title);

        /**
         * Called after the error has been logged with the page id and label.
         */
        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        /**
         * When a listener is set the platform default is not called, so proceeding or cancelling
         * on the handler is left to the listener.
         */
        void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

        void onProgressChanged(WebView view, int newProgress);

        /**
         * Called for every console message after the view has logged it; the view reports the
         * message handled whatever the listener does.
         */
        void onConsoleMessage(ConsoleMessage message);

        /** Returns true when the listener handled the url, so the view does not load it. */
        boolean shouldOverrideUrlLoading(WebView view, String url);

        /** A page video went full screen (true) or came back (false). */
        void onFullscreenChanged(boolean fullscreen);
    }

    /** Extra statistics label of the page, set by the page's host. */
    public String statExtra;

    /**
     * Registered as "Bridge" in the constructor; this same instance is bound and released.
     */
    private final JsSignBridge jsBridge = new JsSignBridge();
    /**
     * Tags console log lines when no page id has been set.
     */
    private final String pageUrl;
    /**
     * Null until handleJsMessage; only used in log text, where null shows as "null".
     */
    private String pageId;
    private String pageLabel;
    /**
     * Read at each callback; when it is null, events reach no listener.
     */
    private WebViewEventListener listener;
    /**
     * When set, it sees each page start and finish before the listener and answers every request
     * interception.
     */
    private WebResourceCallback sonicCallback;
    private ScrollChangeListener scrollListener;
    /**
     * Passed back unchanged to the scroll listener.
     */
    private int scrollIndex;

    public CrazyWebView(Context context) {
        // Passes a null url, so console lines show "null" until handleJsMessage names the page.
        this(context, null);
    }

    /**
     * @param url the address of the page the view is made for (its host loads it)
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public CrazyWebView(Context context, String url) {
        // No XML attributes are passed to the base view.
        super(context, null);
        pageUrl = url;
        WebSettings ws = getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // The app name is appended after a semicolon, for example "<default agent>;CrazyIdiom".
        ws.setUserAgentString(ws.getUserAgentString() + ";" + IdiomConstants.appName);
        // Added before any page loads, so the first page already sees the object.
        addJavascriptInterface(jsBridge, "Bridge");
        setWebViewClient(new EventClient());
        setWebChromeClient(new EventChromeClient());
    }

    public void setWebViewCallback(WebViewEventListener listener) {
        this.listener = listener;
    }

    /** Lets a Sonic session see the page's loads and answer its requests. */
    public void setSonicCallback(WebResourceCallback callback) {
        sonicCallback = callback;
    }

    /** Runs a script in the page. */
    public void loadJavascript(String js) {
        // The script's result is discarded.
        evaluateJavascript(js, null);
    }

    /** Binds the "Bridge" script object to the activity showing the page. */
    public void attachActivity(Activity activity) {
        // The bridge keeps only weak references, so binding doesn't keep the activity alive.
        jsBridge.bind(activity, this);
    }

    /** Names the page (id and label) that the page's script and console messages come from. */
    public void handleJsMessage(String pageId, String pageLabel) {
        this.pageId = pageId;
        this.pageLabel = pageLabel;
    }

    /** Tells {@code listener} the page index {@code index} whenever the page scrolls. */
    public void setScrollObserver(ScrollChangeListener listener, int index) {
        scrollListener = listener;
        scrollIndex = index;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the index is reported, not the offsets.
            scrollListener.onScrollPositionChanged(scrollIndex);
        }
    }

    @Override
    public void destroy() {
        // The bridge is released before the platform destroy, clearing its references and its
        // active flag.
        jsBridge.release();
        super.destroy();
    }

    private class EventClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (sonicCallback != null) {
                sonicCallback.onPageStarted(view, url, favicon);
            }
            if (listener != null) {
                listener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (sonicCallback != null) {
                sonicCallback.onPageFinished(view, url);
            }
            if (listener != null) {
                listener.onPageFinished(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Without a listener this returns false, so the view loads the url itself.
            return listener != null && listener.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Logged even when no listener is set.
            LogUtil.e("CrazyWebView", pageId + "/" + pageLabel + " " + failingUrl + ": " + errorCode + " " + description);
            if (listener != null) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // With a listener, the listener alone decides. Without one, the platform default runs,
            // and that default cancels the load.
            if (listener != null) {
                listener.onReceivedSslError(view, handler, error);
            } else {
                super.onReceivedSslError(view, handler, error);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (sonicCallback != null) {
                // The sonic callback's answer is final here; a null answer lets the view load the
                // resource normally.
                return sonicCallback.shouldInterceptUrl(view, url);
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (sonicCallback != null) {
                return sonicCallback.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }
    }

    private class EventChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (listener != null) {
                listener.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (listener != null) {
                listener.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            // The log tag is pageId when set, otherwise the constructor url.
            LogUtil.d("CrazyWebView", (pageId != null ? pageId : pageUrl) + ": " + message.message());
            if (listener != null) {
                listener.onConsoleMessage(message);
            }
            // Returning true marks the message handled, so the platform does not log it again.
            return true;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (listener != null) {
                listener.onFullscreenChanged(true);
            }
        }

        @Override
        public void onHideCustomView() {
            if (listener != null) {
                listener.onFullscreenChanged(false);
            }
        }
    }
}
