/*
 * Router interceptor that lets the four game routes through only when the strength service reports
 * a value above zero. Otherwise it interrupts the route and, on the UI thread, shows the strength
 * dialog if the route's context is an Activity, or a toast if not. All other routes pass
 * untouched.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.app.Activity;
import android.content.Context;

import syratia.Router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

/**
 * Priority 1, the smallest value among the four interceptors shown.
 */
@Interceptor(priority = 1)
public class StrengthInterceptor implements IInterceptor {

  @Override
  public void init(Context context) {
  }

  @Override
  public void process(Postcard postcard, InterceptorCallback callback) {
    String path = postcard.getPath();
    if (path.equals("/idiom_eliminate/EliminateGameActivity")
            || path.equals("/idiom_guess/GuessGameActivity")
            || path.equals("/idiom_solitaire/GameActivity")
            || path.equals("/idiom_answer/AnswerGameActivity")) {
      // Looked up by router path on every matching navigation rather than cached.
      IStrengthService strengthProService =
              (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
      // If the service is missing, the game route is interrupted.
      if (strengthProService != null) {
        // The check is strictly greater than zero: 1 continues, while 0 or a negative value is
        // blocked.
        if (strengthProService.getStrength() > 0) {
          callback.onContinue(postcard);
          LogUtil.info("StrengthInterceptor", "process:体力充足");
        } else { //否则 拦截并弹窗
          // UI work is handed to the UI thread; the interrupt below is issued without waiting for
          // it.
          ThreadUtils.runOnUiThread(() -> {
            Context context = postcard.getContext();
            // The postcard's context may be null or not an Activity, and the dialog needs an
            // Activity.
            if (context instanceof Activity) {
              strengthProService.showStrengthDialog(((Activity) context));
              LogUtil.info("StrengthInterceptor", "process: 展示体力弹窗");
            } else {
              // The null check keeps logging from failing when the postcard has no context.
              LogUtil.info("StrengthInterceptor", "process: 非Activity的Context--" + (context != null ? context.getPackageName() : "null"));
              // The fallback toast uses the application context because no Activity is available.
              ToastUtils.showShort(ContextUtils.getAppContext(), "网络连接不成功,请稍后重试!");
            }
          });
          callback.onInterrupt(new RuntimeException("体力不足!"));
        }
      } else {
        callback.onInterrupt(new RuntimeException("StrengthService not found"));
      }
    } else {
      callback.onContinue(postcard);
    }
  }
}
