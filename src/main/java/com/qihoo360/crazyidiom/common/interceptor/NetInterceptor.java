/*
 * Router interceptor that checks network availability through the app context. When offline, it
 * blocks four network-dependent routes with a toast and an exception. When online, or for any
 * other path, the route continues.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.NetworkUtils;
import com.qihoo.utils.ToastUtils;

@Interceptor(priority = 4)
public class NetInterceptor implements IInterceptor {

    /**
     * No setup is needed; each call fetches the application context from ContextUtils instead.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (!NetworkUtils.isNetworkAvailable(ContextUtils.getAppContext())) {
            // Only these four exact paths are blocked offline; other screens still open without a
            // network.
            if (postcard.getPath().equals("/idiom_solitaire/GameActivity") ||
                    postcard.getPath().equals("/idiom_solitaire/AnswerGameSuccessActivity") ||
                    postcard.getPath().equals("/idiom_answer/AnswerGameActivity") ||
                    postcard.getPath().equals("/idiom_eliminate/EliminateGameActivity")) {
                ToastUtils.showShort(ContextUtils.getAppContext(), "网络异常，请连接网络后重试!");
                // The interrupt carries the same message the toast shows.
                callback.onInterrupt(new RuntimeException("网络异常，请连接网络后重试!"));
            } else {
                callback.onContinue(postcard);
            }
        } else {
            callback.onContinue(postcard);
        }
    }
}
