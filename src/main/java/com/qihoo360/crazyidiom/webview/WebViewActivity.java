/*
 * Opens one web page in a WebViewSimpleFragment under a transparent status bar. It reads the url,
 * light_status_bar and refresh_view_visibility extras. It attaches SoftKeyboardResizer and passes
 * the address and loading-view setting to the fragment.
 */
package com.qihoo360.crazyidiom.webview;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;

/**
 * 简单WebView窗口。
 */
public class WebViewActivity extends BaseImmersiveActivity {
    protected WebViewSimpleFragment webFragment;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        boolean lightStatusBar = getIntent().getBooleanExtra("light_status_bar", false);
        if (Build.VERSION.SDK_INT >= 23) {
            // On API 23 and above, the lightStatusBar extra chooses which extra flag is combined
            // with LAYOUT_FULLSCREEN.
            int flag = lightStatusBar ? 8192 : 256;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | flag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_webview);
        SoftKeyboardResizer.attach(this);
        webFragment = new WebViewSimpleFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.h3, webFragment).commitAllowingStateLoss();
        // setUrl runs before the fragment has a web view, so the address is only stored here. It
        // is loaded once the fragment builds its web view.
        webFragment.setUrl(getIntent().getStringExtra("url"));
        boolean loadingViewVisible = getIntent().getBooleanExtra("refresh_view_visibility", true);
        webFragment.setLoadingVisible(loadingViewVisible);
    }
}
