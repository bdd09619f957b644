/*
 * Application class that splits startup around privacy consent. attachBaseContext registers this
 * object with ContextUtils first, because later steps read their context from there. onCreate
 * starts keep-alive in every process but stops there in any process whose name differs from the
 * package name. In the main process it fills AppConfig, sets up routing and logging, then hands
 * itself to SdkBootstrap as the PrivacyCallback and starts it only when canStart reports true. The
 * two PrivacyCallback methods hold the work split around consent: only a safe-mode report before
 * it, the full service setup after it.
 */
package com.elvotro.charge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import syratia.AppInitializer;
import syratia.BaseApplication;
import syratia.PrivacyCallback;
import syratia.SdkBootstrap;

import com.elvotro.crazyidiom.CrazyIdiomApplication;
import com.elraro.charge.ui.MainActivity;
import com.belrinex.cleanmaster.keepalive.KeepAliveStarter;
import com.qihoo.utils.ChannelUtils;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.AppConfig;
import com.qihoo.utils.LogUtil;

public class ChargeApplication extends BaseApplication implements PrivacyCallback {
    /**
     * A plain helper instance that supplies the init steps; it is never attached as an Application
     * itself.
     */
    private CrazyIdiomApplication initHelper = new CrazyIdiomApplication();
    private String processName;

    @Override
    public void onAfterAgreePrivacy() {
        if (LogUtil.isDebug()) {
            LogUtil.d("ChargeApplication", "onAfterAgreePrivacy: ");
        }
        initHelper.initQdas();
        initHelper.initHolmes();
        initHelper.initShuzilm();
        initHelper.initServices();

        // Uses ContextUtils' context, which attachBaseContext set up before any lifecycle callback
        // could reach here.
        AppInitializer.getInstance().init(ContextUtils.getContext());
    }

    @Override
    protected void attachBaseContext(Context base) {
        LogUtil.d("Init", "attachBaseContext start");
        super.attachBaseContext(base);
        // Must run before onCreate, since onCreate, initGlobals and onAfterAgreePrivacy all read
        // ContextUtils.getContext().
        ContextUtils.setContexts(this, this);
        LogUtil.d("Init", "attachBaseContext end");
    }

    @Override
    public void openMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Runs at every start, before the consent is checked, so it only reports safe mode and starts
     * none of the services that onAfterAgreePrivacy starts.
     */
    @Override
    public void onBeforeAgreePrivacy() {
        if (LogUtil.isDebug()) {
            LogUtil.d("ChargeApplication", "onBeforeAgreePrivacy: ");
        }
        initHelper.reportSafeMode();
    }

    public void initGlobals() {
        initHelper.initGlobalConfig();
        // The channel id is read from this application, so initGlobals needs attachBaseContext to
        // have run.
        AppConfig.channelId = ChannelUtils.getChannelId(this);
        AppConfig.appName = ContextUtils.getContext().getString(R.string.a);
        AppConfig.skipSplash = false;
        AppConfig.skipAd = false;
        AppConfig.skipLogin = false;
        AppConfig.enableAnalytics = true;
        AppConfig.enableAbTest = false;
        AppConfig.enableUpdate = false;
        AppConfig.debug = false;
    }

    @Override
    public void onCreate() {
        LogUtil.d("Init", "onCreate start");
        super.onCreate();
        KeepAliveStarter.start(this);
        processName = CrazyIdiomApplication.getProcessName();
        // Secondary processes, whose name differs from the package name, return here after
        // keep-alive, so they never get AppConfig, routing or SDK startup.
        if (!TextUtils.equals(ContextUtils.getContext().getPackageName(), processName)) {
            LogUtil.d("Init", "onCreate end");
            return;
        }
        initGlobals();
        initHelper.initARouter(this);
        // initGlobals has just set AppConfig.debug to false, so logging is set up with both flags
        // off; initGlobals must run before this line.
        boolean enableLog = AppConfig.debug;
        LogUtil.init(enableLog, enableLog, null);

        // This object is passed both as the context and as the PrivacyCallback.
        SdkBootstrap.getInstance().init(this, this);
        boolean canStart = SdkBootstrap.getInstance().canStart();
        if (LogUtil.isDebug()) {
            LogUtil.d("ChargeApplication", "onCreate: [] canStart=" + canStart);
        }
        if (canStart) {
            SdkBootstrap.getInstance().start();
        }

        LogUtil.d("Init", "onCreate end");
    }
}
