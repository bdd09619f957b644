/*
 * Builds a FragmentActivity object that the system never launches and that borrows a real Activity
 * and a Fragment. buildActivityEx writes private framework fields by reflection: the base context
 * becomes the Activity, the application becomes the context from ContextUtils, and the fragment
 * host and lifecycle come from the fragment. The overrides then send window, intent, component,
 * system service and finish calls to that Activity. Resources and inflaters come from the
 * ContextUtils context, and fragment management goes to the fragment's child manager. release
 * drops the borrowed lifecycle and the fragment reference.
 */
package com.qihoo360.crazyidiom.base.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;

import java.lang.reflect.Field;

public class FragmentActivityEx extends BaseActivity {
    /**
     * Only buildActivityEx sets this field, and release clears it. getSupportFragmentManager
     * dereferences it, so it must be non-null whenever that method is called.
     */
    public Fragment mTargetFrag;

    /**
     * 通过反射构造一个以activity为base、以fragment为宿主的FragmentActivityEx
     */
    public static FragmentActivityEx buildActivityEx(Activity activity, Fragment fragment) {
        // Created with new rather than by the system, so none of the framework wiring exists until
        // the reflective steps below supply it.
        FragmentActivityEx retItem = new FragmentActivityEx();
        retItem.mTargetFrag = fragment;

        Field mBaseField;

        //1: getBaseContext = base
        try {
            // Sets ContextWrapper.mBase so getBaseContext returns the activity. A failure here is
            // swallowed and the base stays null. getSrcActivity then returns null, and every
            // delegating override falls back to superclass behaviour.
            Class<?> contetxWrapperClass = Class.forName("android.content.ContextWrapper");
            mBaseField = contetxWrapperClass.getDeclaredField("mBase");
            mBaseField.setAccessible(true);
            mBaseField.set(retItem, activity);
        } catch (Exception e1) {
        }

        //2: mBase = baseContext
        try {
            Class contextWrapperClass;
            // Repeats the assignment for a field of the same name on ContextThemeWrapper. If that
            // class declares no such field, getDeclaredField throws and the step is skipped.
            contextWrapperClass = Class.forName("android.view.ContextThemeWrapper");
            mBaseField = contextWrapperClass.getDeclaredField("mBase");
            mBaseField.setAccessible(true);
            mBaseField.set(retItem, activity);
        } catch (Exception e1) {
        }

        //3: application
        try {
            Class contextWrapperClass;
            contextWrapperClass = Class.forName("android.app.Activity");
            // Fills mApplication so that getApplication returns the context from ContextUtils.
            mBaseField = contextWrapperClass.getDeclaredField("mApplication");
            mBaseField.setAccessible(true);
            mBaseField.set(retItem, ContextUtils.getContext());
        } catch (Exception e) {
        }

        //4: mFragments
        try {
            Class<?> fvClass = Class.forName("android.support.v4.app.FragmentActivity");
            Field mFieldFM = fvClass.getDeclaredField("mFragments");
            mFieldFM.setAccessible(true);
            // The FragmentController already exists on the new object. Its mHost is read here and
            // assigned to the fragment's mHost, which makes this object's host the fragment's
            // host.
            Object fmO = mFieldFM.get(retItem);

            Class<?> mFieldData = Class.forName("android.support.v4.app.FragmentController");
            Field mData = mFieldData.getDeclaredField("mHost");
            mData.setAccessible(true);
            Object hcO = mData.get(fmO);

            Class<?> fClazz = Class.forName("android.support.v4.app.Fragment");
            Field mHostF = fClazz.getDeclaredField("mHost");
            mHostF.setAccessible(true);
            mHostF.set(fragment, hcO);

            Class<?> svClass = Class.forName("android.support.v4.app.SupportActivity");
            Field mLifecycleRegistry = svClass.getDeclaredField("mLifecycleRegistry");
            mLifecycleRegistry.setAccessible(true);
            // Replaces this object's lifecycle registry with the fragment's lifecycle, so
            // observers registered on this object follow the fragment's states.
            mLifecycleRegistry.set(retItem, fragment.getLifecycle());

        } catch (Exception e) {
            // Unlike the first three steps, a failure here is rethrown in debug builds. Otherwise
            // it is ignored and the object is returned only partly wired.
            if (LogUtil.isDebug()) {
                throw new RuntimeException(e);
            }
        }

        return retItem;
    }

    /**
     * Looks for the real activity first in the base context, then one level inside a
     * ContextWrapper. It returns null for deeper nesting or a base that is not an activity.
     */
    private Activity getSrcActivity() {
        if (getBaseContext() instanceof Activity) {
            return (Activity) getBaseContext();
        }
        if (getBaseContext() instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) getBaseContext();
            if (wrapper.getBaseContext() instanceof Activity) {
                return (Activity) wrapper.getBaseContext();
            }
        }
        return null;
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        // Builds a new inflater from the ContextUtils context on every call, so inflated views use
        // that context's resources and theme.
        return LayoutInflater.from(ContextUtils.getContext()).cloneInContext(
                ContextUtils.getContext());
    }

    @Override
    public AssetManager getAssets() {
        return ContextUtils.getContext().getAssets();
    }

    @Override
    public Resources getResources() {
        return ContextUtils.getContext().getResources();
    }

    @Override
    public Resources.Theme getTheme() {
        return ContextUtils.getContext().getTheme();
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates equality to the source activity, so this object compares equal to the activity
        // it wraps.
        Activity srcActivity = getSrcActivity();
        if (srcActivity != null) {
            return srcActivity.equals(obj);
        }
        return super.equals(obj);
    }

    @Override
    public void finish() {
        // Finishes the real activity first, then runs the superclass finish on this object.
        Activity srcActivity = getSrcActivity();
        if (srcActivity != null) {
            srcActivity.finish();
        }
        super.finish();
    }

    @Override
    public Context getApplicationContext() {
        return ContextUtils.getContext();
    }

    @Override
    public ComponentName getComponentName() {
        Activity srcActivity = getSrcActivity();
        if (srcActivity != null) {
            return srcActivity.getComponentName();
        }
        return super.getComponentName();
    }

    @Override
    public Intent getIntent() {
        Activity srcActivity = getSrcActivity();
        if (srcActivity != null) {
            return srcActivity.getIntent();
        }
        return super.getIntent();
    }

    @Override
    public Object getSystemService(String name) {
        // Answers inflater requests with this object's own inflater before delegating, so
        // LayoutInflater.from(this) also uses the ContextUtils context.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            return this.getLayoutInflater();
        }
        Activity srcActivity = getSrcActivity();
        if (srcActivity != null) {
            return srcActivity.getSystemService(name);
        }
        return super.getSystemService(name);
    }

    @Override
    public Window getWindow() {
        Activity srcActivity = getSrcActivity();
        if (srcActivity != null) {
            return srcActivity.getWindow();
        }
        return super.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        Activity srcActivity = getSrcActivity();
        if (srcActivity != null) {
            return srcActivity.getWindowManager();
        }
        return super.getWindowManager();
    }

    // 使用目标fragment的子FragmentManager
    @Override
    public FragmentManager getSupportFragmentManager() {
        // Fragments added through this manager become children of the target fragment.
        return mTargetFrag.getChildFragmentManager();
    }

    @Override
    public void startActivity(Intent intent) {
        // The launch goes through the ContextUtils context, and a non-activity context needs
        // NEW_TASK to start an activity. Note that the flag is also added to the caller's intent
        // object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getContext().startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextUtils.getContext().startActivity(intent, options);
    }

    public void release() {
        // Clears the borrowed lifecycle registry so this object stops pointing at the fragment's
        // lifecycle. Errors here are ignored.
        try {
            Class<?> svClass = Class.forName("android.support.v4.app.SupportActivity");
            Field mLifecycleRegistry = svClass.getDeclaredField("mLifecycleRegistry");
            mLifecycleRegistry.setAccessible(true);
            mLifecycleRegistry.set(this, null);
        } catch (Exception e) {
        }
        mTargetFrag = null;
    }


}
