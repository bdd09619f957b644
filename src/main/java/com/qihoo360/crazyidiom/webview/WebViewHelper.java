/*
 * Runs a web page inside a WebViewFragment. The fragment's arguments, built by newArguments,
 * choose the URL, page id and label, the title bar, the inner-loading style and whether a pooled
 * web view is used. createView inflates and caches the root view. The web view is built only the
 * first time onResume or onUserVisibleHint finds the fragment visible, through initialize, which
 * runs setupWebView and then loadUrlIfNeeded once. Page events then drive the loading overlay,
 * progress bar, error panel and title bar, and each finished page gets JavaScript that offsets the
 * body by the header height.
 */
package com.qihoo360.crazyidiom.webview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import syratia.WebViewManager;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.DensityUtil;
import com.qihoo360.crazyidiom.webview.safewebview.SafeWebView;

public class WebViewHelper {
    /**
     * Source of the activity, resources, arguments and visibility hint; every getter below
     * dereferences it, so it must not be null.
     */
    WebViewFragment fragment;
    /**
     * Set only when setActivity receives a LifeNewsActivity; it stays null otherwise, which turns
     * off the show reports and the title bar.
     */
    private LifeNewsActivity newsActivity;
    private CrazyWebView webView;
    private View rootView;
    private View loadingView;
    private View errorView;
    private TextView errorText;
    private View reloadButton;
    private LinearLayout backBar;
    private TextView titleText;
    private PageLoadListener pageListener;
    /**
     * Read from the "title" argument in loadUrlIfNeeded, so the title bar cannot appear before the
     * first load.
     */
    private boolean titleEnabled;
    private String url;
    private String pageId;
    /**
     * Guards loadUrlIfNeeded so the URL is requested at most once per helper.
     */
    private boolean loaded = false;
    /**
     * Set before setupWebView runs, so initialize never builds a second web view, even when setup
     * returns early.
     */
    private boolean viewsInitialized = false;
    private int pageIndex;
    /**
     * Becomes true on the first finished page and is never reset by this class.
     */
    public boolean pageFinished = false;
    /**
     * When null, setPagePadding does nothing and no scroll-position events are sent.
     */
    protected ScrollChangeListener stateCallback;

    public WebViewHelper(WebViewFragment webFragment) {
        fragment = webFragment;
    }

    public final Activity getActivity() {
        return fragment.getActivity();
    }

    public final Resources getResources() {
        return fragment.getResources();
    }

    public void executeJs(String js) {
        if (webView != null) {
            webView.loadJavascript(js);
        }
    }

    public void scrollToTop(final int pageIndex, boolean toTop) {
        if (toTop && webView != null) {
            // Posting runs the scroll on the view's thread after pending layout; the pageIndex
            // parameter plays no part in it.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.scrollTo(0, 0);
                }
            });
        }
    }

    public final Bundle getArgs() {
        return fragment.getArguments();
    }

    public String getPageId() {
        // The id is read from the arguments once and cached.
        if (TextUtils.isEmpty(pageId)) {
            pageId = getArgs().getString("KEY_PAGE_ID");
        }

        // An empty id, or one equal to the R.string.a resource, is reported as null.
        if (TextUtils.isEmpty(pageId) || getResources().getString(R.string.a).equals(pageId)) {
            return null;
        }

        return pageId;
    }

    public String getPageLabel() {
        // Returns null for a missing or empty label, never an empty string.
        if (!TextUtils.isEmpty(getArgs().getString("KEY_PAGE_LABEL"))) {
            return getArgs().getString("KEY_PAGE_LABEL");
        }

        return null;
    }

    public boolean isUserVisible() {
        return fragment.getUserVisibleHint();
    }

    public boolean isPageInner() {
        return getArgs().getBoolean("KEY_PAGE_INNER");
    }

    /**
     * Writes the keys that the getters and setupWebView read back. isInner and title are unboxed
     * by putBoolean, so passing null for either throws a NullPointerException.
     */
    public static Bundle newArguments(String url, String pageId, String pageLabel, Boolean isInner, Boolean title, boolean canRecord) {
        Bundle args = new Bundle();
        args.putString("KEY_URL", url);
        args.putString("KEY_PAGE_ID", pageId);
        args.putString("KEY_PAGE_LABEL", pageLabel);
        args.putBoolean("KEY_PAGE_INNER", isInner);
        args.putBoolean("title", title);
        args.putBoolean("USE_SONIC", canRecord);
        return args;
    }

    public void setActivity(Activity activity) {
        if (activity instanceof LifeNewsActivity) {
            newsActivity = (LifeNewsActivity) activity;
        }
    }

    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        // The cached root is returned on later calls, so rotation or re-creation of the fragment
        // view reuses the same hierarchy and web view.
        if (rootView != null) {
            return rootView;
        }

        return rootView = inflater.inflate(R.layout.i1, container, false);
    }

    /**
     * Needs createView to have run first; before that it returns without setting viewsInitialized,
     * so a later onResume or visibility change can try again.
     */
    private void initialize() {
        if (viewsInitialized) {
            return;
        }
        if (rootView == null) {
            // the view has not been created yet
            return;
        }

        viewsInitialized = true;
        // setupWebView must run first, because loadUrlIfNeeded uses the web view and loadingView
        // that it binds.
        setupWebView();
        loadUrlIfNeeded();
    }

    private void setupWebView() {
        FrameLayout webContainer = (FrameLayout) rootView.findViewById(R.id.W6);

        backBar = (LinearLayout)rootView.findViewById(R.id.E);
        titleText = (TextView)rootView.findViewById(R.id.y0);

        try {
            url = getArgs().getString("KEY_URL");
            boolean useSonic = getArgs().getBoolean("USE_SONIC");

            // With USE_SONIC, a pooled view from WebViewManager is tried first. A new CrazyWebView
            // is built when the flag is off or the pool returns null.
            if(useSonic) {
                webView = WebViewManager.getInstance().getWebView(getActivity());
            }
            if(!useSonic || webView == null) {
                webView = new CrazyWebView(getActivity(), url);
            }

            webView.attachActivity(getActivity());
            webView.statExtra = getArgs().getString("KEY_STAT_EXTRA");

        } catch (RuntimeException e) {
            // checkCreateError returns a pair whose first value says whether the error is handled
            // here; unhandled errors are rethrown. Handled ones show the pair's message, finish
            // the activity and stop setup.
            Pair p = SafeWebView.checkCreateError(e);
            if (!(Boolean) p.first) {
                throw e;
            }
            Toast.makeText(getActivity(), (CharSequence) p.second, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }

        webView.setVerticalScrollBarEnabled(getArgs().getBoolean("KEY_SEARCH_SHOW_V_SCROLLBAR", false));
        webView.setHorizontalScrollBarEnabled(getArgs().getBoolean("KEY_SEARCH_SHOW_H_SCROLLBAR", true));
        // Either flag gives a transparent background drawn on a software layer.
        if (getArgs().getBoolean("KEY_IS_TRANSLUCENT_BG", false)
                || getArgs().getBoolean("KEY_IS_FROM_EVENT", false)) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.handleJsMessage(getPageId(), getPageLabel());
        // A pooled web view may still belong to another parent, and adding a view that already has
        // a parent throws IllegalStateException, so it is detached first.
        ViewParent viewParent = webView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(webView);
        }
        webContainer.addView(webView);
        webView.setScrollObserver(stateCallback, pageIndex);

        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.U6);

        loadingView = rootView.findViewById(R.id.I0);
        errorView = rootView.findViewById(R.id.M0);
        errorText = (TextView) rootView.findViewById(R.id.L0);
        // The reload button is looked up inside the error panel, not the root.
        reloadButton = errorView.findViewById(R.id.K0);
        webView.setWebViewCallback(new CrazyWebView.WebViewEventListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // On a finished page: report success, notify the listener, mark the page finished,
                // inject the padding script, send the scroll position, and hide the loading
                // overlay.
                if (newsActivity != null) {
                    newsActivity.reportShowSuccess();
                }

                if (pageListener != null) {
                    pageListener.onPageLoaded(view, url);
                }
                pageFinished = true;
                setPagePadding();

                if (stateCallback != null) {
                    stateCallback.onScrollPositionChanged(pageIndex);
                }

                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hides the error panel whenever a new load starts, so a successful retry shows
                // the page again.
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar appears only with a LifeNewsActivity and the title argument set,
                // and it shows the activity's title text rather than the page title. A click goes
                // back in web history first and falls back to the activity's Back.
                if( newsActivity != null && titleEnabled && webView != null) {
                    backBar.setVisibility(View.VISIBLE);
                    titleText.setText(newsActivity.getTitleText());
                    backBar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                newsActivity.onBackPressed();
                            }
                        }
                    });
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (newsActivity != null) {
                    newsActivity.reportShowFail();
                }

                // A general error shows centred text, and the reload button reloads the current
                // page.
                errorText.setGravity(Gravity.CENTER);
                reloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.reload();
                    }
                });
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The SSL load is always cancelled. The failing URL is captured so the reload
                // button can request it again, and the message is left-aligned.
                final String url = error.getUrl();
                errorText.setGravity(Gravity.LEFT);
                errorText.setText("\u53d1\u751fSSL\u9519\u8bef");
                handler.cancel();
                reloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        webView.loadUrl(url);
                    }
                });
                errorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Inner pages use the full loading overlay, other pages the thin progress bar, and
                // both are hidden at 100. For example, 45 on an outer page sets the bar to 45 and
                // shows it.
                if (isPageInner()) {
                    if (newProgress == 100) {
                        loadingView.setVisibility(View.GONE);
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFullscreenChanged(boolean fullscreen) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // False lets the web view load every URL itself from this callback.
                return false;
            }

            @Override
            public void onConsoleMessage(ConsoleMessage message) {

            }
        });

        // This listener only logs the download in debug builds; no download is started.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (LogUtil.isDebug()) {
                    LogUtil.e(
                            WebViewFragment.class.getSimpleName(),
                            "setDownloadListener.onDownloadStart.url = " + url + ", userAgent = " + userAgent
                                    + ", contentDisposition = " + contentDisposition + ", mimetype = " + mimetype
                                    + ", contentLength = " + contentLength);
                }
            }
        });
    }

    private void setPagePadding() {
        // Without a scroll listener the page keeps its own layout and no script is injected.
        if (stateCallback == null) {
            return;
        }
            // defines the padding function in the page, then pads top and bottom by the header height
            String script = "window.AndroidWebview_setPagePadding = window.AndroidWebview_setPagePadding || function(top, bottom) {\n" + "    if (window.lib && lib.layout) {\n" + "        top = top * lib.layout.dpr;\n" + "        bottom = bottom * lib.layout.dpr;\n" + "    }\n"
                    + "\n" + "    var bd = document.body;\n" + "    var tt = 'translate3d(0, ' + top + 'px,0)';\n" + "    bd.style.transform = tt;\n" + "    bd.style.webkitTransform = tt;\n" + "\n" + "    bottom = parseInt(getStyle('paddingBottom'), 10) + bottom;\n" + "    bd.style.paddingBottom = bottom + 'px';\n"
                    + "\n" + "    function getStyle(prop) {return window.getComputedStyle(bd)[prop]}\n" + "};\n";
            // The "||" keeps an existing definition, so injecting the script again on later pages
            // does not redefine the function. Inside it, values are scaled by lib.layout.dpr when
            // that object exists, the body is shifted down by top, and bottom is added to the
            // current computed bottom padding, so each call grows that padding further.
            executeJs(script);

            // The header height is converted from pixels to dp by DensityUtil.pxToDp before being
            // passed to the page.
            int headerHeight = (int) DensityUtil.pxToDp(ContextUtils.getContext(), getResources().getDimensionPixelSize(R.dimen.w));
            int footerHeight = 0;

            int top = (int) (headerHeight);
            // The footer is 0, so bottom equals the header height: if pxToDp gives 48, the call
            // becomes AndroidWebview_setPagePadding(48,48).
            int bottom = (int) (footerHeight + DensityUtil.pxToDp(ContextUtils.getContext(), getResources().getDimensionPixelSize(R.dimen.w)));

            executeJs(String.format("AndroidWebview_setPagePadding(%1$d,%2$d)", top, bottom));
    }

    private void loadUrlIfNeeded() {
        if (!loaded && webView != null) {
            titleEnabled = getArgs().getBoolean("title");
            url = getArgs().getString("KEY_URL");
            boolean useSonic = getArgs().getBoolean("USE_SONIC");

            // With USE_SONIC set, no loadUrl is issued here, yet loaded still becomes true, so the
            // URL is never requested by this method later.
            if(!useSonic) webView.loadUrl(url);
            loaded = true;

            // Inner pages show the overlay right away instead of waiting for the first progress
            // event.
            if (isPageInner()) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        // The web view is built lazily on the first resume while visible, and then resumed along
        // with the fragment.
        if (isUserVisible() && !viewsInitialized) {
            initialize();
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onUserVisibleHint(Boolean isVisibleToUser) {
        // Covers fragments that become visible after they were resumed, such as pager pages swiped
        // into view.
        if (isVisibleToUser && !viewsInitialized) {
            initialize();
        }
    }

    public void destroyWebView() {
        if (webView != null) {
            // The callback is cleared first so no page events reach the helper's views during
            // teardown. Nulling the field turns executeJs and the lifecycle forwards into no-ops.
            webView.setWebViewCallback(null);
            webView.destroy();
            webView = null;
        }
    }
}
