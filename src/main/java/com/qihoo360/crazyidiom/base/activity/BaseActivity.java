/*
 * Base class for the app's activities. It wraps permission checks around ActivityCompat and
 * reports page changes to StatsReporter through the lifecycle. onCreate and onResume set the
 * current page id, and onPause records that id with its referrer as the previous page. onDestroy
 * sets a destroyed flag that feeds isFinishing, so the check also reports true after destruction.
 */
package com.qihoo360.crazyidiom.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import syratia.StatsReporter;

import com.qihoo.utils.LogUtil;

/**
 * activity基类
 */
public class BaseActivity extends FragmentActivity {

    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Returns true at once when every permission is already granted. Otherwise it starts the
     * system request with request code 0 and returns false, and the user's answer arrives later in
     * onRequestPermissionsResult.
     */
    public static boolean checkPermission(Activity activity, String[] permission) {
        if (hasPermissions(activity, permission)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permission, 0);
        return false;
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first denied permission. An empty array yields true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    //子类重写以设置页面引用页
    protected String getPageRefer() {
        return null;
    }

    //获取当前界面的id，默认为当前类名
    protected String getPageId() {
        return this.getClass().getSimpleName();
    }

    private boolean mDestroyed = false;

    public final boolean isActivityDestroyed() {
        return mDestroyed;
    }

    @Override
    public boolean isFinishing() {
        // Also true once onDestroy has run, even if the platform's own value is false.
        return super.isFinishing() || isActivityDestroyed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (LogUtil.isDebug()) {
            LogUtil.e(TAG, "onCreate: ActivityName " + this.getClass().getName());
        }
        super.onCreate(savedInstanceState);
        StatsReporter.setCurPage(getPageId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy, so the flag is still false while the superclass tears down.
        mDestroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsReporter.pause();

        // The page being left becomes the previous page, with its referrer. The referrer is null
        // unless a subclass overrides getPageRefer.
        StatsReporter.setPrePage(getPageId(), getPageRefer());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        //在onPostResume里关闭已处于结束状态的页面
        if (isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sets the canonical class name and then overwrites it with getPageId, so the current page
        // ends up as the page id.
        StatsReporter.setCurPage(this.getClass().getCanonicalName());

        StatsReporter.setCurPage(getPageId());
    }

}
