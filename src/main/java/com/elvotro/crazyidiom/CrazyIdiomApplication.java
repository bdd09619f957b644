/*
 * Boots the host application in stages and tracks which activities are visible. attachBaseContext
 * sets up the router and context holders. onCreate fills AppConfig and asks SdkBootstrap whether
 * startup may proceed. The privacy callbacks then split the work: before agreement only statistics
 * are set up in safe mode; after agreement the stats, Holmes and Shuzilm SDKs start in every
 * process, and the remaining services start only in the main process. A lifecycle callback counts
 * started activities and popup activities, copies both counts into ContextUtils, and raises a
 * splash flag when the visible count drops to zero.
 */
package com.elvotro.crazyidiom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import syratia.ApiUrls;
import syratia.ActivityThreadHook;
import syratia.AdCallbackAdapter;
import syratia.AdClickChecker;
import syratia.BaseApplication;
import syratia.ChannelIdReader;
import syratia.DialogState;
import syratia.EarlyInitializer;
import syratia.StatsReporter;
import syratia.HttpClient;
import syratia.ModuleInitializer;
import syratia.Payload;
import syratia.Router;
import syratia.ShortWithdrawalHelper;
import syratia.PrivacyCallback;
import syratia.SdkBootstrap;
import syratia.TaskReporter;
import syratia.UserStatus;

import com.elvotro.crazyidiom.export.AnswerPluginInterface;
import com.elvotro.crazyidiom.tts.TtsManager;
import com.elraro.shuzilm.ShuzilmManager;
import com.qihoo.antispam.holmes.HolmesSdk;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.AppConfig;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.IntParser;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.IShuzilmService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.homepage.HomeActivity;
import com.qihoo360.image_loader.ImageLoaderUtil;
import com.qihoo360.network.interceptor.CommonInterceptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * Host application: initialises SDKs and services and tracks started activities.
 */
public class CrazyIdiomApplication extends BaseApplication implements PrivacyCallback {

    private static CrazyIdiomApplication instance;
    /**
     * Raised when an activity on the popup-window list starts and lowered when it stops; copied
     * into ContextUtils.popupActivityCount after each change.
     */
    private static volatile int popupActivityCount;

    /**
     * Reads the current process name from /proc.
     */
    public static String getProcessName() {
        // Reads the whole of /proc/<pid>/cmdline in one readLine, since the file holds no newline;
        // trim also strips the trailing NUL bytes. The main process reads as the bare package
        // name, while a secondary process usually carries a ":suffix". Any failure, including an
        // empty file where readLine returns null and trim throws, is caught and yields null.
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        LogUtil.e("Init", "crazyidiom attachBaseContext start");
        // super must run first so the base context exists. The router is initialised before
        // ContextUtils.init and before onCreate, so later route lookups can resolve.
        super.attachBaseContext(base);
        EarlyInitializer.init();
        ActivityThreadHook.installHandlerCallback();
        initARouter(this);
        // This application is passed for both arguments, so the ContextUtils.getContext and
        // getAppContext calls used later in onCreate and the init methods see this object.
        ContextUtils.setContexts(this, this);
        LogUtil.e("Init", "crazyidiom attachBaseContext end");
    }

    @Override
    public void openMainPage(Context context) {
        // Navigation to the home screen is gated on the Shuzilm device id; if the service cannot
        // be resolved or the id is not ready yet, the call does nothing and the caller stays where
        // it is.
        IShuzilmService shuzilmService = (IShuzilmService)
                Router.getInstance().build("/shuzilm/ShuzilmServiceImpl").navigation();
        if (shuzilmService != null && shuzilmService.isDeviceIdReady()) {
            context.startActivity(new Intent(context, HomeActivity.class));
        }
    }

    @Override
    public void onBeforeAgreePrivacy() {
        // Before the user agrees, only the statistics reporter is started, with the options chosen
        // in reportSafeMode.
        reportSafeMode();
    }

    private void httpGetAd(String urlString, Payload adTJ) {
        // Rewrites the behavior endpoint to its signed form, for example "B/idiom/behavior?x=1"
        // becomes "B/sign/idiom/behavior?x=1" when the base URL is "B". String.replace changes
        // every occurrence, and a URL without that prefix is sent unchanged.
        String convertUrl = urlString.replace(TaskReporter.getInstance().getBaseUrl()
                        + "/idiom/behavior",
                TaskReporter.getInstance().getBaseUrl()
                        + "/sign/idiom/behavior");
        if (LogUtil.isDebug()) {
            LogUtil.e("CrazyIdiomApplication", " ad httpGet: url= " + urlString);
            LogUtil.e("CrazyIdiomApplication", " ad httpGet: convertUrl= " + convertUrl);
        }
        // The result is handed back through the Payload: a network failure becomes onError with a
        // fixed code, and a success passes the raw response body. A null Payload makes the request
        // fire-and-forget.
        HttpClient.getInstance().request(convertUrl, new HttpClient.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (adTJ != null) {
                    adTJ.onError(-54217, "net fail");
                }
            }

            @Override
            public void onSuccess(Call call, String response) {
                if (adTJ != null) {
                    adTJ.onResponse(response);
                }
            }
        });
    }

    /**
     * Must run before activities start, because the callbacks registered here are the only place
     * activityCount and popupActivityCount change.
     */
    public void initPopupAndLifecycle() {
        // The three promote-popup class names are added to the popup list only in standard mode,
        // so in other modes this method adds none, and any popup counting relies on other
        // additions to that list.
        if (UserStatus.isStandardMode()) {
            AnswerPluginInterface.addPopWindowActivityList(
                    new HashSet<String>() {{
                        add("com.qihoo360.crazyidiom.promotepopup.activity"
                                + ".ChipPopupWindowActivity");
                        add("com.qihoo360.crazyidiom.promotepopup.activity"
                                + ".PromotePopupWindowActivity");
                        add("com.qihoo360.crazyidiom.promotepopup.activity"
                                + ".RedPacketPopupWindowActivity");
                    }});
        }
        ((Application) ContextUtils.getAppContext()).registerActivityLifecycleCallbacks(
                activityLifecycleCallbacks);
    }

    public void initWeChatLogin() {
        // The login service is looked up by route; when the router returns null, login is skipped
        // without error.
        IWeChatLoginService service = (IWeChatLoginService) Router.getInstance()
                .build("/we_chat_login/WeChatLoginService")
                .navigation();
        if (service != null) {
            service.loginWeChat(ContextUtils.getContext());
        }
    }

    public void initGlobalConfig() {
        // Values set here are read by the SDK init methods below, such as initAd passing
        // AppConfig.debug, so this must run before SdkBootstrap starts.
        AppConfig.channelId = ChannelIdReader.readChannelId(ContextUtils.getAppContext(), false);
        AppConfig.debug = false;
        AppConfig.hostPackageName = "com.elvotro.crazyidiom";
        AppConfig.packageName = ContextUtils.getAppContext().getPackageName();
        // The same number is passed to StatsReporter.setPvc in registerBehaviorListener.
        AppConfig.versionCode = 10607;
        AppConfig.versionName = "1.6.7";
        AppConfig.deviceId = DeviceUtils.getDeviceId();
        AppConfig.androidId = DeviceUtils.getAndroidId();
        // Needs the context stored in attachBaseContext, so this method cannot run earlier than
        // onCreate.
        AppConfig.appName = ContextUtils.getContext().getString(R.string.app_name);
        AppConfig.featureEnabled = true;
        AppConfig.reportEnabled = true;
        AppConfig.betaEnabled = false;
        AppConfig.testEnabled = false;
        AppConfig.skipAntiSpam = false;
        AppConfig.strictMode = false;
    }

    public void tryReportFirstStartAction() {
        if (LogUtil.isDebug()) {
            LogUtil.e("CrazyIdiomApplication", "tryReportFirstStartAction: []");
        }
        // The flag defaults to true when the key is missing, so task 17 is reported on the first
        // run. It is then written as false, so later starts skip it for as long as the preference
        // file survives.
        if ((boolean) PrefsUtil.getFromFile("host_app_start",
                ContextUtils.getAppContext(), "SP_KEY_FIRST_START_ACTION", true)) {
            TaskReporter.getInstance().reportTask(17);
            PrefsUtil.putToFile("host_app_start", ContextUtils.getAppContext(),
                    "SP_KEY_FIRST_START_ACTION", false);
        }
    }

    @Override
    public void onCreate() {
        LogUtil.e("Init", "crazyidiom onCreate start");
        super.onCreate();
        // instance is assigned before startup so code triggered by SdkBootstrap can reach it.
        instance = this;
        // initGlobalConfig has to run first because the next line reads AppConfig.debug, which it
        // has just set to false.
        initGlobalConfig();
        boolean isDebug = AppConfig.debug;
        LogUtil.init(isDebug, isDebug, null);

        // This object is passed both as the application and as the PrivacyCallback, so
        // SdkBootstrap can call onBeforeAgreePrivacy and onAfterAgreePrivacy back here.
        SdkBootstrap.getInstance().init(this, this);
        boolean canStart = SdkBootstrap.getInstance().canStart();
        if (LogUtil.isDebug()) {
            LogUtil.e("CrazyIdiomApplication", "onCreate: [] canStart="
                    + canStart);
        }
        // When canStart is false nothing further runs from here; onAfterAgreePrivacy is expected to
        // be driven by SdkBootstrap.start().
        if (canStart) {
            SdkBootstrap.getInstance().start();
        }
        LogUtil.e("Init", "crazyidiom onCreate end");
    }

    @Override
    public void onAfterAgreePrivacy() {
        String packageName = ContextUtils.getContext().getPackageName();
        // May be null if /proc could not be read; TextUtils.equals then returns false and the
        // main-process services are skipped.
        String processName = getProcessName();

        initQdas();
        // Holmes starts only while AppConfig.skipAntiSpam is false, which initGlobalConfig sets.
        if (!AppConfig.skipAntiSpam) {
            initHolmes();
        }
        initShuzilm();

        // Only the process named after the package gets initServices; other processes of the app
        // stop after the three SDKs above.
        if (TextUtils.equals(packageName, processName)) {
            initServices();
        }
    }

    public void initARouter(Application application) {
        LogUtil.e("CrazyIdiom", "准备ARouter初始化");
        try {
            // A failure here is swallowed, so startup continues, and later route lookups may
            // return null; the callers in this class check navigation() results for null.
            Router.init(application);
        } catch (Exception ignored) {

        }
    }

    public void initAd() {
        // The ad switch is set either way, so AdSdkManager learns about a false result too; only a
        // true result goes on to initialise the SDK.
        boolean adClick = AdClickChecker.isAdClick(ContextUtils.getAppContext());
        AdSdkManager.getInstance().setAdSwitch(adClick);
        if (!adClick) {
            if (LogUtil.isDebug()) {
                LogUtil.e("CrazyIdiomApplication", "initAd: return"
                        + " isAdClick=" + adClick);
            }
            return;
        }
        // httpGetAd is passed as the request hook, so ad requests made by the SDK go through the
        // URL rewrite and HttpClient above.
        AdSdkManager.getInstance().init(ContextUtils.getContext(),
                AppConfig.debug, this::httpGetAd);
    }

    public void initQdas() {
        // Post-agreement statistics setup, using the same app key and channel lookup as
        // reportSafeMode.
        StatsReporter.initStatistics(
                ContextUtils.getContext(),
                false,
                UserStatus.getAppKey(),
                UserStatus.getAppId(),
                DeviceUtils.getChannel(ContextUtils.getContext(), false));
    }

    public void initHolmes() {
        // Debug and logging are switched off; the key and channel come from the same sources the
        // statistics setup uses.
        HolmesConfig config = new HolmesConfig();
        config.mDebugMode = false;
        config.mEnableLog = false;
        config.mAppkey = UserStatus.getAppKey();
        config.mChannel = DeviceUtils.getChannel(ContextUtils.getContext(), false);
        HolmesSdk.init(ContextUtils.getContext(), config);
    }

    public void initShuzilm() {
        ShuzilmManager.getInstance().initSdk(ContextUtils.getContext());
    }

    public void registerBehaviorListener() {
        // The version number passed here matches AppConfig.versionCode.
        StatsReporter.setPvc(String.valueOf(10607));
        // Maps statistics events to task reports: for the "_ZS_fkdcy_key_behavior" event, the type
        // icon_start reports 3, start_game reports 4 with the next withdrawal period, watch_video
        // reports 5 and valid_user reports 10; an "adplugin" event with action bus_reward_true
        // credits coins. Any other event is ignored. The constant goes first in each equals, so a
        // missing map entry only fails the match.
        StatsReporter.behaviorListener = new StatsReporter.BehaviorListener() {
            @Override
            public void onBehavior(String behavior, Map<String, String> params) {
                if ("_ZS_fkdcy_key_behavior".equals(behavior)
                        && "icon_start".equals(params.get("type"))) {
                    TaskReporter.getInstance().reportTask(3);
                } else if ("_ZS_fkdcy_key_behavior".equals(behavior)
                        && "start_game".equals(params.get("type"))) {
                    HashMap<String, String> stringHashMap = new HashMap<>();
                    stringHashMap.put("period", String.valueOf(
                            ShortWithdrawalHelper.getInstance().getNextPeriod()));
                    TaskReporter.getInstance().reportTask(4, stringHashMap);
                } else if ("_ZS_fkdcy_key_behavior".equals(behavior)
                        && "watch_video".equals(params.get("type"))) {
                    TaskReporter.getInstance().reportTask(5);
                } else if ("_ZS_fkdcy_key_behavior".equals(behavior)
                        && "valid_user".equals(params.get("type"))) {
                    TaskReporter.getInstance().reportTask(10);
                } else if ("adplugin".equals(behavior)
                        && "bus_reward_true".equals(params.get("action"))) {
                    handleRewardAd(params);
                }
            }
        };
    }

    public void handleRewardAd(Map<String, String> params) {
        // A missing or non-numeric "cpm" value leaves the amount at 0 instead of aborting, for
        // example "1.5" gives 1.5f and "abc" gives 0.
        float aFloat = 0;
        try {
            aFloat = Float.parseFloat(params.get("cpm"));
        } catch (Exception ignored) {

        }
        ILargeGoldCoinService service = (ILargeGoldCoinService)
                Router.getInstance().build("/gold_coin/LargeGoldCoinServiceImpl").navigation();
        if (service != null) {
            // The request type is parsed by IntParser and credited together with the cpm value;
            // nothing is credited if the coin service cannot be resolved.
            service.addLargeCoin(IntParser.parseInt(params.get(
                    "ad_request_type")), aFloat);
        }
    }

    public void initServices() {
        ImageLoaderUtil.init(ContextUtils.getContext());
        // Every request through CommonInterceptor picks up ApiUrls.getCommonParams from here on.
        CommonInterceptor.paramsListener = ApiUrls::getCommonParams;
        initPopupAndLifecycle();
        initWeChatLogin();
        ModuleInitializer.getInstance().init(ContextUtils.getContext());
        registerBehaviorListener();

        CloudConfigService service = (CloudConfigService) Router.getInstance()
                .build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (service != null) {
            // Cloud config is refreshed, then disabled, then fetched, in that order.
            service.refreshConfig();
            service.setEnabled(false);
            service.fetchConfig();
        }

        // Ad setup runs 2000 ms after the other services rather than blocking startup.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAd();
            }
        }, 2000);

        IGoldCoinService coinService = (IGoldCoinService) Router.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl")
                .navigation();
        if (coinService != null) {
            // Cached coin data and coin state are reset on each main-process start.
            coinService.clearCoinCache();
            coinService.resetCoinState();
        }

        if (NotificationManagerCompat.from(ContextUtils.getContext()).areNotificationsEnabled()) {
            StatsReporter.reportNotificationBar("show", "notification_bar");
        }

        // An empty default means the A/B report is sent only once a group id has been stored.
        String groupId = (String) PrefsUtil.get("SP_KEY_IDIOM_GROUP_ID", "");
        if (!TextUtils.isEmpty(groupId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("group_id", groupId);
            StatsReporter.reportEvent("_ZS_fkdcy_abtest", params);
        }

        // The callback updates both this class's adShowing, which the splash logic in
        // onActivityStarted reads, and DialogState.adShowing.
        AdCallbackAdapter.stateListener = new AdCallbackAdapter.AdStateListener() {
            @Override
            public void onStateChanged(boolean showing) {
                adShowing = showing;
                DialogState.adShowing = showing;
            }

        };

        // Text-to-speech and the first-start report are limited to standard and lite modes.
        if (UserStatus.isStandardMode() || UserStatus.isLiteMode()) {
            TtsManager.getInstance().init(ContextUtils.getContext(), null);
            tryReportFirstStartAction();
        }
    }

    public boolean isPopupWindowActivity(Activity activity) {
        // Matches by fully qualified class name, unlike excludedActivities below, which uses
        // simple names.
        String clsName = activity.getClass().getName();
        if (LogUtil.isDebug()) {
            LogUtil.e("CrazyIdiomApplication", "hasPopupWindowActivityShowing: [activity] "
                    + clsName);
        }
        return AnswerPluginInterface.sPopupWindowActivityList.contains(clsName);
    }

    public void reportSafeMode() {

        if (LogUtil.isDebug()) {
            LogUtil.e("CrazyIdiomApplication", "makeQDASSafeMode: []");
        }
        // Statistics are started with the "all" stat type before privacy agreement; the later
        // initQdas call uses the shorter initStatistics entry point.
        StatsReporter.init(
                ContextUtils.getContext(),
                false,
                false,
                UserStatus.getAppKey(),
                UserStatus.getAppId(),
                DeviceUtils.getChannel(ContextUtils.getContext(), false),
                StatType.valueOf2("all"),
                true);
    }

    /**
     * Count of started activities other than HostActivity and those on the background list; copied
     * into ContextUtils.activityCount after every start or stop.
     */
    private int activityCount = 0;
    private int startupMode = R.raw.startup;
    /**
     * Set when activityCount falls to zero in onActivityStopped, and cleared by the next start of
     * most activities.
     */
    private boolean shouldShowSplash = false;
    /**
     * Written by the AdCallbackAdapter listener set in initServices.
     */
    private boolean adShowing = false;

    public boolean isBackgroundActivity(Activity activity) {
        String clsName = activity.getClass().getName();
        if (LogUtil.isDebug()) {
            LogUtil.e("CrazyIdiomApplication", "isBackgroundActivity: [activity] "
                    + clsName
                    + "  mActivityCount==" + activityCount);
        }

        // Membership is by fully qualified name, so a subclass or renamed activity is not treated
        // as a background activity.
        return AnswerPluginInterface.sBackgroundActivityList.contains(clsName);
    }

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {

                // Activities whose start keeps the pending splash flag untouched
                private final Set<String> excludedActivities = new HashSet<String>() {{
                    add("ChargeScreenActivity");
                    add("SplashActivity");
                    add("InstallAndUninstallPopupActivity");
                    add("RefreshInstallAndUninstallActivity");
                    add("WifiPopupWindowTransitActivity");
                    add("WifiPopupWindowSecondLevelAdActivity");
                    add("PulloutRemindActivity");
                    add("RecallActivity");
                    add("PromotePopupWindowActivity");
                    add("ChipPopupWindowActivity");
                    add("RedPacketPopupWindowActivity");
                    add("UnlockScreenActivity");
                }};

                @Override
                public void onActivityCreated(Activity activity,
                                              Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e("CrazyIdiomApplication",
                                "onActivityStarted: [activity]" + activity.getClass().getSimpleName()
                                        + "启动个数" + activityCount);
                    }
                    // The same two exclusions are applied in onActivityStopped, so starts and
                    // stops of each counted activity balance out.
                    if (!activity.getClass().getSimpleName().equals("HostActivity")
                            && !(isBackgroundActivity(activity))) {
                        activityCount++;
                    }
                    // A popup activity can be counted in both counters if it is not on the
                    // background list.
                    if (isPopupWindowActivity(activity)) {
                        popupActivityCount++;
                        if (UserStatus.isStandardMode()) {
                            // In standard mode each popup start reports task 6 with the activity's
                            // simple name.
                            TaskReporter.getInstance().reportTask(6,
                                    activity.getClass().getSimpleName());
                        }
                    }
                    LogUtil.e("CrazyIdiomApplication",
                            "onActivityStarted: 启动个数是否增加===" + activityCount);
                    LogUtil.e("CrazyIdiomApplication",
                            "onActivityStarted: 体外弹窗个数是否增加==" + popupActivityCount);
                    // Published after every start so other modules can read the counts without
                    // holding this callback.
                    ContextUtils.activityCount = activityCount;
                    ContextUtils.popupActivityCount = popupActivityCount;
                    boolean isNeedShowSplash = true;
                    if (activity.getIntent() != null) {
                        isNeedShowSplash = activity.getIntent()
                                .getBooleanExtra("IS_NEED_SHOW_SPLASH", true);
                    }
                    // Tracing both branches, the flag is cleared on every start except one whose
                    // simple name is in excludedActivities, while no ad is showing and the full
                    // class name does not contain "SplashActivity". For example, after the last
                    // activity stops, starting RecallActivity keeps the flag set, while starting
                    // HomeActivity clears it.
                    if (shouldShowSplash && !adShowing
                            && !excludedActivities.contains(activity.getClass().getSimpleName())
                            && isNeedShowSplash
                            && !UserStatus.isSplashDisabled()) {
                        shouldShowSplash = false;
                    } else {
                        // Because this check uses the full class name, SplashActivity clears the
                        // flag even though its simple name is in the excluded set.
                        if (adShowing || activity.getClass().getName().contains("SplashActivity")) {
                            shouldShowSplash = false;
                        } else if (!excludedActivities.contains(
                                activity.getClass().getSimpleName())) {
                            shouldShowSplash = false;
                        }
                    }

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e("CrazyIdiomApplication",
                                "onActivityResumed: [activity]" + activity.getClass().getSimpleName());
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e("CrazyIdiomApplication",
                                "onActivityPaused: [activity]" + activity.getClass().getSimpleName());
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (LogUtil.isDebug()) {
                        LogUtil.e("CrazyIdiomApplication",
                                "onActivityStopped: [activity]" + activity.getClass().getSimpleName()
                                        + "关闭个数" + activityCount);
                    }
                    // Decrements only activities that onActivityStarted counted, keeping the count
                    // at zero when nothing counted is visible.
                    if (!activity.getClass().getSimpleName().equals("HostActivity")
                            && !(isBackgroundActivity(activity))) {
                        activityCount--;

                    }
                    if (isPopupWindowActivity(activity)) {
                        popupActivityCount--;
                    }
                    LogUtil.e("CrazyIdiomApplication",
                            "onActivityStopped: 启动个数是否减少==" + activityCount);
                    LogUtil.e("CrazyIdiomApplication",
                            "onActivityStopped: 体外弹窗个数是否减少==" + popupActivityCount);
                    ContextUtils.activityCount = activityCount;
                    ContextUtils.popupActivityCount = popupActivityCount;
                    // Reaching zero means no counted activity is visible, for example after the
                    // user leaves the last screen, so the next qualifying start sees
                    // shouldShowSplash as true.
                    if (activityCount == 0) {
                        shouldShowSplash = true;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity,
                                                        Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            };
}
