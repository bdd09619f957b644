/*
 * Router interceptor that maps the four game route paths to game type numbers 1 to 4. It blocks a
 * game with a toast when the next level would exceed that game's maximum. Otherwise it continues
 * the route and then asks the recall service to run. Paths outside the mapping pass unchanged.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.content.Context;

import syratia.LevelProgress;
import syratia.Router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.interfaces.IRecallThreadService;

/**
 * Priority 2; the other interceptors shown here use 1, 3 and 4.
 */
@Interceptor(priority = 2)
public class MaxLevelLimitingInterceptor implements IInterceptor {

    private Context context;

    @Override
    public void init(Context context) {
        LogUtil.info("MaxLevelInterceptor", "init: MaxLevelInterceptor初始化");
        this.context = context;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        // A value of -1 marks a path outside the four game routes and skips the level check.
        int type = -1;
        if (path.equals("/idiom_eliminate/EliminateGameActivity")) {
            type = 3;
        } else if (path.equals("/idiom_guess/GuessGameActivity")) {
            type = 2;
        } else if (path.equals("/idiom_solitaire/GameActivity")) {
            type = 1;
        } else if (path.equals("/idiom_answer/AnswerGameActivity")) {
            type = 4;
        }

        if (type != -1) {
            int maxLevel = LevelProgress.getMaxLevel(type);
            // The next playable level is the passed count plus one. For example, with a maximum of
            // 100 and 100 levels passed, 101 > 100 and the route is blocked; with 99 passed, 100
            // is allowed.
            int currentLevel = LevelProgress.getPassedLevel(type) + 1;
            if (currentLevel > maxLevel) {
                LogUtil.info("MaxLevelInterceptor", "process: toast提示");
                //如果超出了最大关卡 Toast进行提示
                ToastUtils.showShortRes(context, R.string.max_level_limit_tip);
                //拦截、可以通过callback进行处理
                callback.onInterrupt(new RuntimeException("已超出最大关卡限制!"));
            } else {
                //继续执行跳转
                callback.onContinue(postcard);
                //通知召回服务
                ThreadUtils.postDelayed(() -> {
                    // The service lookup and trigger run inside the task given to
                    // ThreadUtils.postDelayed with zero delay, not inline in process.
                    IRecallThreadService service = (IRecallThreadService) Router.getInstance()
                            .build("/user_recall/RecallThreadImpl")
                            .navigation();
                    // A null lookup result is ignored, so a missing recall service never affects
                    // the route, which has already continued.
                    if (service != null) {
                        service.triggerRecall();
                    }
                }, 0L);
                // Logs both values so an allowed navigation can be checked against the limit.
                LogUtil.info("MaxLevelInterceptor", "process: 未到最大关卡---" + "最大关卡:" + maxLevel + "---当前关卡:" + currentLevel);
            }
        } else {
            callback.onContinue(postcard);
        }
    }
}
