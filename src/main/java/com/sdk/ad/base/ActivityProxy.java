/*
 * Supplies an Activity to code that needs one when only a plain Context, or the host environment,
 * is available. asActivity creates an ActivityProxy outside the framework and fills private
 * framework fields by reflection so that it wraps the given context. Most Activity queries are
 * then forwarded to a real activity found from the base context or from ActivityTracker, falling
 * back to the superclass. Resources, assets, theme and the layout inflater come from the
 * application context. Start calls go through the application context with FLAG_ACTIVITY_NEW_TASK,
 * and result-based starts are also reported to AdStats.
 */
package com.sdk.ad.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import syratia.ActivityTracker;
import syratia.AdStats;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.EnvUtil;
import java.lang.reflect.Field;

public class ActivityProxy extends Activity {
    /**
     * A proxy is built whenever EnvUtil reports the host environment, even when context is already
     * an Activity. Outside it, an Activity is returned as is. For example, an Application context
     * gets a proxy, while an Activity gets itself back.
     */
    public static Activity asActivity(Context context) {
        if (EnvUtil.isHostEnv() || !(context instanceof Activity)) {
            // Created with new rather than by the framework, so it is never attached, and its
            // framework fields stay unset unless the reflection below fills them.
            ActivityProxy activityProxy = new ActivityProxy();
            //保存mBase
            try {
                // Each field is set in its own try, so a missing field skips only that step,
                // silently. getBaseContext returns this mBase, so getHostActivity depends on this
                // step succeeding.
                Field mBase = Class.forName("android.content.ContextWrapper").getDeclaredField("mBase");
                mBase.setAccessible(true);
                mBase.set(activityProxy, context);
            } catch (Exception e) {
            }
            try {
                // Looks up a field declared on ContextThemeWrapper itself; where that class has no
                // such field, the lookup throws and the step is skipped.
                Field mBase = Class.forName("android.view.ContextThemeWrapper").getDeclaredField("mBase");
                mBase.setAccessible(true);
                mBase.set(activityProxy, context);
            } catch (Exception e) {
            }
            try {
                Field mBase = Class.forName("android.app.Activity").getDeclaredField("mApplication");
                mBase.setAccessible(true);
                // Makes getApplication on the proxy return ContextUtils' context.
                mBase.set(activityProxy, ContextUtils.getContext());
            } catch (Exception e) {
            }
            try {
                Field mBase = Class.forName("android.app.Activity").getDeclaredField("mComponent");
                mBase.setAccessible(true);
                // Runs after mBase is set, so getComponentName here already forwards to the host
                // activity when one is found.
                mBase.set(activityProxy, activityProxy.getComponentName());
            } catch (Exception e) {
            }
            return activityProxy;
        } else {
            return (Activity) context;
        }
    }

    /**
     * Lookup order: the base context itself, then one level of ContextWrapper unwrapping, then the
     * tracker's current activity. Callers handle a null result by falling back.
     */
    private Activity getHostActivity() {
        if (getBaseContext() instanceof Activity) {
            return (Activity) getBaseContext();
        } else if (getBaseContext() instanceof ContextWrapper
                && ((ContextWrapper) getBaseContext()).getBaseContext() instanceof Activity) {
            return (Activity) ((ContextWrapper) getBaseContext()).getBaseContext();
        } else {
            return ActivityTracker.getCurrentActivity();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        Activity a = getHostActivity();
        if (a != null) {
            return a.equals(obj);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public ActionBar getActionBar() {
        Activity a = getHostActivity();
        if (a != null) {
            return a.getActionBar();
        } else {
            return super.getActionBar();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Always returns the application context's assets, even when a host activity exists,
        // unlike the forwarded getters.
        return ContextUtils.getContext().getAssets();
    }

    @Override
    public ComponentName getComponentName() {
        Activity a = getHostActivity();
        if (a != null) {
            return a.getComponentName();
        } else {
            return super.getComponentName();
        }
    }

    @Override
    public View getCurrentFocus() {
        Activity a = getHostActivity();
        if (a != null) {
            return a.getCurrentFocus();
        } else {
            return super.getCurrentFocus();
        }
    }

    @Override
    public Intent getIntent() {
        Activity a = getHostActivity();
        if (a != null) {
            return a.getIntent();
        } else {
            final ComponentName cn = getComponentName();
            Intent mIntent = new Intent();
            mIntent.setComponent(cn);
            return mIntent;
        }
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // The inflater is cloned for the application context, so views it inflates use application
        // resources and theme rather than the host activity's.
        return LayoutInflater.from(ContextUtils.getContext()).cloneInContext(ContextUtils.getContext());
    }

    @Override
    public int getRequestedOrientation() {
        Activity a = getHostActivity();
        if (a != null) {
            return a.getRequestedOrientation();
        } else {
            return super.getRequestedOrientation();
        }
    }

    @Override
    public Resources getResources() {
        return ContextUtils.getContext().getResources();
    }

    @Override
    public Object getSystemService(String name) {
        // Checked first, so layout inflater requests always go through getLayoutInflater, even
        // when a host activity exists.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            return getLayoutInflater();
        }
        Activity a = getHostActivity();
        if (a != null) {
            return a.getSystemService(name);
        } else {
            return ContextUtils.getContext().getSystemService(name);
        }
    }

    @Override
    public Resources.Theme getTheme() {
        return ContextUtils.getContext().getTheme();
    }

    @Override
    public Window getWindow() {
        Activity a = getHostActivity();
        if (a != null) {
            return a.getWindow();
        } else {
            return super.getWindow();
        }
    }

    @Override
    public WindowManager getWindowManager() {
        Activity a = getHostActivity();
        if (a != null) {
            return a.getWindowManager();
        } else {
            // With no host activity, falls back to the window manager from the application
            // context.
            return (WindowManager) ContextUtils.getContext().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    @Override
    public boolean isFinishing() {
        Activity a = getHostActivity();
        if (a != null) {
            return a.isFinishing();
        } else {
            return super.isFinishing();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // NEW_TASK is needed because the start goes through the application context rather than an
        // Activity. The caller's intent object is modified in place.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getContext().startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The request code is dropped: the event is reported, then the intent is started plainly,
        // so no result comes back to the caller.
        AdStats.reportEvent("ex_startActivityForResult_ir", "activity_ex", "", String.valueOf(intent));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getContext().startActivity(intent);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        AdStats.reportEvent("ex_startActivityIfNeeded_ir", "activity_ex", "", String.valueOf(intent));
        // Reported, then done as a plain start through the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getContext().startActivity(intent);
        // Returns true without checking whether the activity was already running.
        return true;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Options are passed through unchanged to the application-context start.
        ContextUtils.getContext().startActivity(intent, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        AdStats.reportEvent("ex_startActivityIfNeeded_irb", "activity_ex", "", String.valueOf(intent));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getContext().startActivity(intent, options);
        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        AdStats.reportEvent("ex_startActivityForResult_irb", "activity_ex", "", String.valueOf(intent));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getContext().startActivity(intent, options);
    }
}
