/*
 * A base WebView that sends web addresses through ApiHosts.toServer before loading. It also sorts
 * out construction failures that come from a missing or broken WebView provider.
 */
package com.qihoo360.crazyidiom.webview.safewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.webkit.WebView;

import syratia.ApiHosts;

/**
 * The app's base web view: the platform WebView with the app's constructor shape.
 */
public class SafeWebView extends WebView {

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads a page; web addresses go through the hosts setting ({@link ApiHosts#toServer}), as the
     * app's other requests do.
     */
    @Override
    public void loadUrl(String url) {
        // Only http and https addresses are rewritten; other schemes and null pass through
        // unchanged.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            url = ApiHosts.toServer(url);
        }
        super.loadUrl(url);
    }

    /**
     * Whether an error thrown while making a web view is the known failure of a device without a
     * usable WebView package (missing, disabled or being updated). Returns {@code (true, message to
     * show)} when it is, so the caller shows the message instead of crashing; else {@code (false,
     * null)} and the caller throws the error on.
     */
    public static Pair<Boolean, String> checkCreateError(Throwable error) {
        // Walks the whole cause chain, so a provider failure wrapped inside other exceptions is
        // still found.
        for (Throwable t = error; t != null; t = t.getCause()) {
            String text = t.getClass().getName() + " " + t.getMessage();
            // Matching is on the class name plus the message text. Any of these substrings in any
            // link counts; for example, a message containing "No WebView installed" matches.
            if (text.contains("MissingWebViewPackageException") || text.contains("No WebView installed")
                    || text.contains("WebView provider") || text.contains("android/webkit")) {
                return new Pair<>(true, "网页组件加载失败，请稍后重试");
            }
        }
        // Nothing matched, which includes a null error.
        return new Pair<>(false, null);
    }
}
