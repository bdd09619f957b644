/*
 * Holds app-level ad settings: provider name, app key, app name, debug and test flags, plus four
 * display or process flags that only the Bundle constructor reads. The chained constructors fill
 * in the same fields, and the single setter replaces the app key after construction.
 */
package com.sdk.ad.base.config;

import android.os.Bundle;

public class AdAppConfigBase {
    /**
     * Starts true, so only the no-argument constructor leaves debug on. The three-argument
     * constructor passes false explicitly.
     */
    private boolean mDebug = true;
    private String mProvider;
    private boolean mTestMode = false;
    private String mAppKey;
    private String mAppName;
    public final static String KEY_USER_TEXTURE_VIEW = "use_texture_view";
    public final static String KEY_ALLOW_SHOW_NOTIFY = "allow_show_notify";
    public final static String KEY_IMEI2 = "IMEI2";
    public static final String KEY_ALLOW_SHOW_PAGE_SCREEN_LOCK = "allow_showpage_screenlock";
    public static final String KEY_SUPPORT_MULTI_PROCESS = "support_multi_process";
    private boolean mUseTextureView;
    private boolean mAllowShowNotify;
    private boolean mAllowShowPageWhenScreenLock;
    private boolean mSupportMultiProcess;

    public AdAppConfigBase() {}

    public String getAdProvider() {
        return mProvider;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppName() {
        return mAppName;
    }

   public boolean  isAllowShowNotify(){
        return mAllowShowNotify;
    }

    public boolean isAllowShowPageWhenScreenLock(){
        return mAllowShowPageWhenScreenLock;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isSupportMultiProcess(){
        return mSupportMultiProcess;
    }
    
    public boolean isTestMode() {
        return mTestMode;
    }

    public boolean isUseTextureView(){
        return mUseTextureView;
    }

    public AdAppConfigBase(String adProvider, String appKey, String appName, boolean debug, boolean testMode) {
        mProvider = adProvider;
        mAppKey = appKey;
        mAppName = appName;
        mDebug = debug;
        mTestMode = testMode;
    }

    /**
     * Shortcut that turns both debug and test mode off.
     */
    public AdAppConfigBase(String adProvider, String appKey, String appName){
        this(adProvider,appKey,appName,false,false);
    }

    public AdAppConfigBase(String adProvider, String appKey, String appName, boolean debug, boolean testMode, Bundle metaData) {
        this(adProvider, appKey, appName, debug, testMode);
        // With a null Bundle, the four flags keep Java's default of false. With a non-null Bundle,
        // a missing key gives true for texture view and notification but false for the screen-lock
        // page and multi-process. So null metadata and empty metadata differ for the first two
        // flags.
        if (metaData != null) {
            mUseTextureView = metaData.getBoolean(KEY_USER_TEXTURE_VIEW, true);
            mAllowShowNotify = metaData.getBoolean(KEY_ALLOW_SHOW_NOTIFY, true);
            mAllowShowPageWhenScreenLock = metaData.getBoolean(KEY_ALLOW_SHOW_PAGE_SCREEN_LOCK,false);
            mSupportMultiProcess = metaData.getBoolean(KEY_SUPPORT_MULTI_PROCESS, false);
        }
    }

    public void setAppKey(String inmobiAdAppKey) {
        this.mAppKey = inmobiAdAppKey;
    }
}
