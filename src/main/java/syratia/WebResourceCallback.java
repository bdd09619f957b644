/*
 * Lets a session follow a web view's page loads and answer resource requests itself.
 */
package syratia;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * What a Sonic session sees of a web view's loads: page start and end, and each resource request,
 * which it may answer itself (a non-null response) instead of the network.
 */
public interface WebResourceCallback {

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    /**
     * The URL-only variant; shouldInterceptRequest receives the full request instead.
     */
    WebResourceResponse shouldInterceptUrl(WebView view, String url);

    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
}
