/*
 * Sets up a SafeWebView subclass for in-app pages. The constructor turns on JavaScript, storage
 * and zoom, sets a custom user agent, registers a JsSignBridge as "Bridge", and installs this
 * class's own view client, chrome client and download listener. Those inner clients read the outer
 * view's fields, so clearHistoryFlag, chromeCallback and clientCallback take effect on the next
 * page event after their setters are called. Network images are blocked at setup and unblocked
 * once a page passes 80 percent progress or finishes. File choosing goes through an activity
 * result with request code 100, which the host activity must pass back to
 * chromeClient.onActivityResult.
 */
package com.qihoo360.crazyidiom.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.webview.safewebview.JsCallback;
import com.qihoo360.crazyidiom.webview.safewebview.SafeWebView;

public class CustomWebView extends SafeWebView{

    /**
     * Public so the host can forward activity results to it; it is the same instance that
     * initSettings installs as the chrome client.
     */
    public FileChooserChromeClient chromeClient;
    public JsSignBridge jsBridge;

    /**
     * One-shot flag: when true, the next visited-history update clears the history and resets the
     * flag to false.
     */
    private boolean clearHistoryFlag;
    private String userAgent;

    /**
     * Both listeners may be null, and every use in the inner clients checks for null first.
     */
    private WebPageCallback chromeCallback;
    private WebErrorListener clientCallback;


    /**
     * Passes a null attribute set to the parent and then runs initSettings, so all settings,
     * clients and the bridge exist as soon as construction returns.
     */
    public CustomWebView(Context context) {
        super(context, null);
        initSettings();
    }

    private String buildUserAgent(WebSettings ws) {
        // Appends a semicolon and the app name to the platform default, so a default of
        // "Mozilla/5.0 (...)" becomes "Mozilla/5.0 (...);" followed by IdiomConstants.appName.
        return ws.getUserAgentString() + ";" + IdiomConstants.appName;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initSettings(){
        // The static debugging switch exists from API 19, so older platforms skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie acceptance is set per WebView and can only be configured from API
            // 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }

        WebSettings ws = getSettings();
        try {
            ws.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
            ws.setJavaScriptEnabled(true);

        }
        // Images are deferred so text renders first; onPageFinished and onProgressChanged above 80
        // lift this block.
        ws.setBlockNetworkImage(true);
        // 设置此属性，可任意比例缩放
        ws.setBuiltInZoomControls(true);
        // 设置是否支持HTML的“缩放”效果
        ws.setSupportZoom(true);
        ws.setDisplayZoomControls(false); // 不显示WebView缩放按钮
        if (Build.VERSION.SDK_INT >= 21) {
            // Compatibility mode lets HTTPS pages load some HTTP subresources instead of rejecting
            // all mixed content.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(true);

        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        // getDatabasePath returns a file inside the app's database directory, so getParent yields
        // that directory as the geolocation store.
        ws.setGeolocationDatabasePath(getContext().getApplicationContext().getDatabasePath(" ").getParent());

        ws.setDomStorageEnabled(true);
        // The built string is kept in userAgent so getUserAgent returns exactly what the settings
        // use.
        userAgent = buildUserAgent(ws);
        ws.setUserAgentString(userAgent);

        // 开启Application Cache功能
        ws.setAppCacheEnabled(true);

        ws.setAllowFileAccess(true);

        ws.setTextSize(WebSettings.TextSize.NORMAL);

        // Both clients are inner classes bound to this view, so their callbacks read this
        // instance's flags and listeners.
        setWebViewClient(new SafeWebViewClient());
        chromeClient = new FileChooserChromeClient();
        setWebChromeClient(chromeClient);
        // The bridge is created on this constructor path, so destroy, onKeyDown and
        // getJavascriptInterface can use it without their own null check.
        if(jsBridge == null) {
            jsBridge = new JsSignBridge();
        }
        // Page JavaScript reaches the bridge through the global name Bridge.
        addJavascriptInterface(jsBridge, "Bridge");

        setHorizontalScrollbarOverlay(false);
        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Any download link is handed to an external app instead of being downloaded inside the
        // view.
        setDownloadListener(new ExternalDownloadListener());
    }

    /**
     * Static and null-tolerant; an exception from clearHistory is logged and swallowed, so the
     * history callback that calls it carries on.
     */
    public static void clearHistorySafely(WebView mWebView) {
        if (mWebView == null) {
            return;
        }
        try {
            mWebView.clearHistory();
        } catch (Exception e) {
            LogUtil.e("safeClearHistory", e.getMessage());
        }
    }

    @Override
    public void destroy() {
        // The parent view is destroyed first, then the bridge is released.
        super.destroy();
        jsBridge.release();               // 释放JsBridge
    }

    public JsSignBridge getJavascriptInterface() {
        return jsBridge;
    }

    public String getUserAgent() {
        return userAgent;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the down action of Back is handled here; ACTION_UP and every other key go to the
        // default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            // While the bridge is active the page decides what Back does: the page's onBackKeyDown
            // callback is invoked and the key is consumed even if there is history. Otherwise Back
            // steps back through history, and the default handling runs only when the history is
            // empty.
            if (jsBridge.active) {
                JsCallback.invoke(this, "onBackKeyDown");
                return true;
            } else if (canGoBack()) {
                goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setClearHistoryFlag(boolean clearHistoryFlag) {
        this.clearHistoryFlag = clearHistoryFlag;
    }

    /**
     * Receives progress and title events from FileChooserChromeClient; passing null turns them
     * off.
     */
    public void setWebChromeClientCallback(final WebPageCallback callback) {
        chromeCallback = callback;
    }

    /**
     * Gets the first say on URL overrides and receives load errors from SafeWebViewClient; passing
     * null turns this off.
     */
    public void setWebviewClientCallback(final WebErrorListener callback) {
        clientCallback = callback;
    }

    /**
     * Binds the bridge to the given activity and web view, which need not be this instance;
     * nothing happens when no bridge exists.
     */
    public void attachBridge(final Activity activity, WebView mWebView){
        if (jsBridge != null) {
            jsBridge.bind(activity, mWebView);
        }
    }

    public class ExternalDownloadListener implements DownloadListener{
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
                LogUtil.e("DownloadWrapperListener", "" + url);
                try {
                    // Opens the URL as a browsable VIEW intent, and with no component set the
                    // system picks the handler. If no app can handle it, the exception is printed
                    // and the download is dropped.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    public class SafeWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Clears the history only on the first update after setClearHistoryFlag(true), then
            // resets the flag, so later navigations keep their history.
            if (clearHistoryFlag) {
                clearHistorySafely(view);
                clearHistoryFlag = false;
            }

            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Lifts the image block that initSettings set, once the page is done.
            view.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The registered listener is asked first; if it returns true, the URL counts as
            // handled and the web view loads nothing.
            if (clientCallback != null
                    && clientCallback.shouldOverrideLoad((CustomWebView) view, url)) {
                return true;
            }

            // Any other scheme, such as a mailto: link, is sent to an external app as a browsable
            // VIEW intent. True is returned even if startActivity throws, so the web view never
            // tries to load such a URL itself.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            // http and https URLs return false and load normally in this view.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // The listener is told about the error before the default handling runs.
            if (clientCallback != null) {
                clientCallback.onLoadError((CustomWebView) view, errorCode, description,
                        failingUrl);
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        @TargetApi(21)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }



    public class FileChooserChromeClient extends SafeWebChromeClient {
        /**
         * Single-Uri callback; nothing in this class assigns it, but onActivityResult answers and
         * clears it whenever it is set.
         */
        public ValueCallback<Uri> uploadMessage;
        /**
         * Pending multi-Uri callback from onShowFileChooser; it is held until onActivityResult
         * answers it once and then clears it.
         */
        private ValueCallback<Uri[]> uploadMessageArray;

        private void openFileChooser(ValueCallback<Uri[]> valueCallbacks) {
            this.uploadMessageArray = valueCallbacks;
            startActivityForResult();
        }

        private void startActivityForResult(){
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            // Only an Activity context can start an intent that returns a result; with any other
            // context no picker opens and the stored callback stays pending.
            if (CustomWebView.this.getContext()!= null && CustomWebView.this.getContext() instanceof Activity){
                ((Activity) CustomWebView.this.getContext()).startActivityForResult(Intent.createChooser(i, "请选择"),100);
            }
        }

        /**
         * The host activity must call this with its own result; any request code other than 100 is
         * ignored.
         */
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 100){
                if (uploadMessage != null){
                    Uri uri = null;
                    // A cancelled pick or missing data is reported as a null Uri, which still
                    // completes the callback.
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        uri = data.getData();
                    }
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                }
                // Reading ClipData from an Intent needs API 16.
                if (Build.VERSION.SDK_INT >= 16) {
                    if (uploadMessageArray != null){
                        Uri[] uris = null;
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            String dataString = data.getDataString();
                            ClipData cd = data.getClipData();
                            // A multi-select result gets one Uri per clip item, so three picked
                            // files give an array of three.
                            if (cd != null) {
                                uris = new Uri[cd.getItemCount()];
                                for (int i = 0; i < cd.getItemCount(); i++) {
                                    ClipData.Item item = cd.getItemAt(i);
                                    uris[i] = item.getUri();
                                }
                            }
                            // If the intent also carries a data string, a single-element array
                            // built from it replaces the clip list.
                            if (dataString != null)
                                uris = new Uri[] { Uri.parse(dataString) };
                        }
                        // uris stays null on cancel, or when there is neither clip data nor a data
                        // string. The callback is cleared afterwards so the next chooser starts
                        // clean.
                        uploadMessageArray.onReceiveValue(uris);
                        uploadMessageArray = null;
                    }
                }
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            if(chromeCallback != null) {
                chromeCallback.onPageProgress((CustomWebView) view, newProgress);
            }

            // Above 80 percent, images are unblocked early instead of waiting for onPageFinished:
            // 81 unblocks them, 80 does not.
            if(newProgress > 80) {
                view.getSettings().setBlockNetworkImage(false);
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if(chromeCallback != null) {
                chromeCallback.onPageTitle((CustomWebView) view, title);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true tells the web view that the app owns filePathCallback and will answer
            // it through onActivityResult.
            openFileChooser(filePathCallback);
            return true;
        }
    }
}
