/*
 * Runs the home screen. It hosts GameContainerFragment and acts on launch intents, which can show
 * an interstitial ad, a red-bag amount dialog, or jump straight into the next level. It starts
 * background music on each resume, stops it on pause, and listens on EventBus for the new-user
 * gift pack closing so it can reload coin data. The static currentActivity points at this activity
 * between onCreate and onDestroy. Every service is looked up through Router by path and
 * null-checked before use.
 */
package com.qihoo360.crazyidiom.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import syratia.CoinConfigKeys;
import syratia.GameFlowHelper;
import syratia.TreasureChestManager;
import syratia.AdCallbackAdapter;
import syratia.DelayedDialog;
import syratia.GiftPackClosedEvent;
import syratia.StatsReporter;
import syratia.DialogState;
import syratia.PopupManager;
import syratia.Router;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.dialog.RedAmountDialog;
import com.qihoo360.crazyidiom.common.interfaces.IHomeService;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/home_page/HomeActivity")
public class HomeActivity extends BaseImmersiveActivity {
    private GameContainerFragment gameFragment;
    private PopupManager popupManager;
    /**
     * 获取当前app的Activity
     */
    public static Activity currentActivity;
    /**
     * Looked up again on each resume; it stays null when no music service is found, and every use
     * checks for that.
     */
    private IMusicPlayerService musicPlayer;

    private void startMusicPlayer() {
        musicPlayer = (IMusicPlayerService) Router.getInstance()
                .build("/music_player/MusicPlayerService")
                .navigation();
        if (musicPlayer != null) {
            musicPlayer.startBgMusic();
            musicPlayer.setMusicVolume(this, R.raw.a);
        }
    }

    private void refreshGoldCoins() {
        // NewUserGiftPackActivity writes 1 here in its onCreate; until then the default 0 means
        // coin data is not loaded.
        int first = (int) PrefsUtil.get("s_p_k_new_user", 0);
        if (first == 0) {
            return;
        }
        IGoldCoinService service = (IGoldCoinService) Router.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl")
                .navigation();
        if (service != null) {
            service.loadCoinData();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the home screen; it only logs in debug builds.
        if(LogUtil.isDebug()){
            LogUtil.log("HomeActivity", "onBackPressed: []");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        setContentView(R.layout.games_activity_game);
        LogUtil.log("gameFlow", "onCreate: 进入游戏首页");
        StatsReporter.reportSyAttr("show", "homeOnCreate", "");
        StatsReporter.reportKeyBehavior("icon_start", "user_action1", "return");
        gameFragment = new GameContainerFragment();
        // commitAllowingStateLoss lets the transaction run even after the state has been saved,
        // where commit would throw.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.w4, gameFragment)
                .commitAllowingStateLoss();
        // The launch intent is handled here; onNewIntent handles the ones that arrive later.
        handleIntent(getIntent());

        initHomeService();

        // Needed for onNewUserGiftPackPageClose to receive events; onDestroy unregisters so the
        // bus drops its reference to this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        TreasureChestManager.getInstance().release();
        super.onDestroy();
        if (popupManager != null) {
            popupManager.setCallback(null);
        }
        EventBus.getDefault().unregister(this);
        if (musicPlayer != null) {
            musicPlayer.bindMusicPlayer(this);
            musicPlayer.pauseBgMusic();
        }
        currentActivity = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        StatsReporter.reportSyAttr("show", "homeOnNewIntent", "");
        // A true activityFinish extra closes the home screen instead of handling the intent;
        // setIntent still runs, so getIntent returns this latest intent.
        if (intent.getBooleanExtra("activityFinish", false)) {
            finish();
        } else {
            handleIntent(intent);
        }
        setIntent(intent);
        // The game fragment receives every new intent, including one that is finishing the
        // activity.
        if (gameFragment != null) {
            LogUtil.log("gameFlow", "onNewIntent: 进入游戏首页");
            gameFragment.onNewIntent(intent);
        }
    }

    @Subscribe
    public void onNewUserGiftPackPageClose(GiftPackClosedEvent event) {
        // grantReward in NewUserGiftPackActivity sets rewarded from a code-0 result; only then is
        // coin data reloaded and the reminder dialog shown.
        if (event.rewarded) {
            IGoldCoinService service = (IGoldCoinService) Router.getInstance()
                    .build("/gold_coin/GoldCoinServiceImpl")
                    .navigation();
            if (service != null) {
                service.loadCoinData();
                GameFlowHelper.showRedRemindDialog(this);
            }
            if (popupManager != null) {
                popupManager.update(0, 1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music stops on every pause, and onResume looks the player up again and restarts it.
        stopMusic();
    }

    private void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.setMusicMode(this, R.raw.a);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startMusicPlayer();
    }

    /**
     * Coins refresh first. A showInterAd extra then wins outright, and the red-bag and
     * external-launch extras on the same intent are not read.
     */
    public void handleIntent(Intent intent) {
        LogUtil.log("HomeActivity", "准备打开红包金额弹窗");
        refreshGoldCoins();
        if (intent.getBooleanExtra("showInterAd", false)) {
            if (LogUtil.isDebug()) {
                LogUtil.log("HomeActivity", "handleIntent: ShowInterAd");
            }
            showInterstitialAd();
        } else {
            checkRedBagIntent(intent);
            if (intent.getBooleanExtra("key_launch_game_from_external_popup_window", false)) {
                // With 12 mixed levels passed, this opens level 13 with that level's default game
                // type; the null callback means no result comes back.
                int levelOfWhole = GameFlowHelper.getMixturePassedLevel() + 1;// 总的下一关
                int gameType = GameFlowHelper.getDefaultType(levelOfWhole);
                GameFlowHelper.navigateToGameWithCallback(gameType, HomeActivity.this, null);
            }
        }
    }

    private void checkRedBagIntent(Intent intent) {
        if (intent != null) {
            LogUtil.log("HomeActivity", "是否需要打开红包金额弹窗 = " + intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false));
            if (intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false)) {
                requestCashDialog();
            }
        }
    }

    private BaseExportFragment getCurrentExportFragment() {
        // Returns null until the game fragment is attached. Only its first child counts, and only
        // when that child is a BaseExportFragment.
        if (gameFragment.getContext() == null) {
            return null;
        }
        List<Fragment> list = gameFragment.getChildFragmentManager().getFragments();
        if (list.size() > 0) {
            Fragment fragment = list.get(0);
            if (fragment instanceof BaseExportFragment) {
                return (BaseExportFragment) fragment;
            }
        }
        return null;
    }

    private void showInterstitialAd() {
        DelayedDialog dialog = new DelayedDialog(this);
        // The waiting dialog covers the ad load and is dismissed by either onError or onAdLoaded.
        dialog.showDelayed();
        AdSdkManager.getInstance().loadInterstitialAd(this, "home_interstitial", new AdCallbackAdapter() {
            @Override
            public void onError(AdInfo adInfo, int code, String msg) {
                super.onError(adInfo, code, msg);
                dialog.dismiss();
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);
                startMusicPlayer();
                // Clears any pending flag set in onAdLoaded and restarts TTS on the current
                // fragment, along with the music stopped when the ad showed.
                DialogState.pendingTts = false;
                BaseExportFragment fragment = getCurrentExportFragment();
                if (fragment != null) {
                    fragment.startTTS();
                }
            }

            @Override
            public void onAdLoaded(AdInfo adInfo, IInterstitialAdNative nativeAd) {
                super.onAdLoaded(adInfo, nativeAd);
                dialog.dismiss();
                // No ad is shown on a finishing activity, and the waiting dialog is already gone
                // either way.
                if (nativeAd != null && !isFinishing()) {
                    nativeAd.show(HomeActivity.this, null);
                    stopMusic();
                    BaseExportFragment fragment = getCurrentExportFragment();
                    if (fragment == null) {
                        // There is no fragment to stop TTS on yet, so the need is recorded in
                        // pendingTts, which onAdClose clears.
                        DialogState.pendingTts = true;
                    } else {
                        fragment.stopTTS();
                    }
                }
            }
        });
    }

    private void showRedBagDialog(CashRedBagInfo info) {
        RedAmountDialog dialog = new RedAmountDialog(this, 0, info, -1, (int) PrefsUtil.get(CoinConfigKeys.getKey(84), 0), false);
        dialog.show();
    }

    private void onRedBagResult(int code, Exception exception, CashRedBagInfo info) {
        // Failures and empty info show nothing. The dialog is posted to the UI thread, so it
        // appears there whatever thread delivers the result.
        if (code == 0 && info != null) {
            LogUtil.i("CommonRedAmountDialog", "HomeActivity展示弹窗");
            ThreadUtils.runOnUiThread(() -> showRedBagDialog(info));
        }
    }

    private void requestCashDialog() {
        ICashService service = (ICashService) Router.getInstance()
                .build("/cash/ICashService")
                .navigation();
        if (service != null) {
            service.fetchRedBagInfo(this::onRedBagResult);
        }
    }

    private void initHomeService() {
        // Runs once per onCreate, after the launch intent has been handled.
        IHomeService service = (IHomeService) Router.getInstance().build("/home_page/HomeServiceImpl").navigation();
        if (service != null) {
            service.openHome(this);
        }
    }
}
