/*
 * Static helpers used around game levels: they route to the four game screens and the home page,
 * decide and show cash red-packet dialogs, drive text-to-speech, preload ads per level and store
 * mixture-mode progress in preferences. loadLevelConfig fills levelPackages and
 * AdSceneConvertHelper.sceneIds, and preloadAdByLevel later reads them. Shared state lives in
 * static fields and PrefsUtil keys, so callers on different screens see the same counters.
 * showPassSuccessDialog feeds requestCashAndShowDialog, which fetches red-bag info asynchronously
 * and shows the dialog on the UI thread only if the activity is still alive.
 */
package syratia;

import com.google.gson.reflect.TypeToken;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.ad.AdSceneConvertHelper;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.dialog.RedAmountDialog;
import com.qihoo360.crazyidiom.common.interfaces.IHomeService;
import com.qihoo360.crazyidiom.common.interfaces.ITTSService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskReward2Service;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.common.model.AdSceneLevels;
import com.qihoo360.crazyidiom.common.ui.NewUserShortWithdrawalRedPacketDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 游戏流程辅助类
 */
public class GameFlowHelper {

    private static final int[] levelOrderTwoOne = {2, 1};
    private static final int[] levelOrderThree = {3, 1, 2};
    private static final int[] levelOrderOneTwoFour = {1, 2, 4};
    
    // 指定关卡对应的广告场景
    private static Map<Integer, String> levelPackages = new ConcurrentHashMap<>();

    /**
     * Resolved once when the class loads; if the router returns null, every speech method below
     * returns early instead of speaking.
     */
    private static final ITTSService ttsService = (ITTSService) Router.getInstance().build("/tts/TTSServiceImpl").navigation();
    
    /**
     * Preference keys: an unset KEY_SPEECH_ON reads as false, an unset SHOW_AD_IS_CLICK as true,
     * and SHOW_GIVE_UP_COUNT holds the run of consecutive allowed pass dialogs.
     */
    private static final String KEY_SPEECH_ON = "s_p_k_speech_on";
    private static final String SHOW_AD_IS_CLICK = "SHOW_AD_IS_CLICK";
    private static final String SHOW_GIVE_UP_COUNT = "SHOW_GIVE_UP_COUNT";
    /**
     * Fallback step for the preload modulo when nothing is stored under
     * SP_KEY_IDIOM_ANSWER_POP_STEP.
     */
    private static final int ADS_PRELOAD_LEVEL_STEP = 2;

    /**
     * Only levels above adStartLevel get step-based preloads in preloadAdByLevel; multiples of
     * chipLevelInterval take the chip branch there.
     */
    private static int adStartLevel = 5;
    private static int chipLevelInterval = 10;
    private static int[] stepPattern = {4, 4, 4, 4, 4, 4, 2, 2, 1, 1};
    private static int pendingIndex = 0;

    private static Gson gson = new Gson();


    /** 解析关卡广告场景配置 */
    public static void loadLevelConfig(String configJson) {
        // Both maps are emptied only after parsing, so a config that parses to nothing keeps
        // the previous level rules.
        List<AdSceneLevels> rules = new Gson().fromJson(configJson, 
            new TypeToken<ArrayList<AdSceneLevels>>() {}.getType());
        // A null or "null" JSON string makes fromJson return null, and the old rules are kept.
        if (rules == null) {
            return;
        }
        // A parsed empty array still reaches this point and clears both collections, leaving no
        // level rules.
        levelPackages.clear();
        AdSceneConvertHelper.sceneIds.clear();
        for (AdSceneLevels rule : rules) {
            // A rule's scene is added before its levels are parsed, so a rule whose level strings
            // all fail still registers its scene.
            AdSceneConvertHelper.sceneIds.add(rule.getAdScene());
            for (String levelStr : rule.getLevelArray()) {
                LogUtil.d("extractLevel", "指定关卡为" + levelStr);
                try {
                    // A later rule naming the same level overwrites the earlier scene. A
                    // non-numeric string throws NumberFormatException, and a null scene makes
                    // ConcurrentHashMap throw NullPointerException; both are caught and printed,
                    // and only that entry is skipped. Example: levels ["3","x"] store only 3.
                    levelPackages.put(Integer.parseInt(levelStr), rule.getAdScene());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 获取混合玩法已通关进度 */
    public static int getMixturePassedLevel() {
        // Returns 0 before any progress is saved; the cast expects the stored value to be an
        // Integer.
        return (int) PrefsUtil.get("SP_KEY_MIXTURE_PASSED_LEVEL", 0);
    }

    /**
     * 通知任务服务后打开主页指定标签
     */
    public static void openHomeWithReward(Activity current, int tabIndex) {
        // finishTask is sent before the home tab opens. Each service is looked up separately and
        // skipped on its own when the router returns null.
        ITaskReward2Service iTaskRewardService = (ITaskReward2Service) Router.getInstance().build("/reward_task_v2/TaskReward2Service").navigation();
        if (iTaskRewardService != null) {
            iTaskRewardService.finishTask();
        }
        IHomeService iHomeService = (IHomeService) Router.getInstance().build("/home_page/HomeServiceImpl").navigation();
        if (iHomeService != null) {
            iHomeService.openHomeTab(current, tabIndex);
        }
    }

    /**
     * 过关成功弹窗
     */
    public static void showPassSuccessDialog(final Activity current, final RedPacketCallback callback) {
        LogUtil.error("gameFlow","进入成功页面 : 闯关成功 initDialog 具体弹窗");
        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        float coinTotal = goldCoinService.getCoinTotal();
        // giveUpCount counts how many times in a row the flag below has been true; it drops back
        // to 0 whenever a call yields false.
        int giveUpCount = (int) PrefsUtil.get(SHOW_GIVE_UP_COUNT, 0);
        boolean isClick = (boolean) PrefsUtil.get(SHOW_AD_IS_CLICK, true);
        LogUtil.error("gameFlow","进入成功页面 : 闯关成功 initNewDialog 当前动态广告间隔"+coinTotal);
        boolean isShowDialog = false;
        // Example: with 1.5 coins and a count of 0, the count becomes 1 and the flag is true. The
        // next call sees 1, resets to 0 and gives false, so the flag alternates. Above 2 coins the
        // pattern is true, true, false. With isClick false the flag is false in every branch. A
        // NaN total matches no branch and leaves the count unchanged.
        if (coinTotal <= 1) {// 不超过1时不弹弹窗，清空记录次数即可
            isShowDialog = false;
            PrefsUtil.put(SHOW_GIVE_UP_COUNT, 0);
        } else if (coinTotal >1 && coinTotal <= 2) {// 1 < coin ≤ 2 时最多连续弹出1次
            if (giveUpCount < 1 && isClick) {
                PrefsUtil.put(SHOW_GIVE_UP_COUNT, ++giveUpCount);
                isShowDialog = true;
            } else {
                isShowDialog = false;
                PrefsUtil.put(SHOW_GIVE_UP_COUNT, 0);
            }
        } else if (coinTotal > 2) {// 大于2时最多连续弹出2次
            if (giveUpCount < 2 && isClick) {
                PrefsUtil.put(SHOW_GIVE_UP_COUNT, ++giveUpCount);
                isShowDialog = true;
            } else {
                isShowDialog = false;
                PrefsUtil.put(SHOW_GIVE_UP_COUNT, 0);
            }
        }
        // The dialog is requested in every case; isShowDialog goes in the isLaunchGamePage
        // position, and passedLevelCount 0 makes RedAmountDialog's passedLevelCount == 0 argument
        // true.
        requestCashAndShowDialog(current,0, isShowDialog,"after_game",callback);
    }


    public static void navigateToGame(int gameType) {
        // Types 1 to 4 map to the solitaire, guess, eliminate and answer routes; any other value
        // navigates nowhere.
        switch (gameType) {
            case 1:
                Router.getInstance().build("/idiom_solitaire/GameActivity").navigation();
                break;
            case 2:
                Router.getInstance().build("/idiom_guess/GuessGameActivity").navigation();
                break;
            case 3:
                Router.getInstance().build("/idiom_eliminate/EliminateGameActivity").navigation();
                break;
            case 4:   // 答题
                Router.getInstance().build("/idiom_answer/AnswerGameActivity").navigation();
                break;
        }
    }

    public static void navigateToGameWithCallback(int gameType, Activity activity, FinishOnNavigationCallback finishOnNavigationCallback) {
        // Same type-to-route mapping as navigateToGame, but it navigates from the given activity
        // with the finish callback; unmatched types do nothing and the callback is never used.
        switch (gameType) {
            case 1:
                Router.getInstance().build("/idiom_solitaire/GameActivity").navigation(activity, finishOnNavigationCallback);
                break;
            case 2:
                Router.getInstance().build("/idiom_guess/GuessGameActivity").navigation(activity, finishOnNavigationCallback);
                break;
            case 3:
                Router.getInstance().build("/idiom_eliminate/EliminateGameActivity").navigation(activity, finishOnNavigationCallback);
                break;
            case 4:   // 答题
                Router.getInstance().build("/idiom_answer/AnswerGameActivity").navigation(activity, finishOnNavigationCallback);
                break;
        }
    }
    /** 显示红包弹窗 */
    private static void showCashRedBagDialog(Activity activity, int passedLevelCount, boolean isLaunchGamePage, String type, CashRedBagInfo cashRedBagInfo, RedPacketCallback callback) {
        // The dialog also receives the mixture progress and the stored value under CoinConfigKeys
        // key 84, both read at show time.
        RedAmountDialog dialog = new RedAmountDialog(activity, 1, cashRedBagInfo, GameFlowHelper.getMixturePassedLevel(),
                (int) PrefsUtil.get(CoinConfigKeys.getKey(84), 0), passedLevelCount == 0, isLaunchGamePage);
        // Source tag passed through from requestCashAndShowDialog, for example "after_game" from
        // showPassSuccessDialog.
        dialog.setSource(type);
        if (!dialog.isShowing())
        {
            dialog.show();
            // A caller's callback replaces the default one, which only logs in debug builds except
            // on success, where it opens the receive-animation screen.
            if (callback != null)
            {
                dialog.setCallback(callback);
            }
            else
            {
                dialog.setCallback(new RedPacketCallback() {
                    @Override
                    public void addRedFiled(int code, Exception e)
                    {
                        if (LogUtil.isDebug())
                        {
                            LogUtil.error("MixtureGameHelper", "showRedPackageDialog addRedFiled: [code, e]");
                        }
                    }

                    @Override
                    public void addRedSuccess(int amount, boolean isLaunchGamePage)
                    {
                        if (LogUtil.isDebug())
                        {
                            LogUtil.error("MixtureGameHelper", "showRedPackageDialog addRedSuccess: [code, isLaunchGamePage]");
                        }
                        Router.getInstance().build("/common/ReceiveRedPackageAnimationActivity").withInt("animation_type", 110).navigation();
                    }

                    @Override
                    public void close()
                    {
                        if (LogUtil.isDebug())
                        {
                            LogUtil.error("MixtureGameHelper", "showRedPackageDialog close: []");
                        }
                    }
                });
            }
        }
    }
    /**
     * 设置混合玩法进度
     */
    public static void setMixturePassedLevel(int mixturePassedLevel) {
        if (LogUtil.isDebug()) {
            LogUtil.error("MixtureGameHelper", "setMixturePassedLevel: [level]" + mixturePassedLevel);
        }
        // Progress is read before the write below, so the report fires only when level 1 is saved
        // while stored progress is still below 1; saving 1 again later sees 1 and skips it.
        if (mixturePassedLevel == 1 && getMixturePassedLevel() < 1) {
            // 首次通过第1关时上报
            StatsReporter.reportKeyBehavior("valid_user", "user_action4", "return");

        }
        PrefsUtil.put("SP_KEY_MIXTURE_PASSED_LEVEL", mixturePassedLevel);
    }

    /**
     * 设置混合玩法步长
     */
    public static void setMixtureStep(int beforeLevel, int atertLevel, int splitLevel) {
        if (LogUtil.isDebug()) {
            LogUtil.error("MixtureGameHelper", "setMixtureStep: [step]" + beforeLevel);
        }
        // The three values go under separate keys with no check on their range or relative order.
        PrefsUtil.put("SP_KEY_MIXTURE_STEP_BERORE_LEVEL", beforeLevel);
        PrefsUtil.put("SP_KEY_MIXTURE_STEP_ATERT_LEVEL", atertLevel);
        PrefsUtil.put("SP_KEY_MIXTURE_SPLIT_LEVEL", splitLevel);
    }

    /**
     * Keeps the count of chip parts (parts 1 to 4 of the account info) for the chip levels every
     * chipLevelInterval levels; the chip module itself is not in this app.
     */
    public static void update(int chipParts) {
        PrefsUtil.put("SP_KEY_CHIP_PARTS", chipParts);
    }

    /**
     * 更新金币
     */
    public static void updateGoldCoin() {
        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            // Does nothing if the gold coin service is not registered with the router.
            goldCoinService.syncCoinData();
        }
    }

    public static void requestCashAndShowDialog(Activity activity, int passedLevelCount, boolean isLaunchGamePage, String type, RedPacketCallback callback) {
        // Checked before the request so no fetch starts for a closing screen, and checked again on
        // the UI thread because the activity may finish while the request is pending.
        if (activity.isFinishing())
        {
            if (LogUtil.isDebug())
            {
                LogUtil.error("MixtureGameHelper", "showRedPackageDialog: activity is finish");
            }
            return;
        }
        ICashService iCashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        if (iCashService != null) {
            iCashService.fetchRedBagInfo((responseCode, errorMsg, redBagInfo) -> {
                // A non-zero code or missing info ends here silently: no dialog is shown and the
                // callback is never called.
                if (responseCode == 0 && redBagInfo != null) {
                    // Android dialogs must be shown on the main thread, so showing is posted
                    // there.
                    ThreadUtils.runOnUiThread(() -> {
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }
                        // 弹出弹窗预览
                        showCashRedBagDialog(activity, passedLevelCount, isLaunchGamePage,type, redBagInfo,callback);
                    });
                }
            });
        }
    }


    public static void showRedRemindDialog(Activity activity) {
        LogUtil.error("gameFlow","提现提醒页面 :  showRedRemindDialog "+activity.getClass().getSimpleName());
        // Stays 0 when the service is missing, so no dialog is shown in that case.
        float coinRatio = 0;
        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            coinRatio = goldCoinService.getCoinRatio();
        }
        // Exact float comparison: only a ratio of exactly 1 shows the withdrawal dialog.
        if (coinRatio == 1 ) {
            LogUtil.error("gameFlow","提现提醒页面 满足提现条件 :  showRedRemindDialog"+activity.getClass().getSimpleName());
            NewUserShortWithdrawalRedPacketDialog addRedDialog = new NewUserShortWithdrawalRedPacketDialog(activity);
            if (!addRedDialog.isShowing()) {
                addRedDialog.show();
            }
        }

    }


    /** 开始语音播报 */
    public static void startSpeech(String strContent) {
        LogUtil.info("tts", "startSpeech text== " + strContent);
        // Guards run in order: locked or muted dialog state, empty text, user status, missing
        // engine; the stored setting and engine readiness are checked last.
        if (DialogState.speechLocked ||DialogState.speechMuted) {
            return;
        }
        if (TextUtils.isEmpty(strContent)) {
            return;
        }
        if (!UserStatus.isAllowed()) {
            return;
        }
        if (ttsService == null) {
            return;
        }

        boolean isSpeechOn = (boolean) PrefsUtil.get(KEY_SPEECH_ON, false);
        // Speaks only when the setting is on and the engine is ready.
        if (isSpeechOn && ttsService.isReady()) {
            ttsService.speak(strContent, null);
        }
    }

    /**
     * 延迟播报
     */
    public static void startSpeechDelayed(String strContent) {
        // Only the mute flag is checked now. User status, the engine and the speech setting are
        // read inside the runnable 500 ms later, so they reflect the state at speaking time.
        // Unlike startSpeech, this path checks neither speechLocked, empty text nor isReady.
        if (DialogState.speechMuted) {
            return;
        }
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!UserStatus.isAllowed()) {
                    return;
                }
                if (ttsService == null) {
                    return;
                }

                boolean isSpeechOn = (boolean) PrefsUtil.get(KEY_SPEECH_ON, false);
                if (isSpeechOn) {
                    ttsService.speak(strContent, null);
                }
            }
        }, 500L);

    }

    public static void stopSpeech() {
        LogUtil.info("tts", "stopSpeech");

        // Only the locked flag blocks stopping; the muted flag does not, so speech can still be
        // stopped while muted.
        if (DialogState.speechLocked) {
            return;
        }
        if (!UserStatus.isAllowed()) {
            return;
        }
        if (ttsService == null) {
            return;
        }

        // stopSpeaking is called only while something is speaking.
        if (ttsService.isSpeaking()) {
            ttsService.stopSpeaking();
        }
    }
    public static void preloadAdByLevel(Activity activity, int level) {
        // A level listed by loadLevelConfig preloads its own reward-video scene and skips all
        // step-based rules.
        if (levelPackages.containsKey(level)) {
            AdSdkManager.getInstance().loadVideoNativeAd(activity, levelPackages.get(level), 1, null);
        } else if (level > adStartLevel) {
            // The step comes from preferences each call; a stored 0 would make the modulo below
            // throw ArithmeticException.
            int adNumb = (int) PrefsUtil.get("SP_KEY_IDIOM_ANSWER_POP_STEP", ADS_PRELOAD_LEVEL_STEP);

            if ((level - adStartLevel) % adNumb == 0 ||  level % chipLevelInterval == 0) {
                if ((level - adStartLevel) % adNumb == 0) {
                    LogUtil.error("MixtureGameHelper", "tryPreLoadAdByLevel red packet...");
					AdSdkManager.getInstance().loadNativeAdForContext(activity, "other_infor", 1, null);
                } else if (level % chipLevelInterval == 0) {
                    LogUtil.error("MixtureGameHelper", "tryPreLoadAdByLevel chip...");
                } else {
                    LogUtil.error("MixtureGameHelper", "tryPreLoadAdByLevel noti...");
                }
            } else {
                LogUtil.error("MixtureGameHelper", "tryPreLoadAdByLevel Interstitia");
                String sceneId = AdSceneConvertHelper.getInterstitialSceneId();
                // Users who are not active use the fixed "home_interstitial" scene instead of the
                // configured one.
                if (!UserStatus.isActive()) {
                    sceneId = "home_interstitial";
                }
                AdSdkManager.getInstance().loadNativeAdForActivity(activity, sceneId, 1, null);
            }
        }
        // Runs for every level, whether or not a level-based ad was loaded above.
        AdSdkManager.getInstance().loadVideoNativeAd(activity, AdSceneConvertHelper.getRewardSceneId(), 1, null);
    }

    /** 更新关卡进度并提交请求 */
    public static void showLevelReward(int level, int type) {
        // update runs before compute, and the computed progress, not the raw level, goes into the
        // request URL.
        LevelProgress.update(level, type);
        int progress = LevelProgress.compute(level, type);
        HttpClient.getInstance().request(ApiUrls.levelUrl(type, progress), null);
    }

    /**
     * Game type of a mixture level: solitaire, guess and quiz take turns (1, 2, 4, 1, ...).
     */
    public static int getDefaultType(int type) {
        // Values below 1, including 0 and negatives, fall back to type 1.
        if (type < 1) {
            return 1;
        }
        // Example: 5 gives (5-1)%3 = 1 and returns 2; 3 gives index 2 and returns 4; 4 wraps to
        // index 0 and returns 1.
        return levelOrderOneTwoFour[(type - 1) % levelOrderOneTwoFour.length];
    }
}
