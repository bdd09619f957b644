/*
 * Fixes the setup order for subclasses. onCreate sets the layout from getLayoutId, then calls
 * initViews, initData and handleIntent, so views exist before data and intent handling use them.
 * onNewIntent reuses handleIntent with a null bundle, so one method serves both the first launch
 * and later intents.
 */
package com.qihoo360.crazyidiom.base.activity;

import android.arch.lifecycle.ViewModel;
import android.content.Intent;
import android.os.Bundle;

/**
 * 要用ViewModel的地方，都要从BaseViewActivity继承
 */
public abstract class BaseViewActivity<VM extends ViewModel> extends BaseImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData(savedInstanceState);
        handleIntent(getIntent(), savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent, null);
    }

    //页面布局资源id
    protected abstract int getLayoutId();

    //初始化页面UI相关
    protected abstract void initViews();

    //初始化页面数据相关
    protected abstract void initData(Bundle savedInstanceState);

    //处理启动页面的intent，onNewIntent时savedInstanceState为null
    protected abstract void handleIntent(Intent intent, Bundle savedInstanceState);
}
