/*
 * Runs the startup screen. It reports show events, reads the launch extras, and looks up the idiom
 * barrier service through the router. If that service says the level is complete, it moves on at
 * once; otherwise it requests barrier data and moves on from the callback once the result reaches
 * 100. Moving on opens the home page and finishes after navigation, or, for a launch from the
 * background, only finishes. If the router returns no service, the screen stays as it is.
 */
package com.qihoo360.crazyidiom.splash.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import syratia.StatsReporter;
import syratia.NavDoneCallback;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

public class SplashActivity extends BaseImmersiveActivity {

    private IIdiomBarrierService<Integer> barrierService;
    private boolean fromBackground;

    private void initIdiomBarrier() {
        loadBarrierService();
    }

    private void loadBarrierService() {
        barrierService = (IIdiomBarrierService<Integer>) Router.getInstance()
                .build("/idiom_solitaire/IdiomBarrierService")
                .navigation();
        if (barrierService != null) {
            final boolean levelComplete = barrierService.isLevelComplete();
            if (levelComplete) {
                navigateToHome();
            } else {
                barrierService.requestBarrier(new ResultCallback<Integer>() {
                    @Override
                    public void onResult(int code, Exception e, Integer result) {
                        // A negative code shows a short toast only when an exception comes with
                        // it. A non-negative code with a result under 100 does nothing, so only
                        // 100 or more leads home.
                        if (code < 0) {
                            if (e != null) {
                                ToastUtils.showShort(SplashActivity.this, "手机内存不足，请释放内存后重试");
                            }
                        } else if (result >= 100) {
                            LogUtil.e("CrazyIdiom", "onResult: 成语接龙关卡数据解析完成");
                            navigateToHome();
                        }

                    }
                });
            }
        }
    }

    private void navigateToHome() {
        if (!fromBackground) {
            Router.getInstance()
                    .build("/home_page/HomeActivity")
                    .navigation(this, new NavDoneCallback(this::finish));
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the splash appears with no transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.games_activity_splash);
        StatsReporter.reportSplash("show", "splash");
        StatsReporter.reportKeyBehavior("icon_start", "user_action1", "return");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Read before initIdiomBarrier, because navigateToHome may run inside that call when the
        // level is already complete.
        fromBackground = getIntent().getBooleanExtra("background", false);
        initIdiomBarrier();
        boolean isADClick = getIntent().getBooleanExtra("isADClick", false);
        if (LogUtil.isDebug()) {
            LogUtil.e("SplashActivity", "isADClick = " + isADClick);
        }
        PrefsUtil.put("SP_KEY_IS_AD_CLICK", isADClick);


    }
}
