/*
 * Runs a fragment class from a RePlugin plugin inside a host BaseFragment. onCreate reads the
 * class name from the "cls" argument, loads that class through the plugin's class loader and
 * instantiates it. Each later host lifecycle callback is then forwarded by reflection to the
 * matching perform or on method of that instance. The plugin's view is read back from the support
 * Fragment's private mView field. In onDestroy the instance's mHost is cleared and both fields are
 * nulled, and whenever pluginFragment is null every forward is skipped and onCreateView returns
 * null.
 */
package com.elraro.charge.proxy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrinex.plugin.weather.utils.ReflectUtils;
import com.qihoo360.crazyidiom.base.fragment.BaseFragment;
import com.qihoo360.replugin.RePlugin;

import java.lang.reflect.Field;

public class AnswerFragmentProxy extends BaseFragment {
    /**
     * Null until loadPlugin succeeds and again after releasePlugin; every lifecycle forward checks
     * it.
     */
    private Object pluginFragment;
    /**
     * The object returned by the plugin fragment's getActivityEx; its LayoutInflater is used in
     * onCreateView.
     */
    private Object pluginActivity;

    public void loadPlugin(String cls) {
        try {
            Context context = RePlugin.fetchContext("com.elvotro.plugins.crazyidiom");
            String className = cls;
            // With initialize set to false the class is only resolved here, and its static
            // initialisers run at newInstance.
            Class<?> clazz = Class.forName(className, false, context.getClassLoader());
            // Needs an accessible no-argument constructor; if this throws, both fields keep their
            // previous values.
            this.pluginFragment = clazz.newInstance();
            this.pluginActivity = ReflectUtils.invokeMethod(this.pluginFragment, "getActivityEx",
                    new Class<?>[]{Activity.class}, getActivity());
        } catch (Exception e) {
        }
    }

    public View getPluginView() {
        View view = null;
        try {
            String className = "android.support.v4.app.Fragment";
            Context context = RePlugin.fetchContext("com.elvotro.plugins.crazyidiom");
            // getDeclaredField does not search superclasses, so the field must be looked up on the
            // Fragment class itself, loaded through the plugin's loader, rather than on
            // pluginFragment's own subclass.
            Class<?> clazz = Class.forName(className, false, context.getClassLoader());
            Field mViewField = clazz.getDeclaredField("mView");
            mViewField.setAccessible(true);
            view = (View) mViewField.get(this.pluginFragment);
        } catch (Exception e) {
        }
        // Null if the plugin fragment has no view yet or any reflective step throws.
        return view;
    }

    public void releasePlugin() {
        try {
            String className = "android.support.v4.app.Fragment";
            Context context = RePlugin.fetchContext("com.elvotro.plugins.crazyidiom");
            Class<?> clazz = Class.forName(className, false, context.getClassLoader());
            Field mHostField = clazz.getDeclaredField("mHost");
            mHostField.setAccessible(true);
            // Clearing mHost drops the plugin fragment's link to its host.
            mHostField.set(this.pluginFragment, null);

        } catch (Exception e) {
        }
        // Nulled even when the reflection above fails, so later callbacks become no-ops.
        this.pluginFragment = null;
        this.pluginActivity = null;
    }

    @Override
    protected String getPageField() {
        if (pluginFragment != null) {
            return pluginFragment.getClass().getSimpleName();
        }
        return getClass().getSimpleName();
    }

    @Override
    protected boolean innerViewPager() {
        // getArguments must be non-null here; a missing key reads as false.
        return getArguments().getBoolean("innerViewPager", false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "performActivityCreated", new Class<?>[]{Bundle.class},
                    savedInstanceState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (pluginFragment != null) {
            // onAttach runs before onCreate, where loadPlugin first sets pluginFragment, so this
            // forward only takes effect when an already loaded instance is attached again.
            ReflectUtils.invokeMethod(pluginFragment, "onAttach", new Class<?>[]{Context.class}, context);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The plugin must be loaded before performCreate; a missing or wrong "cls" leaves
        // pluginFragment null for the rest of the lifecycle.
        loadPlugin(getArguments().getString("cls"));
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "performCreate", new Class<?>[]{Bundle.class}, savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (pluginFragment != null) {
            // The inflater parameter is not passed on; the one returned by the plugin activity's
            // getLayoutInflater is used instead.
            Object layoutInflater = ReflectUtils.invokeMethod(pluginActivity, "getLayoutInflater", null);
            ReflectUtils.invokeMethod(pluginFragment, "performCreateView", new Class<?>[]{LayoutInflater.class,
                    ViewGroup.class, Bundle.class}, layoutInflater, container, savedInstanceState);
            // The created view is taken from the plugin fragment's mView field, not from the
            // reflective call.
            return getPluginView();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pluginFragment != null) {
            // performDestroy must run before releasePlugin, which nulls the reference it needs.
            ReflectUtils.invokeMethod(pluginFragment, "performDestroy", null);
            releasePlugin();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "performDestroyView", null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "performDetach", null);
        }
    }

    @Override
    public void onEnterImpl() {
        super.onEnterImpl();
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "onEnter", null);
        }
    }

    @Override
    public void onLeaveImpl() {
        super.onLeaveImpl();
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "onLeave", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "performPause", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "performResume", null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "performStart", null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (pluginFragment != null) {
            ReflectUtils.invokeMethod(pluginFragment, "performStop", null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (pluginFragment != null) {
            // Only the plugin instance receives the view and saved state.
            ReflectUtils.invokeMethod(pluginFragment, "onViewCreated", new Class<?>[]{View.class, Bundle.class}, view,
                    savedInstanceState);
        }
    }
}
