/*
 * Puts an extra click listener in front of a view's existing one. hookClickListener reflects into
 * the view's hidden listener holder, reads its current mOnClickListener and writes a dynamic proxy
 * in its place, while invokeHooked holds the step that runs the extra listener and then forwards
 * to the original. Reflection failures are caught and logged, and the view then keeps its old
 * listener.
 */
package syratia;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 控件点击事件Hook
 */
public class ClickListenerHook {

    /**
     * 劫持组件的点击事件
     *
     * @param target   目标组件
     * @param listener 在目标组件原有点击逻辑之前执行的点击事件监听器
     */
    public static void hookClickListener(View target, View.OnClickListener listener) {
        try {
            //找到View-->getListenerInfo()方法，反射执行，并获取返回对象/结果
            Method method = Class.forName("android.view.View").getDeclaredMethod("getListenerInfo");
            method.setAccessible(true);//使私有方法可访问
            // Invoked on target, so the holder and the field changed below belong to that view
            // only.
            Object listenerInfo = method.invoke(target);

            //获取监听器信息的类中的 系统默认View.OnClickListener
            Class listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field sysOnClickListenerField = listenerInfoClz.getDeclaredField("mOnClickListener");
            Object originOnClickListener = sysOnClickListenerField.get(listenerInfo);

            //用代理替换原有的OnClickListener
            Object hookOnClickListener = Proxy.newProxyInstance(ContextUtils.getAppContext().getClassLoader(), new Class[]{View.OnClickListener.class},
                    new ClickInvocationHandler(listener,originOnClickListener));
            // From here on, clicks on target reach the proxy; a later setOnClickListener call on
            // the view replaces it.
            sysOnClickListenerField.set(listenerInfo, hookOnClickListener);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("error", "hook click listener fail");
        }
    }

    /**
     * 代理的点击回调：先执行传入的监听器，再调用原有的监听器
     */
    static Object invokeHooked(View.OnClickListener listener, Object originListener, Object proxy, Method method,
                               Object[] args) throws Throwable {
        if (listener != null) {
            listener.onClick((View) args[0]);
        }
        // The original runs after the extra listener with the same view, and null is returned
        // because onClick is void.
        method.invoke(originListener, args[0]);
        return null;
    }
}
