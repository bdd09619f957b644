/*
 * Shows a reward dialog after a level is passed, credits the coins it grants and reports each step
 * through StatsReporter. run() takes the weakly held activity and calls showInitialDialog, which
 * follows the chain initDialog, showSuccessDialog, showPassedLevelDialog, showRedPackageDialog and
 * createAndShowDialog. Each layer wraps the caller's callback, so an outcome is first handled by
 * the innermost layer (coin animation, coin service update, stats) and then handed outward. On
 * every outcome, and whenever the activity is gone or finishing, the task ends with updateState(0,
 * 1). A persisted counter under "SHOW_GIVE_UP_COUNT" decides whether the give-up option is
 * offered.
 */
package syratia;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;

import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.common.dialog.RedResultDialog;
import com.qihoo360.crazyidiom.common.ui.CoinsFlyOutAnimation;

import java.lang.ref.WeakReference;

public class RedPacketTask extends BaseListenerTask {


    /**
     * Held weakly so a queued task does not keep the activity alive; run() checks that it is still
     * reachable before showing anything.
     */
    WeakReference<Activity> activityRef;
    /**
     * Passed on to initDialog, where it only appears in the log output.
     */
    int gameType;

    public RedPacketTask(Activity activity, int type) {
        this.activityRef = new WeakReference<>(activity);
        this.gameType = type;
    }

    /**
     * Builds the dialog: dialogType 0 turns the ad on, needShowRetry turns the give-up option on,
     * and the builder's own dialog type is always 1 whatever dialogType is.
     */
    private void createAndShowDialog(final Activity activity,
                                     final int dialogType,
                                     final boolean needShowRetry,
                                     final String adScene,
                                     CashRedBagInfo info,
                                     final FloatValueCallback listener) {
        RedResultDialog dialog = new RedResultDialog.Builder(activity)
                .setNeedAd(dialogType == 0)
                .setShowGiveUp(needShowRetry)
                .setRedBagInfo(info)
                .setDialogType(1)
                .build();
        dialog.setGoldVisibility(View.INVISIBLE);
        dialog.setAdScene(adScene);
        // When the dialog already reports itself as showing, show() is skipped and no result
        // listener is attached.
        if (!dialog.isShowing()) {
            dialog.show();
            if (listener != null) {
                dialog.setResultListener(listener);
            } else {
                // Fallback used only when the caller passes no listener. Through initDialog a
                // listener is always passed, so this branch runs only when showRedPackageDialog or
                // showPassedLevelDialog is called directly with null.
                dialog.setResultListener(new FloatValueCallback() {
                    @Override
                    public void onValueChanged(float value) {
                        if (LogUtil.isDebug()) {
                            LogUtil.e("BaseTask", "showRedPackageDialog addRedSuccess: [code, isLaunchGamePage]");
                        }

                        new CoinsFlyOutAnimation().show(activity, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                StatsReporter.reportRedEnvelope("start", "gold_coin_anim", 0);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                StatsReporter.reportRedEnvelope("end", "gold_coin_anim", 0);
                                // The end branch and the cancel branch both finish the task.
                                // Android's Animator also calls onAnimationEnd after
                                // onAnimationCancel, so on a cancel both can run.
                                updateState(0, 1);
                                // The title's coin event is handed on only when the animation ends, not
                                // when it is cancelled.
                                org.greenrobot.eventbus.EventBus.getDefault().post(new TitleCoinAddAnimFinishEvent());
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                                StatsReporter.reportRedEnvelope("cancel", "gold_coin_anim", 0);
                                updateState(0, 1);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                                StatsReporter.reportRedEnvelope("repeat", "gold_coin_anim", 0);
                            }
                        });
                        // The coin service is looked up by route path. When the lookup returns
                        // null, the animation still plays but no coins are credited.
                        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
                        if (goldCoinService != null) {
                            StatsReporter.reportRedEnvelope("start", " addCoin", 0);
                            // The coins are credited right away, without waiting for the animation
                            // to finish.
                            goldCoinService.updateCoinCount(1, value);
                        }
                    }

                    @Override
                    public void addRedFiled(int code, Exception e) {
                        if (LogUtil.isDebug()) {
                            LogUtil.e("BaseTask", "showRedPackageDialog addRedFiled: [code, e]");
                        }
                        StatsReporter.reportRedEnvelope("failed", " addCoin", 0);
                        updateState(0, 1);
                    }

                    @Override
                    public void addRedSuccess(int code, boolean isLaunchGamePage) {
                        if (LogUtil.isDebug()) {
                            LogUtil.e("BaseTask", "showRedPackageDialog addRedSuccess: [code, isLaunchGamePage]");
                        }
                        StatsReporter.reportRedEnvelope("success", " addCoin", 0);
                        updateState(0, 1);
                        new CoinsFlyOutAnimation().show(activity);
                    }

                    @Override
                    public void close() {
                        if (LogUtil.isDebug()) {
                            LogUtil.e("BaseTask", "showRedPackageDialog close: []");
                        }
                        StatsReporter.reportRedEnvelope("close", " addCoin", 0);
                        updateState(0, 1);
                    }
                });
            }
        }
    }

    /**
     * Adapts the dialog outcome to the task's life cycle: success, failure, a value change and
     * close all end in the same updateState(0, 1).
     */
    public void showInitialDialog(Activity activity, int gameType) {
        if (LogUtil.isDebug()) {
            LogUtil.e("BaseTask", "initDialog: [activity, gameType, callBack]");
        }
        initDialog(activity, gameType, new FloatValueCallback() {
            @Override
            public void onValueChanged(float value) {
                updateState(0, 1);
            }

            @Override
            public void addRedFiled(int code, Exception e) {
                updateState(0, 1);
            }

            @Override
            public void addRedSuccess(int code, boolean isLaunchGamePage) {
                updateState(0, 1);
            }

            @Override
            public void close() {
                updateState(0, 1);
            }
        });
    }


    /**
     * Wraps listener so that each outcome is reported and handled locally first, then forwarded
     * when listener is not null. type is only written to the log.
     */
    public void initDialog(final Activity activity, int type, final FloatValueCallback listener) {
        LogUtil.e("initDialog", "initDialog: " + activity.getClass().getSimpleName() + "==type:  " + type);
        LogUtil.e("gameFlow", "\u8fdb\u5165\u6e38\u620f\u9875\u9762 : \u663e\u793a\u95ef\u5173\u6210\u529f\u7ea2\u5305 initDialog " + activity.getClass().getSimpleName() + "==type:  " + type);
        GameFlowHelper.getMixturePassedLevel();
        //闯关成功红包弹窗
        showSuccessDialog(activity, new FloatValueCallback() {
            // A failure is reported as "failed" and then forwarded unchanged.
            @Override
            public void addRedFiled(int code, Exception e) {
                if (LogUtil.isDebug()) {
                    LogUtil.e("BaseTask", "addRedFiled: [code, e]");
                }
                StatsReporter.reportRedEnvelope("failed", "addCoin", 0);
                if (listener != null) {
                    listener.addRedFiled(code, e);
                }
            }

            @Override
            public void onValueChanged(float value) {
                if (LogUtil.isDebug()) {
                    LogUtil.e("BaseTask", "addRedSuccess: [code, isLaunchGamePage]");
                }

                // The listener learns of the new value only at the end or cancel of the coin
                // animation, so any follow-up step of the caller waits for the animation.
                new CoinsFlyOutAnimation().show(activity, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        StatsReporter.reportRedEnvelope("start", "gold_coin_anim", 0);

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        StatsReporter.reportRedEnvelope("end", "gold_coin_anim", 0);
                        if (listener != null) {
                            listener.onValueChanged(value);
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TitleCoinAddAnimFinishEvent());
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        StatsReporter.reportRedEnvelope("cancel", "gold_coin_anim", 0);
                        if (listener != null) {
                            listener.onValueChanged(value);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        StatsReporter.reportRedEnvelope("repeat", "gold_coin_anim", 0);
                    }
                });
                // Unlike the listener, the coin service is updated at once, in parallel with the
                // animation.
                IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance()
                        .build("/gold_coin/GoldCoinServiceImpl")
                        .navigation();
                if (goldCoinService != null) {
                    StatsReporter.reportRedEnvelope("start", " addCoin", 0);
                    goldCoinService.updateCoinCount(1, value);
                }
            }

            @Override
            public void addRedSuccess(int code, boolean isLaunchGamePage) {
                if (LogUtil.isDebug()) {
                    LogUtil.e("BaseTask", "addRedSuccess: [code, isLaunchGamePage]");
                }
                // The listener runs before the success report and the coin animation.
                if (listener != null) {
                    listener.addRedSuccess(code, isLaunchGamePage);
                }
                StatsReporter.reportRedEnvelope("success", "addCoin", 0);
                new CoinsFlyOutAnimation().show(activity);
            }


            @Override
            public void close() {
                if (LogUtil.isDebug()) {
                    LogUtil.e("BaseTask", "close: []");
                }
                // The coin display is refreshed before listener.close(), so the caller sees the
                // updated total.
                GameFlowHelper.updateGoldCoin();
                if (listener != null) {
                    listener.close();
                }
                StatsReporter.reportRedEnvelope("close", "addCoin", 0);
            }
        });
    }


    /**
     * 通关成功领取红包弹窗
     */
    public void showPassedLevelDialog(Activity activity, FloatValueCallback listener) {
        LogUtil.e("gameFlow", "\u8fdb\u5165\u6210\u529f\u9875\u9762 : \u95ef\u5173\u6210\u529f initDialog \u5177\u4f53\u5f39\u7a97");

        //金额
        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // NaN stands in when the coin service is missing. NaN fails every comparison below (<= 1,
        // <= 2, > 2), so no branch runs, the counter stays as it is and needShowRetry stays false.
        float goldCoin = goldCoinService != null ? goldCoinService.getCoinTotal() : Float.NaN;
        // The counter persists across calls and counts in a row how many times the give-up option
        // has been offered.
        int time = (Integer) PrefsUtil.get("SHOW_GIVE_UP_COUNT", 0);
        LogUtil.e("gameFlow", "\u8fdb\u5165\u6210\u529f\u9875\u9762 : \u95ef\u5173\u6210\u529f initNewDialog \u5f53\u524d\u52a8\u6001\u5e7f\u544a\u95f4\u9694" + goldCoin);
        boolean needShowRetry = false;
        // With a total of at most 1, the counter is reset and the option is never offered. With a
        // total of at most 2 and a counter of 0, the counter is stored as 1 and the option is
        // offered; the next call sees 1, resets it and hides the option. Above 2 the counter runs
        // 0→1 (offered), 1→2 (offered), 2→0 (hidden), so the option appears on two of every three
        // calls.
        if (goldCoin <= 1) {
            if (time <= 0) {
                PrefsUtil.put("SHOW_GIVE_UP_COUNT", 0);
                needShowRetry = false;
            } else {
                PrefsUtil.put("SHOW_GIVE_UP_COUNT", 0);
                needShowRetry = false;
            }
        } else if (goldCoin <= 2) {
            if (time >= 1) {
                needShowRetry = false;
                PrefsUtil.put("SHOW_GIVE_UP_COUNT", 0);
            } else {
                PrefsUtil.put("SHOW_GIVE_UP_COUNT", time + 1);
                needShowRetry = true;
            }
        } else if (goldCoin > 2) {
            if (time < 2) {
                PrefsUtil.put("SHOW_GIVE_UP_COUNT", time + 1);
                needShowRetry = true;
            } else {
                PrefsUtil.put("SHOW_GIVE_UP_COUNT", 0);
                needShowRetry = false;

            }
        }
        // adsType 0 enables the ad in createAndShowDialog, and "after_game" is handed to the
        // dialog as its ad scene.
        showRedPackageDialog(activity, 0, needShowRetry, "after_game", listener);
    }

    /**
     * When the activity is finishing, no dialog is created and the task ends directly. In that
     * case the listener is never called.
     */
    public void showRedPackageDialog(Activity activity, int adsType, boolean showRetry, String sceneId, FloatValueCallback listener) {
        if (activity.isFinishing()) {
            if (LogUtil.isDebug()) {
                LogUtil.e("BaseTask", "showRedPackageDialog: activity is finish");
            }
            updateState(0, 1);
        } else {
            // The reward info starts with a cash amount of 0. The dialog receives no other amount
            // from this class.
            CashRedBagInfo info = new CashRedBagInfo();
            info.curCashAmount = 0;
            createAndShowDialog(activity, adsType, showRetry, sceneId, info, listener);
        }
    }

    /**
     * The passed level is read only for the debug log; the dialog flow goes straight on to
     * showPassedLevelDialog.
     */
    public void showSuccessDialog(final Activity activity, final FloatValueCallback listener) {
        final int passedGameLevel = GameFlowHelper.getMixturePassedLevel();
        if (LogUtil.isDebug()) {
            LogUtil.e("BaseTask", "showSuccessDialog: mPassedGameLevel=" + passedGameLevel);
        }
        showPassedLevelDialog(activity, listener);
    }

    /**
     * Runs the whole flow. If the reference is null or the activity has been collected, the task
     * ends at once without a dialog.
     */
    @Override
    public void run() {
        if (activityRef != null && activityRef.get() != null) {
            showInitialDialog(activityRef.get(), gameType);
        } else {
            updateState(0, 1);
        }
    }

}
