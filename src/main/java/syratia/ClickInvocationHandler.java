/*
 * Handler for a dynamic proxy. Every method called on the proxy, not only onClick, is forwarded
 * with the proxy, method and arguments to ClickListenerHook.invokeHooked, together with both
 * stored listeners. Its result is returned as the call's result.
 */
package syratia;

import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stands in for a view's click listener: runs the added listener, then the view's own.
 */
public class ClickInvocationHandler implements InvocationHandler {

    private final View.OnClickListener listener;
    private final Object originListener;

    public ClickInvocationHandler(View.OnClickListener listener, Object originListener) {
        this.listener = listener;
        this.originListener = originListener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        return ClickListenerHook.invokeHooked(listener, originListener, proxy, method, args);
    }
}
