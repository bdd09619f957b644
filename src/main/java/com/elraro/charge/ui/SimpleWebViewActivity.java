/*
 * Routed screen that shows one web page, whose address and title come from the intent extras "url"
 * and "title"; the title goes on the back view. The WebView is configured only when a url is
 * present. The page loads in onResume: the first resume loads it, later ones reload it, and the
 * cache is cleared each time. A load error swaps the content for a blank page, which onBackPressed
 * detects by its about:blank address, and both the back key and the back view go through
 * onBackPressed.
 */
package com.elraro.charge.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.R;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;

@Route(path = "/charge_main/SimpleWebViewActivity")
public class SimpleWebViewActivity extends BaseActivity {

  private WebView webView;
  /**
   * Stays empty when the intent has no non-empty url extra.
   */
  private String  url    = "";
  /**
   * Set after the first loadUrl so later resumes reload instead.
   */
  private boolean loaded = false;

  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  private void initWebView() {
    webView = findViewById(R.id.f0);
    TextView backView = findViewById(R.id.x0);
    backView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onBackPressed();
          }
        });
    // Returning true consumes long presses, so the WebView's own long-press handling does not run.
    webView.setOnLongClickListener(
        new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            return true;
          }
        });
    Intent intent = getIntent();
    if (intent != null) {
      String urlData = intent.getStringExtra("url");
      String titleData = intent.getStringExtra("title");
      if (!TextUtils.isEmpty(urlData)) {
        url = urlData;
      }
      if (!TextUtils.isEmpty(titleData)) {
        backView.setText(titleData);
      }
    }
    // Without a url the WebView keeps its default settings.
    if (!TextUtils.isEmpty(url)) {
      webView.setWebChromeClient(new WebChromeClient());
      webView.setWebViewClient(new PageWebViewClient());
      webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
      webView.getSettings().setLoadWithOverviewMode(true);
      webView.getSettings().setUseWideViewPort(true);
      webView.getSettings().setDomStorageEnabled(true);

      // Keeps pages loaded from file URLs from reading other files or other origins; these setters
      // exist from API 16.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
      }
      webView.getSettings().setJavaScriptEnabled(true);
      // Before KitKat, images are held back until the first page finishes, when onPageFinished
      // switches automatic loading on.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        webView.getSettings().setLoadsImagesAutomatically(true);
      } else {
        webView.getSettings().setLoadsImagesAutomatically(false);
      }
    }
  }

  @Override
  public void onBackPressed() {
    if ("about:blank".equals(webView.getUrl())) {
      // The blank page stands in for a failed load, so step back past the failed entry as well.
      if (webView.canGoBackOrForward(-2)) {
        webView.goBackOrForward(-2);
      } else {
        finish();
      }
    } else if (webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.charge_activity_simple_web_view);
    initWebView();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumes the back key so it always takes the history-aware path instead of the default
    // finish.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      this.onBackPressed();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (webView != null) {
      // The true argument clears disk files as well, before every load or reload.
      webView.clearCache(true);
      if (loaded) {
        webView.reload();
      } else {
        webView.loadUrl(url);
        loaded = true;
      }
    }
  }

  private class PageWebViewClient extends WebViewClient {

    @Override
    public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (!webView.getSettings().getLoadsImagesAutomatically()) {
        webView.getSettings().setLoadsImagesAutomatically(true);
      }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Returning false lets the WebView follow links itself, keeping navigation inside this
      // screen.
      return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      // With a null base URL the blank content gets the address about:blank, which is what
      // onBackPressed checks for.
      webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }
  }
}
