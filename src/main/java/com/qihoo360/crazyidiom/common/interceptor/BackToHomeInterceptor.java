/*
 * Router interceptor that watches the home page path. When the user is not logged in, it starts
 * the plugin's home activity through RePlugin with a skip flag and interrupts the original route.
 * A logged-in user and every other path continue unchanged.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import syratia.UserStatus;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.qihoo.utils.LogUtil;
import com.qihoo360.replugin.RePlugin;

/**
 * 返回首页拦截
 */
@Interceptor(priority = 3)
public class BackToHomeInterceptor implements IInterceptor {

    /**
     * Context saved in init and used later to start the plugin activity.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Only this exact path is checked; a logged-in user falls through to onContinue.
        if ("/home_page/HomeActivity".equals(postcard.getPath()) && !UserStatus.isLoggedIn()) {
            Intent intent = new Intent();
            LogUtil.info("BackToHomeInterceptor", "process: 拦截到跳转天气首页");
            intent.putExtra("skipIdiomAnswer", true);
            // NEW_TASK because the stored context comes from init and is not necessarily an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.belrinex.cleanmaster.plugin.clean", UserStatus.getHomeClassName()));
            RePlugin.startActivity(context, intent, "com.belrinex.cleanmaster.plugin.clean", UserStatus.getHomeClassName());

            // Interrupting with a null reason stops the chain, so the original home route never
            // opens.
            callback.onInterrupt(null);
        } else {
            callback.onContinue(postcard);
        }
    }
}
