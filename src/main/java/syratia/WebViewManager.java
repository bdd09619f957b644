/*
 * Lazily holds one app-wide WebView wrapper and the state of an offline-cache session from the
 * Sonic SDK. getWebView creates the view on first use. If creation fails,
 * SafeWebView.checkCreateError either supplies a message shown as a toast or leaves the error to
 * be rethrown. A created view gets a resource callback, and the Sonic engine is created with the
 * view's user agent if it has no instance yet. release destroys the session and drops the view, so
 * the next getWebView builds a new one.
 */
package syratia;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.qihoo360.crazyidiom.webview.CrazyWebView;
import com.qihoo360.crazyidiom.webview.safewebview.SafeWebView;

public class WebViewManager {
    private static WebViewManager instance;
    private CrazyWebView webView;
    private com.tencent.sonic.sdk.SonicSession sonicSession;
    private SonicSessionImpl pendingLoader;
    private final WebResourceCallback sonicCallback = new WebResourceCallback() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (sonicSession != null) {
                sonicSession.getSessionClient();
                throw null;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public WebResourceResponse shouldInterceptUrl(WebView view, String url) {
            if (sonicSession != null && sonicSession.getSessionClient() != null) {
                sonicSession.getSessionClient();
                throw null;
            }
            // Returning null lets the WebView load the resource normally.
            return null;
        }

        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
            // From API 21 the request-based overload delegates to the URL-based one, so both paths
            // share one interception rule.
            return this.shouldInterceptUrl(view, webResourceRequest.getUrl().toString());
        }
    };

    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    public void release() {
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        if (pendingLoader != null) {
            throw null;
        }
        webView = null;
    }

    public CrazyWebView getWebView(Context context) {
        // After a handled creation failure webView stays null, so each later call tries to create
        // the view again.
        if (webView == null) {
            createWebView(context);
        }
        return webView;
    }

    public void createWebView(Context context) {
        try {
            webView = new CrazyWebView(context);
        } catch (RuntimeException | NoClassDefFoundError error) {
            Pair<Boolean, String> pair = SafeWebView.checkCreateError(error);
            //如果为true，表示已经处理了异常，不用在往外抛
            if (pair.first) {
                Toast.makeText(context, pair.second, Toast.LENGTH_SHORT).show();
            } else {
                // Errors that checkCreateError does not handle propagate unchanged to the caller.
                throw error;
            }
        }
        // After a handled error webView is null, so neither the callback nor the engine is set up.
        if (webView != null) {
            webView.setSonicCallback(sonicCallback);
            // 创建离线包实例
            if (!com.tencent.sonic.sdk.SonicEngine.isGetInstanceAllowed()) {
                // The application context is passed instead of the given context, so the engine
                // does not keep an activity alive.
                com.tencent.sonic.sdk.SonicEngine.createInstance(
                        new SonicRuntimeImpl(context.getApplicationContext(),
                                webView.getSettings().getUserAgentString()), new com.tencent.sonic.sdk.SonicConfig.Builder().build()
                );
            }
        }
    }
}
