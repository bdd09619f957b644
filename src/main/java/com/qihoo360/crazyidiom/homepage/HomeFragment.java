/*
 * Drives the home screen: it builds the page's views, routes clicks to game and reward screens
 * through Router, and redraws parts of the page as HomeViewModel's LiveData changes. Setup runs in
 * a fixed order. onCreate handles the launch intent, then onViewCreated looks up views, attaches
 * observers, registers clicks, resolves services and finally builds the startup dialog queue,
 * which onStart later checks. Level mode and the other mode show different decorations, and simple
 * mode hides most of them. onStart starts the idle animations and onStop stops them. upgradeInfo
 * carries the pending upgrade from the upgrade check to the upgrade dialog, the exchange result
 * and the image swap. rewardBubbleList carries the reward bubbles from drawing to claiming.
 */
package com.qihoo360.crazyidiom.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syratia.AdController;
import syratia.AnimationPlayer;
import syratia.DialogTaskQueue;
import syratia.AnnouncementDialogTask;
import syratia.AnswerRewardDialog;
import syratia.CoinConfigKeys;
import syratia.GameFlowHelper;
import syratia.LevelAdditionResponse;
import syratia.LuckyDrawDialogTask;
import syratia.NewUserGuideHelper;
import syratia.RandomRewardData;
import syratia.GuideDialogTask;
import syratia.UpgradeDialog;
import syratia.UserStatus;
import syratia.WelcomeDialogTask;
import syratia.StatsReporter;
import syratia.Router;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.ClickFilter;
import com.qihoo.utils.DateUtils2;
import com.qihoo.utils.DensityUtil;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashRedBagInfo;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.dialog.GoldCoinRewardDialog;
import com.qihoo360.crazyidiom.common.dialog.RedAmountDialog;
import com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.common.interfaces.ISignInConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskRewardService;
import com.qihoo360.crazyidiom.common.interfaces.IWifiPopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.OnlineTaskService;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.common.model.RewardListResponse;
import com.qihoo360.crazyidiom.common.ui.UserInfoBar;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarHelper;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarViewModel;
import com.qihoo360.crazyidiom.homepage.view.HomeIconImageView;
import com.qihoo360.crazyidiom.homepage.view.WithDrawalBarrageView;
import com.qihoo360.crazyidiom.homepage.viewmodel.HomeViewModel;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeFragment extends BaseExportFragment implements View.OnClickListener {
    private ImageView upgradeButton;
    private Group limitedTimeGroup;
    private ImageView mainButtonImage;
    private GradientStrokeTextView treeStatusText;
    private TextView coinCountText;
    private View taskCenterTip;
    private ImageView petImage;
    private HomeIconImageView welfareIcon;
    private HomeIconImageView piggyBankIcon;
    private HomeIconImageView taskCenterIcon;
    private View answerGameEntry;
    private View eliminateGameEntry;
    private View pictureGameEntry;
    private UserInfoBar userInfoBar;
    private WithDrawalBarrageView withDrawalBarrageView;
    private View signInBannerView;
    private View signInEntryView;
    private FrameLayout treeContainer;
    private RelativeLayout treeLayout;
    private ImageView houseImage;
    private ImageView personHeadImage;
    private ImageView personBodyImage;
    private ConstraintLayout personLayout;
    private ImageView rewardBubbleOne;
    private ImageView rewardBubbleTwo;
    private ImageView rewardBubbleThree;
    private ImageView rewardBubbleFour;
    private View limitedWelfareGuessView;
    private ImageView personUpgradeView;
    private ImageView guideGestureImage;
    private FrameLayout treasureBoxLayout;

    private ImageView houseUpgradeView;
    private ImageView petUpgradeView;
    /**
     * Four bubble slots in a fixed order. A reward's rewardIndex picks its slot, and
     * clickRewardBubble's index 0 to 3 refers to the same order, so the array built in initView
     * must keep this order.
     */
    private ImageView[] rewardBubbleViews;
    /**
     * The list most recently drawn as bubbles. A successful claim removes the bean from this same
     * list, redraws it and saves it as JSON under "RANDOM_REWARD_DATA".
     */
    private List<RandomRewardData.RandomRewardBean> rewardBubbleList;
    private ImageView treeImage;

    /**
     * Set by the coin listener in refreshUserAccountAmount. It decides whether a piggy bank click
     * opens the "today" or the "tomorrow" screen, and both receive piggyBankCoinCount.
     */
    private boolean isPiggyBankReady;
    private boolean toAnswerGame;
    private int piggyBankCoinCount;

    // 主页任务相关数据
    private HomeViewModel homeViewModel;

    private WelcomeDialogTask welcomeDialogTask;
    // UI互斥任务队列
    private AdController dialogTaskManager;

    private NewUserGuideHelper newUserGuideHelper;

    // 用户账号相关信息
    private UserInfoBarViewModel userInfoBarViewModel;

    private IGoldCoinService goldCoinService;
    private OnlineTaskService onlineTaskService;
    private ISignInConfigService signInConfigService;

    private int cachedTaskId = -1;//保存上一次的taskId数值
    private int cachedCoinCount = -1;//保存上一次的coinCount数值

    /**
     * The last level data whose canUpgrade was true. It stays null until the upgrade check finds
     * one, which upgrade() checks for. The exchange observer and the scale animation read its type
     * and its next level without a null check.
     */
    private LevelAdditionResponse.LevelAdditionData upgradeInfo;
    /**
     * Read once in initView. Only the exact value "1" enables the level-addition requests, the
     * task checks and the unlocked-list clicks.
     */
    private String upgradeSwitch;//是否进行升级气泡数据绑定开关

    // 动画
    private Animator headAnimator;
    private Animator petAnimator;
    private AnimationPlayer taskCenterAnimation;
    private AnimationPlayer limitedTimeAnimation;
    private AnimationPlayer treeAnimation;
    private AnimationPlayer piggyBankAnimation;
    private AnimationPlayer homePageButtonAnimation;
    private AnimationPlayer guideGestureAnimation;
    private ObjectAnimator treasureBoxAnimator;
    private AnimationPlayer treasureBoxAnimation;
    private AnimationPlayer upgradeAnimation;

    /**
     * Filled by the delayed posts in showRewardBubble. stopBubbleAnimators ends the running ones
     * but keeps them in the list, and only resetRewardBubbles clears it.
     */
    private final List<Animator> bubbleAnimators = new ArrayList<>();

    // 当该标志位为true时，表示从生命周期的onCreate进入，反之则表示从onStart进入
    private boolean isNewlyCreated = false;
    /**
     * Starts true. In level mode, onViewCreated replaces it with the activity's
     * "IS_NEED_SHOW_INTERSTITIAL_AD" extra, and onStop in level mode sets it back to true. It
     * gates the welcome dialog both in the startup queue and in later onStart calls.
     */
    private boolean showInterstitialAd = true;

    // 手势引导
    private View guideOverlayView;
    private View guideHintView;

    /**
     * Bound to the main looper. The staggered bubble starts and the pet animation are posted
     * through it, so removeCallbacksAndMessages(null) in onStop drops any that have not run yet.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    protected Class<HomeViewModel> getViewModelClass() {
        return HomeViewModel.class;
    }

    /**
     * NewInstanceFactory builds HomeViewModel with its no-argument constructor. initViewModel
     * scopes it to the activity, so the activity's other users of this ViewModel class share the
     * instance.
     */
    protected ViewModelProvider.Factory getViewModelFactory() {
        return new ViewModelProvider.NewInstanceFactory();
    }

    protected int getLayoutId() {
        return R.layout.y0;
    }

    /**
     * Must run first in onViewCreated, because every later step uses the fields assigned here.
     */
    protected void initView() {

        welfareIcon = findViewById(R.id.c0);
        coinCountText = findViewById(R.id.Z5);
        limitedTimeGroup = findViewById(R.id.G3);
        treeStatusText = findViewById(R.id.n5);
        signInEntryView = findViewById(R.id.j0);
        signInBannerView = findViewById(R.id.k0);
        guideOverlayView = findViewById(R.id.M1);
        guideHintView = findViewById(R.id.N1);
        treeImage = findViewById(R.id.i0);
        treeContainer = findViewById(R.id.C3);
        treeLayout = findViewById(R.id.g1);
        piggyBankIcon = findViewById(R.id.d0);
        taskCenterIcon = findViewById(R.id.n0);
        taskCenterTip = findViewById(R.id.O1);
        answerGameEntry = findViewById(R.id.Z);
        eliminateGameEntry = findViewById(R.id.X);
        pictureGameEntry = findViewById(R.id.Y);
        mainButtonImage = findViewById(R.id.W);
        withDrawalBarrageView = findViewById(R.id.r7);
        // Creates piggyBankAnimation and homePageButtonAnimation. refreshUserAccountAmount,
        // onResume and stopAniPlayer use these two players without null checks.
        initAniPlayer();

        upgradeButton = findViewById(R.id.g3);
        personHeadImage = findViewById(R.id.O2);
        personBodyImage = findViewById(R.id.G2);
        houseImage = findViewById(R.id.Q2);
        petImage = findViewById(R.id.W2);
        rewardBubbleOne = findViewById(R.id.s0);
        rewardBubbleTwo = findViewById(R.id.t0);
        rewardBubbleThree = findViewById(R.id.u0);
        rewardBubbleFour = findViewById(R.id.v0);
        personLayout = findViewById(R.id.M3);
        limitedWelfareGuessView = findViewById(R.id.H3);
        personUpgradeView = findViewById(R.id.N3);
        houseUpgradeView = findViewById(R.id.Q1);
        petUpgradeView = findViewById(R.id.O3);
        guideGestureImage = findViewById(R.id.C1);
        treasureBoxLayout = findViewById(R.id.R4);

        rewardBubbleViews = new ImageView[]{rewardBubbleOne, rewardBubbleTwo, rewardBubbleThree, rewardBubbleFour};

        // An empty string is the default when the preference is absent, and it leaves the upgrade
        // features off.
        upgradeSwitch = PrefsUtil.get("UPGRADE_SWITCH", "");

        initBg();

        setViewHide();
    }

    private void initBg() {
    }

    /**
     * Simple mode hides the money tree and the sign-in banner. No other method makes them visible
     * again.
     */
    private void setViewHide() {
        if (UserStatus.isSimpleMode()) {
            treeContainer.setVisibility(View.GONE);
            signInBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from onCreate, before any view exists, and again from onNewIntent. The steps here only
     * open dialogs or navigate, so they do not depend on the view lookups.
     */
    public void handleIntent(Intent intent) {
        LogUtil.e("HomeActivity", "准备打开红包金额弹窗");
        prepareShowRedAmountDialog(intent);

        // A launch from the external popup goes straight into a game. Level mode picks the default
        // game type for the level after the last one passed; the other mode opens the answer game.
        if (intent.getBooleanExtra("key_launch_game_from_external_popup_window", false)) {
            if (UserStatus.isLevelMode()) {
                GameFlowHelper.navigateToGameWithCallback(GameFlowHelper.getDefaultType(GameFlowHelper.getMixturePassedLevel() + 1), getActivity(), null);
            } else {
                Router.getInstance().build("/idiom_answer/AnswerGameActivity").navigation();
            }
        }

        // The answer-game jump happens only when "s_p_k_new_user" is non-zero. With the default of
        // 0, the extra is recorded but no jump is made.
        toAnswerGame = intent.getBooleanExtra("to_answer_game", false);
        int isShowNewuserGuide = PrefsUtil.get("s_p_k_new_user", 0);
        if (toAnswerGame && isShowNewuserGuide != 0) {
            tryJumpToAnswerGame();
        }
    }

    /**
     * Type 4 opens the answer game activity in both modes.
     */
    public void tryJumpToAnswerGame() {
        jumpToGamePageByType(4);
    }


    /**
     * Each service comes from Router and may be null, and every caller in this class checks for
     * null before use. The reward task list is refreshed once, here.
     */
    private void initService() {

        goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // 在线任务服务
        onlineTaskService = (OnlineTaskService) Router.getInstance().build("/reward_task/OnlineTaskServiceImp").navigation();

        ITaskRewardService activityTaskService = ((ITaskRewardService) Router.getInstance().build("/reward_task/TaskRewardService").navigation());
        if (activityTaskService != null) {
            activityTaskService.refreshTasks();
        }

        // 签到数据服务
        signInConfigService = (ISignInConfigService) Router.getInstance()
                .build("/reward_task/SignInConfigServiceImpl").navigation();
    }

    public void handleIntent(Intent intent, Bundle savedInstanceState) {

    }

    /**
     * Called only outside simple mode. It registers an empty listener and then reads the current
     * online task state.
     */
    private void setOnlineTaskListener() {
        if (onlineTaskService != null) {
            onlineTaskService.addTaskListener(new OnlineTaskService.TaskListener() {
            });
            initOnlineTask();
        }
    }

    /**
     * 初始化在线任务
     */
    private void initOnlineTask() {
        // getTaskName is expected to hold a day and a state separated by a comma. The tree is
        // changed only when the day equals today's date in DateUtils2.DAY_PATTERN. For today,
        // state "1" makes the tree clickable, shows the free-claim text and animates it; state "2"
        // disables it and shows come back tomorrow. For any other day the tree keeps the
        // unclickable state set in initClickListener. loadTasks runs in every case.
        if (onlineTaskService != null) {
            final String onlineState = onlineTaskService.getTaskName();
            LogUtil.log("HomeActivity", "onlineState: " + onlineState);
            String[] split = onlineState.split(",");
            String day = split[0];//获取在线任务更新的时间
            String state = split[1];//获取在线任务的状态,1是可以领取,2是明天再来
            String thisDay = DateUtils2.format(System.currentTimeMillis(), DateUtils2.DAY_PATTERN);
            LogUtil.log("HomeActivity", "initOnlineTask: " + onlineState);
            if (day.equals(thisDay)) {
                if (state.equals("1")) {
                    treeContainer.setClickable(true);
                    treeLayout.setBackgroundResource(R.drawable.M);
                    treeStatusText.setText("免费领取");
                    startTreeAnim();
                } else if (state.equals("2")) {
                    treeContainer.setClickable(false);
                    treeLayout.setBackgroundResource(R.drawable.M);
                    treeStatusText.setText("明日再来");
                    stopTreeAnim();
                }
            }
            onlineTaskService.loadTasks();
        }
    }

    /**
     * Every view registered here is handled by onClick, which switches on the view id.
     */
    private void initClickListener() {
        piggyBankIcon.setOnClickListener(this);
        signInEntryView.setOnClickListener(this);
        signInBannerView.setOnClickListener(this);
        treeContainer.setOnClickListener(this);
        // Android's setOnClickListener marks a view clickable. Disabling the tree right after
        // keeps it inactive until initOnlineTask finds a claimable task, so this must run before
        // setOnlineTaskListener.
        treeContainer.setClickable(false);
        taskCenterIcon.setOnClickListener(this);
        welfareIcon.setOnClickListener(this);
        answerGameEntry.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        houseImage.setOnClickListener(this);
        petImage.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        eliminateGameEntry.setOnClickListener(this);
        rewardBubbleOne.setOnClickListener(this);
        rewardBubbleTwo.setOnClickListener(this);
        rewardBubbleThree.setOnClickListener(this);
        rewardBubbleFour.setOnClickListener(this);
        findViewById(R.id.Y).setOnClickListener(this);
        findViewById(R.id.W).setOnClickListener(this);
        // onClick has no branch for these two ids, so through this listener they only play the
        // click sound. initUserInfoBar later registers handlers for the same ids through
        // UserInfoBar.
        findViewById(R.id.q0).setOnClickListener(this);
        findViewById(R.id.L1).setOnClickListener(this);
    }

    /**
     * A null intent is ignored. The dialog opens only when the boolean extra is present and true.
     */
    private void prepareShowRedAmountDialog(Intent intent) {
        if (intent != null) {
            LogUtil.e("HomeActivity", "是否需要打开红包金额弹窗 = " + intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false));
            if (intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false)) {
                showRedAmountDialog();
            }
        }
    }

    private void showRedAmountDialog() {
        ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        if (cashService != null) {
            // The callback is not assumed to run on the main thread, so the dialog is built inside
            // ThreadUtils.runOnUiThread. It opens only when code is 0 and info is non-null;
            // otherwise nothing is shown.
            cashService.getRedBagInfo(0, (code, e, info) -> {
                if (code == 0 && info != null) {
                    LogUtil.log("CommonRedAmountDialog", "homeFragment展示弹窗");
                    ThreadUtils.runOnUiThread(() -> new RedAmountDialog(getActivity(), 0, info, -1,
                            (Integer) PrefsUtil.get(CoinConfigKeys.getKey(84), 0), false).show());
                }
            });
        }
    }

    /**
     * Called from onStart in level mode outside simple mode, so each start makes a new looping
     * player and a new slide animator. stopTreasureBoxAnim in onStop stops the latest of each.
     */
    private void showTreasureBox() {
        ImageView imgTreasureBox = findViewById(R.id.Q4);
        treasureBoxLayout.setOnClickListener(v -> {
            StatsReporter.reportSy("click", "welfare_centre");
            Router.getInstance().build("/chip/ChipActivity").navigation();
        });
        treasureBoxAnimation = new AnimationPlayer();
        treasureBoxAnimation.setAnimation("home_treasure.json").setRepeatCount(-1).setTarget(imgTreasureBox);
        treasureBoxAnimation.play();
        startTreasureBoxTranslationAni(treasureBoxLayout);
    }

    /**
     * The box slides from a 16dp left margin to the screen width minus its 88dp width minus the
     * margin, then back, over 8 seconds. For example, on a 1080px-wide screen at density 3 the
     * margin is 48px and the width 264px, so it travels 48 → 768 → 48px. Because it ends where it
     * starts, RESTART repeats it without a jump.
     */
    private void startTreasureBoxTranslationAni(FrameLayout imgTreasureBox) {
        int margin = DensityUtil.dpToPx(getActivity(), 16);
        int width = DensityUtil.dpToPx(getActivity(), 88);
        ObjectAnimator translationAni = ObjectAnimator.ofFloat(imgTreasureBox, "translationX", margin,
                (Integer) DensityUtil.getScreenSize().get("width") - width - margin, margin);
        translationAni.setDuration(8000);
        translationAni.setRepeatMode(ValueAnimator.RESTART);
        translationAni.setRepeatCount(ValueAnimator.INFINITE);
        translationAni.setInterpolator(new LinearInterpolator());
        translationAni.start();
        treasureBoxAnimator = translationAni;
    }

    /**
     * end() moves the box to the animator's final value, the left margin, instead of leaving it
     * mid-slide.
     */
    private void stopTreasureBoxAnim() {
        if (treasureBoxAnimation != null) {
            treasureBoxAnimation.stop();
        }
        if (treasureBoxAnimator != null) {
            treasureBoxAnimator.end();
        }
    }

    /**
     * Registers per-id click handlers on the info bar. The withdraw and cash handlers drop fast
     * repeat clicks before playing the sound. The other handlers act on every click.
     */
    private void initUserInfoBar() {
        userInfoBar = findViewById(R.id.P1);

        userInfoBar.setOnClickListener(R.id.q0, v -> {

            if (ClickFilter.isFastClick()) {
                return;
            }

            playButtonClickedSoundEffect();
            StatsReporter.reportSy("click", "gold_withdraw");
            Router.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
        });

        userInfoBar.setOnClickListener(R.id.p0, v -> {
            playButtonClickedSoundEffect();
            StatsReporter.reportSy("click", "me");
            Router.getInstance().build("/settings/UserCenterActivity").navigation();
        });

        userInfoBar.setOnClickListener(R.id.D, v -> {
            StatsReporter.reportSy("click", "back");
            getActivity().finish();
        });

        userInfoBar.setOnClickListener(R.id.L1, v -> {
            playButtonClickedSoundEffect();
            StatsReporter.reportSy("click", "vit");
            IStrengthService service = (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
            if (service != null) {
                service.showStrengthDialog(getActivity());
            }
        });

        userInfoBar.setOnClickListener(R.id.r0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.isFastClick()) {
                    return;
                }
                playButtonClickedSoundEffect();
                // A positive cash amount opens the coin task. Zero or less starts the red-envelope
                // guide instead.
                float cashAmount = userInfoBar.getCurrentCashAmount();
                if (cashAmount > 0) {
                    if (goldCoinService != null) {
                        goldCoinService.showCoinTask(getActivity(), false);
                    }
                } else { //金额等于0开始引导

                    new RedEnvelopeDialog(getActivity(), 0, 1, -1).show();
                }
            }
        });

        // This ViewModel is scoped to the fragment, unlike homeViewModel. onStart and onStop
        // toggle its animation flag, so this method must run before the first onStart.
        userInfoBarViewModel = ViewModelProviders.of(this).get(UserInfoBarViewModel.class);
        userInfoBarViewModel.setIsPlayAni(!UserStatus.isSimpleMode());
        UserInfoBarHelper.bindAndInit(getActivity(), userInfoBarViewModel, userInfoBar);
    }

    private void initAniPlayer() {
        piggyBankAnimation = new AnimationPlayer();
        homePageButtonAnimation = new AnimationPlayer();
    }

    /**
     * The check is a chain: person (1), then house (2), then pet (3). If a type cannot upgrade,
     * the next type is requested, and its result returns here through getLevelResult. For example,
     * if the person cannot upgrade but the house can, the button appears for the house and the pet
     * is not checked. When the pet cannot upgrade either, the button is hidden, but only if an
     * upgrade animation was ever started.
     */
    private void checkUpgradeData(LevelAdditionResponse.LevelAdditionData levelAdditionData) {
        if (levelAdditionData.canUpgrade) {//升级按钮展示
            upgradeButton.setVisibility(View.VISIBLE);
            upgradeAnimation = startUpgradeAnimation();
            upgradeInfo = levelAdditionData;
            upgradeButton.setClickable(true);
        } else {
            int fromType = levelAdditionData.type;
            if (fromType == 1) {
                homeViewModel.requestTaskCheck(2);
            } else if (fromType == 2) {
                homeViewModel.requestTaskCheck(3);
            } else if (fromType == 3) {//可让升级按钮回到以前的状态
                if (upgradeAnimation != null) {
                    upgradeAnimation.stop();
                    upgradeButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * In level mode only the sign-in guide observer is attached. The other mode also observes the
     * task tip, the limited-time welfare, the threshold text, the reward bubbles, the level
     * images, the task list and the upgrade results.
     */
    protected void initViewModel(Bundle savedInstance) {
        homeViewModel = ViewModelProviders.of(getActivity(), getViewModelFactory()).get(getViewModelClass());
        if (!UserStatus.isLevelMode()) {
            homeViewModel.getIsShowTaskCenterTip().observe(getActivity(), aBoolean -> {
                if (aBoolean) {
                    taskCenterTip.setVisibility(View.VISIBLE);
                    startTaskCenterAnim();
                } else {
                    taskCenterTip.setVisibility(View.GONE);
                    stopTaskCenterAnim();
                    // When the tip goes away, the icon's image is reset to a fixed drawable after
                    // its animation stops.
                    taskCenterIcon.getImageView().setImageResource(R.drawable.T);
                }
            });

            // The Boolean from this LiveData shows or hides the limited-time welfare group and its
            // animation.
            homeViewModel.getCashBalance().observe(getActivity(), isShowLimitedWelfareIcon -> {
                if (isShowLimitedWelfareIcon) {
                    limitedTimeGroup.setVisibility(View.VISIBLE);
                    startLimitedTimeWelfareAnim();
                } else {
                    limitedTimeGroup.setVisibility(View.GONE);
                    stopLimitedTimeWelfareAnim();
                }
            });

            // Whatever value this LiveData holds is written as plain text into coinCountText.
            homeViewModel.getWithdrawalThreshold().observe(getActivity(), coinCount -> {
                coinCountText.setText(String.valueOf(coinCount));
            });

            homeViewModel.getRandomRewardList().observe(getActivity(), randomRewardBeans -> showRewardBubble(randomRewardBeans));

            // 升级气泡数据注册
            homeViewModel.getLevelAdditionPerson().observe(getActivity(), levelAdditionItem -> setCurrentLevelPic(levelAdditionItem));
            homeViewModel.getLevelAdditionHouse().observe(getActivity(), levelAdditionItem -> setCurrentLevelPic(levelAdditionItem));
            homeViewModel.getLevelAdditionPet().observe(getActivity(), levelAdditionItem -> setCurrentLevelPic(levelAdditionItem));

            // 获取升级任务列表
            homeViewModel.getTaskList().observe(getActivity(), taskItems -> {

                // The category of the first item goes into the stats report, so this observer
                // expects a non-empty task list.
                new AnswerRewardDialog(getActivity(), taskItems).show();
                StatsReporter.reportUpgradeElement("show", "upgrade_element",
                        getTypeAttr(taskItems.get(0).category));

            });

            homeViewModel.getLevelResult().observe(this, levelAdditionData -> checkUpgradeData(levelAdditionData));
            homeViewModel.getExchangeResult().observe(this, aBoolean -> {
                if (aBoolean != null && aBoolean) {
                    // Uses upgradeInfo set by the last upgrade-able check; type 1 is person, 2
                    // house, 3 pet. The new level's addition is stored under a per-type key.
                    if (upgradeInfo.type == 2) {
                        houseUpgrade();
                        PrefsUtil.put("LEVEL_ADDITION_HOUSE", upgradeInfo.next.additionValue);
                    } else if (upgradeInfo.type == 1) {
                        personUpgrade();
                        PrefsUtil.put("LEVEL_ADDITION_PERSON", upgradeInfo.next.additionValue);

                    } else if (upgradeInfo.type == 3) {
                        petUpgrade();
                        PrefsUtil.put("LEVEL_ADDITION_PET", upgradeInfo.next.additionValue);
                    }
                } else {
                    ToastUtils.showShort(ContextUtils.getContext(), "升级失败");
                }
            });

            // With the switch on, the images for all three types come from the server. With it
            // off, one local item is reused, only its type changes between calls, and
            // setCurrentLevelPic leaves the current images in place when the item's URLs are
            // empty.
            if (!TextUtils.isEmpty(upgradeSwitch) && upgradeSwitch.equals("1")) {
                homeViewModel.requestLevelAddition(1);
                homeViewModel.requestLevelAddition(2);
                homeViewModel.requestLevelAddition(3);
            } else {
                LevelAdditionResponse.LevelAdditionItem levelAdditionItem = new LevelAdditionResponse.LevelAdditionItem();
                levelAdditionItem.type = 1;
                setCurrentLevelPic(levelAdditionItem);
                levelAdditionItem.type = 2;
                setCurrentLevelPic(levelAdditionItem);
                levelAdditionItem.type = 3;
                setCurrentLevelPic(levelAdditionItem);
            }
        }
        // 引导遮罩显示
        homeViewModel.getSignInStatus().observe(this, showGuide -> {
            if (showGuide) {
                guideOverlayView.setVisibility(View.VISIBLE);
                guideHintView.setVisibility(View.VISIBLE);
            } else {
                guideOverlayView.setVisibility(View.GONE);
                guideHintView.setVisibility(View.GONE);
            }
        });

        // Called after every observer above is attached.
        homeViewModel.start();
    }

    /**
     * In level mode, types 1 to 4 open four separate game activities. In the other mode, types 1
     * to 3 open one level-select activity with the type passed as "ways_of_playing_idiom", and 4
     * opens the answer game. Any other type does nothing.
     */
    public void jumpToGamePageByType(int type) {
        if (UserStatus.isLevelMode()) {
            switch (type) {
                case 1:
                    Router.getInstance().build("/idiom_solitaire/GameActivity").navigation(getActivity());
                    break;
                case 2:
                    Router.getInstance().build("/idiom_guess/GuessGameActivity").navigation(getActivity());
                    break;
                case 3:
                    Router.getInstance().build("/idiom_eliminate/EliminateGameActivity").navigation(getActivity());
                    break;
                case 4:
                    Router.getInstance().build("/idiom_answer/AnswerGameActivity").navigation(getActivity());
                    break;
                default:
                    break;
            }
        } else {
            switch (type) {
                case 1:
                case 2:
                case 3:
                    Router.getInstance().build("/idiom_solitaire/GameLevelActivity").withInt("ways_of_playing_idiom", type).navigation(getActivity());
                    break;
                case 4:
                    Router.getInstance().build("/idiom_answer/AnswerGameActivity").navigation(getActivity());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 主页点击跳转事件处理
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // The sound plays before the fast-click filter, so a click that is filtered out still
        // makes a sound.
        playButtonClickedSoundEffect();
        if (ClickFilter.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.d0) {
            StatsReporter.reportSy("click", "piggy_bank");
            if (isPiggyBankReady) {
                Router.getInstance().build("/gold_coin/PiggyBankTodayActivity").withInt("gold_coin_in_piggy_bank", piggyBankCoinCount).navigation();
            } else {
                Router.getInstance().build("/gold_coin/PiggyBankTomorrowActivity").withInt("gold_coin_in_piggy_bank", piggyBankCoinCount).navigation();
            }
        } else if (id == R.id.Z) {
            StatsReporter.reportSy("click", "answer");
            tryJumpToAnswerGame();
        } else if (id == R.id.Y) {
            StatsReporter.reportSy("click", "idiom_picture");
            jumpToGamePageByType(2);
        } else if (id == R.id.X) {
            StatsReporter.reportSy("click", "idiom_eliminate");
            jumpToGamePageByType(3);
        } else if (id == R.id.W) {
            // In level mode the main button also ends the new-user guide. Writing 1 to
            // "IS_SHOW_NEW_USER_GUIDE" makes later dialogCheckTask and onStart calls show the
            // gesture animation instead of the guide.
            if (UserStatus.isLevelMode()) {
                StatsReporter.reportSy("click", "answer");
                if (newUserGuideHelper != null) {
                    // 新手引导不再动画
                    PrefsUtil.put("IS_SHOW_NEW_USER_GUIDE", 1);
                    newUserGuideHelper.dismiss();
                }
                jumpToGamePageByType(GameFlowHelper.getDefaultType(GameFlowHelper.getMixturePassedLevel() + 1));
            } else {
                StatsReporter.reportSy("click", "idiom_jielong");
                jumpToGamePageByType(1);
            }
        } else if (id == R.id.j0 || id == R.id.k0) {
            StatsReporter.reportSy("click", "sign_in");
            Router.getInstance().build("/reward_task/SignListDialogActivity").navigation();
        } else if (id == R.id.n0) {
            StatsReporter.reportSy("click", "task");
            Router.getInstance().build("/reward_task/TaskCenterActivity").navigation();
        } else if (id == R.id.c0) {
            StatsReporter.reportSy("click", "welfare");
            onClickLimitedTimeWelfare();
        } else if (id == R.id.C3) {
            StatsReporter.reportSy("click", "money_tree");
            // Reads the task id and coin count from prefs on each click; -1 in either means
            // no reward is available and the click does nothing.
            cachedCoinCount = PrefsUtil.get("coinCount", -1);
            cachedTaskId = PrefsUtil.get("taskId", -1);
            if (cachedTaskId != -1 && cachedCoinCount != -1) {
                Router.getInstance()
                        .build("/reward_task/OnlineRewardDialogActivity")
                        .withInt("taskId", cachedTaskId)
                        .withInt("coinCount", cachedCoinCount)
                        .navigation();
                // The tree animation stops only when a reward screen was actually opened.
                stopTreeAnim();
            }
        } else if (id == R.id.M3) {
            // Person, house and pet pass types 1, 2 and 3, the same codes getTypeAttr and the
            // upgrade chain use.
            getUnLockedListData(1);
        } else if (id == R.id.Q2) {
            getUnLockedListData(2);
        } else if (id == R.id.W2) {
            getUnLockedListData(3);
        } else if (id == R.id.s0) {
            // The index is the bubble's slot in rewardBubbleViews, not its position in
            // rewardBubbleList.
            clickRewardBubble(0);
        } else if (id == R.id.t0) {
            clickRewardBubble(1);
        } else if (id == R.id.u0) {
            clickRewardBubble(2);
        } else if (id == R.id.v0) {
            clickRewardBubble(3);
        } else if (id == R.id.g3) {//升级按钮点击
            upgrade();
        }
    }

    /**
     * The button is disabled while the dialog is open so it cannot open twice. A -1 in either
     * callback value means no upgrade was chosen, which re-enables the button. Otherwise
     * claimReward runs, and its outcome arrives through getExchangeResult.
     */
    private void upgrade() {
        if (upgradeInfo != null) {
            upgradeButton.setClickable(false);
            new UpgradeDialog(getActivity(), upgradeInfo, (upgradeId, upgradeLevel) -> {
                if (upgradeId != -1 && upgradeLevel != -1) {
                    homeViewModel.claimReward(upgradeId, upgradeLevel);
                } else {
                    upgradeButton.setClickable(true);
                }
            }).show();
            StatsReporter.reportUpgradePop("show", "upgrade_pop", getTypeAttr(upgradeInfo.type));
        }
    }

    /**
     * Maps type codes 1, 2 and 3 to stats labels. Any other value gives an empty string.
     */
    public String getTypeAttr(int type) {
        if (type == 1) {
            return "person";
        } else if (type == 2) {
            return "building";
        } else if (type == 3) {
            return "pet";
        }
        return "";
    }

    /**
     * Does nothing unless the upgrade switch is "1". The task list requested here arrives in the
     * getTaskList observer, which opens AnswerRewardDialog.
     */
    public void getUnLockedListData(int type) {
        if (!TextUtils.isEmpty(upgradeSwitch) && upgradeSwitch.equals("1")) {
            homeViewModel.requestTaskList(type);
            StatsReporter.reportSy("click", getTypeAttr(type));
        }
    }

    /**
     * The head's idle rotation is cancelled so it does not run during the scale animation. That
     * animation's end listener restarts it for type 1.
     */
    private void personUpgrade() {
        if (headAnimator != null && headAnimator.isRunning()) {
            headAnimator.cancel();
        }
        AnimationPlayer personPlayer = new AnimationPlayer()
                .setAnimation("upgrade.json")
                .setTarget(personUpgradeView);
        personPlayer.play();
        startUpgradeAnimation(personLayout, 1);
    }

    /**
     * Same pattern as personUpgrade: the pet's idle scale is cancelled and then restarted when the
     * upgrade animation ends.
     */
    private void petUpgrade() {
        if (petAnimator != null && petAnimator.isRunning()) {
            petAnimator.cancel();
        }
        AnimationPlayer petPlayer = new AnimationPlayer()
                .setAnimation("upgrade.json")
                .setTarget(petUpgradeView);
        petPlayer.play();
        startUpgradeAnimation(petImage, 3);
    }

    /**
     * The house has no idle animation, so there is nothing to cancel.
     */
    private void houseUpgrade() {
        AnimationPlayer housePlayer = new AnimationPlayer()
                .setAnimation("upgrade.json")
                .setTarget(houseUpgradeView);
        housePlayer.play();
        startUpgradeAnimation(houseImage, 2);
    }

    /**
     * A slot holds data only while showRewardBubble has set its tag. resetRewardBubbles clears the
     * tags, so a hidden or cleared bubble ignores clicks. coinType 1 claims coins, coinType 2
     * claims a red envelope, and any other type does nothing.
     */
    private void clickRewardBubble(int index) {
        if (rewardBubbleViews[index] == null) {
            return;
        }
        final ImageView imageView = rewardBubbleViews[index];
        if (imageView == null || imageView.getTag() == null) {
            return;
        }
        if (imageView.getTag() instanceof RandomRewardData.RandomRewardBean) {
            final RandomRewardData.RandomRewardBean rewardBubbleData = (RandomRewardData.RandomRewardBean) imageView.getTag();
            if (rewardBubbleData.coinType == 1) {
                GoldCoinRewardDialog goldCoinRewardDialog = new GoldCoinRewardDialog(getActivity(), rewardBubbleData.taskId, new ResultCallback<Integer>() {
                    @Override
                    public void onResult(int code, Exception e, Integer coinNum) {
                        // Code 0 is success. The claimed bean leaves the shared list, the
                        // remaining bubbles are redrawn, and the saved JSON is updated so the
                        // claimed bubble does not come back.
                        if (code == 0) {
                            rewardBubbleList.remove(rewardBubbleData);
                            showRewardBubble(rewardBubbleList);
                            PrefsUtil.put("RANDOM_REWARD_DATA", new Gson().toJson(rewardBubbleList));
                        } else {
                            ToastUtils.showShort(ContextUtils.getContext(), "领取失败");
                        }
                    }
                });
                goldCoinRewardDialog.show();
                StatsReporter.reportSyAttr("click", "pet_reward", "0");
            } else if (rewardBubbleData.coinType == 2) {
                RedEnvelopeDialog redEnvelopeDialog = new RedEnvelopeDialog(getActivity(), 0,
                        0,
                        -1, rewardBubbleData.taskId);
                redEnvelopeDialog.setListener(new RedPacketCallback() {
                    @Override
                    public void addRedSuccess(int signAddRedCount, boolean hasBindPhone) {
                        rewardBubbleList.remove(rewardBubbleData);
                        showRewardBubble(rewardBubbleList);
                        PrefsUtil.put("RANDOM_REWARD_DATA", new Gson().toJson(rewardBubbleList));
                    }

                    @Override
                    public void addRedFiled(int errorCode, Exception exception) {
                        ToastUtils.showShort(ContextUtils.getContext(), "领取失败");
                    }

                    @Override
                    public void close() {

                    }
                });
                redEnvelopeDialog.show();
                StatsReporter.reportSyAttr("click", "pet_reward", "1");
            }
        }
    }

    /**
     * 设置气泡的默认显示状态
     */
    private void resetRewardBubbles() {
        // Hides all four slots and clears their tags, then ends the running bubble animators and
        // empties the list. Delayed starts already posted to uiHandler are not removed here.
        if (rewardBubbleViews != null) {
            for (int index = 0, size = rewardBubbleViews.length; index < size; ++index) {
                rewardBubbleViews[index].setVisibility(View.INVISIBLE);
                rewardBubbleViews[index].setTag(null);
            }
            stopBubbleAnimators();
            bubbleAnimators.clear();
        }
    }

    /**
     * A person is loaded only when both the head URL and the body URL are non-empty. House and pet
     * need their single URL. Otherwise, or for an unknown type, the current images stay.
     */
    private void setCurrentLevelPic(LevelAdditionResponse.LevelAdditionItem data) {
        if (data.type == 1) {
            if (TextUtils.isEmpty(data.headImageUrl) || TextUtils.isEmpty(data.bodyImageUrl)) {
                return;
            }
            Glide.with(this).load(data.headImageUrl).into(personHeadImage);
            Glide.with(this).load(data.bodyImageUrl).into(personBodyImage);
        } else if (data.type == 2) {
            if (TextUtils.isEmpty(data.imageUrl)) {
                return;
            }
            Glide.with(this).load(data.imageUrl).into(houseImage);
        } else if (data.type == 3) {
            if (TextUtils.isEmpty(data.imageUrl)) {
                return;
            }
            Glide.with(this).load(data.imageUrl).into(petImage);
        }
    }

    /**
     * Resetting first hides slots the new list does not use. A null or empty list leaves every
     * bubble hidden and rewardBubbleList unchanged.
     */
    private void showRewardBubble(List<RandomRewardData.RandomRewardBean> randomRewardBeans) {
        resetRewardBubbles();

        if (randomRewardBeans == null || randomRewardBeans.size() < 1) {
            return;
        }

        long delay = 0;
        rewardBubbleList = randomRewardBeans;
        // Each bean's rewardIndex must be 0 to 3 to pick a slot. Two beans with the same index
        // would share one view, and the later tag replaces the earlier one.
        for (int index = 0, size = randomRewardBeans.size(); index < size; ++index) {
            final RandomRewardData.RandomRewardBean rewardData = randomRewardBeans.get(index);
            final ImageView bubbleImageView = rewardBubbleViews[rewardData.rewardIndex];
            bubbleImageView.setTag(rewardData);
            switch (rewardData.coinType) {
                // 金币
                case 1:
                    bubbleImageView.setBackgroundResource(R.drawable.I);
                    break;
                // 红包
                case 2:
                    bubbleImageView.setBackgroundResource(R.drawable.J);
                    break;
                default:
                    break;
            }
            // The starts are staggered 500 ms apart. For three beans the bubbles appear at 0, 500
            // and 1000 ms, because startBubbleCoinAnimation is what makes each one visible.
            uiHandler.postDelayed(() -> {
                Animator animator = startBubbleCoinAnimation(bubbleImageView);
                bubbleAnimators.add(animator);
            }, delay);
            delay += 500;
        }
    }

    /**
     * 设置气泡动画
     */
    private Animator startBubbleCoinAnimation(ImageView bubbleImageView) {
        if (bubbleImageView != null) {
            bubbleImageView.setVisibility(View.VISIBLE);
            int offsetY = DensityUtil.dpToPx(getActivity(), 20);
            ObjectAnimator rewardBubbleAnim = ObjectAnimator.ofFloat(bubbleImageView, "translationY", 0f, -offsetY, 0f);
            rewardBubbleAnim.setDuration(2000);
            rewardBubbleAnim.setInterpolator(new LinearInterpolator());
            rewardBubbleAnim.setRepeatCount(ValueAnimator.INFINITE);
            rewardBubbleAnim.setRepeatMode(ValueAnimator.RESTART);
            rewardBubbleAnim.start();
            return rewardBubbleAnim;
        }
        return null;
    }

    /**
     * Sends the two page-show events once for each view creation.
     */
    private void report() {
        StatsReporter.reportSy("show", "home_page");
        StatsReporter.reportSy("show", "pet");
    }

    private void startWifiPopupTask() {
        IWifiPopupWindowService wifiPopupWindowService = (IWifiPopupWindowService)
                Router.getInstance().build("/wifi_popup/WifiPopupWindowServiceImpl").navigation();
        if (wifiPopupWindowService != null) {
            wifiPopupWindowService.showWifiPopup();
        }
    }

    /**
     * 响应首页按钮点击音效
     */
    public static void playButtonClickedSoundEffect() {
        ISoundEffectService mSoundEffectService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (mSoundEffectService != null) {
            mSoundEffectService.playEffect(8, 0L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the first onStart so it skips the welcome dialog, which the startup queue built in
        // dialogCheckTask handles instead. onStop clears the flag, so later starts can show it.
        isNewlyCreated = true;

        // 初始化体力服务
        Router.getInstance().build("/strength/StrengthServiceImpl").navigation();

        handleIntent(getActivity().getIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onlineTaskService != null) {
            onlineTaskService.clear();
        }
        IMusicPlayerService musicPlayerService = (IMusicPlayerService) Router.getInstance().build("/music_player/MusicPlayerService").navigation();
        if (musicPlayerService != null) {
            musicPlayerService.bindMusicPlayer(getActivity());
        }
        stopAniPlayer();
        if (dialogTaskManager != null) {
            dialogTaskManager.stop();
        }
    }

    /**
     * The "activityFinish" extra closes the host activity. Any other intent goes through
     * handleIntent again.
     */
    protected void onNewIntent(Intent intent) {
        if (intent.getBooleanExtra("activityFinish", false)) {
            getActivity().finish();
        } else {
            handleIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CloudConfigService configService = (CloudConfigService) Router.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (null != configService) {
            configService.setEnabled(false);
            configService.fetchConfig();
        }

        refreshUserAccountAmount();
        if (signInConfigService != null) {
            signInConfigService.setSignInEnabled(false);
        }

        // 启动首页按钮动画
        startAniPlayer();

        homeViewModel.loadTaskRewardStatus();
    }

    /**
     * Reuses the player created in initAniPlayer, so repeated resumes configure and play the same
     * object.
     */
    private void startAniPlayer() {
        homePageButtonAnimation
                .setAnimation("home_page_main_btn.json")
                .setRepeatCount(-1)
                .setTarget(mainButtonImage)
                .play();
    }

    private void stopAniPlayer() {
        piggyBankAnimation.stop();
        stopTaskCenterAnim();
        stopLimitedTimeWelfareAnim();
        stopTreeAnim();
        stopTaskCenterAnim();
        if (homePageButtonAnimation != null) {
            homePageButtonAnimation.stop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        userInfoBarViewModel.setIsPlayAni(!UserStatus.isSimpleMode());

        getHomeWithDrawBarrageInfo();

        if (!UserStatus.isSimpleMode() && showInterstitialAd && !isNewlyCreated) {
            if (dialogTaskManager.isReady()) {
                if (welcomeDialogTask == null) {
                    welcomeDialogTask = new WelcomeDialogTask(getActivity(), false);
                }
                welcomeDialogTask.run();
            }
        }


        if (UserStatus.isLevelMode()) {
            if (!UserStatus.isSimpleMode()) {
                showTreasureBox();
            } else {
                treasureBoxLayout.setVisibility(View.GONE);
            }
            // The gesture animation is recreated only when none exists and the new-user guide has
            // been seen. onStop sets the field to null, so each start can create it again.
            if (guideGestureAnimation == null && dialogTaskManager.isReady()) {
                if (PrefsUtil.get("IS_SHOW_NEW_USER_GUIDE", 0) != 0) {
                    guideGestureAnimation = new AnimationPlayer();
                    guideGestureAnimation.setAnimation("guide_gesture.json")
                            .setRepeatCount(-1)
                            .setTarget(guideGestureImage)
                            .play();
                }
            }
        } else {

            headAnimator = startHeadAnimation();
            // startPetAnimation reads petImage's width and height for its pivot. It is posted
            // rather than called inline, and onStop removes it if it has not run yet.
            uiHandler.post(() -> petAnimator = startPetAnimation());

            homeViewModel.loadRandomRewards();

            if (!TextUtils.isEmpty(upgradeSwitch) && upgradeSwitch.equals("1")) {
                // Starts the upgrade check chain with the person. checkUpgradeData moves it on to
                // house and pet.
                homeViewModel.requestTaskCheck(1);
            }
        }
    }

    /**
     * The head turns between 4 and -4 degrees around the Y axis over one second. REVERSE swings it
     * back the same way.
     */
    private Animator startHeadAnimation() {
        if (personHeadImage != null) {
            final float delta = 4;
            final ObjectAnimator animator = ObjectAnimator.ofFloat(personHeadImage, "rotationY", delta, 0, -delta)
                    .setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.start();
            return animator;
        }

        return null;
    }

    private AnimationPlayer startUpgradeAnimation() {
        AnimationPlayer upgradePlayer = new AnimationPlayer()
                .setAnimation("btn_update_yellow.json")
                .setRepeatCount(-1)
                .setTarget(upgradeButton);
        upgradePlayer.play();
        return upgradePlayer;
    }

    /**
     * The pivot sits at the pet's bottom center, so it grows upward. Over 2 seconds the scale is 1
     * at 0 ms, 1.04 at 800 ms and back to 1 at 1600 ms, then holds until the cycle restarts.
     */
    private Animator startPetAnimation() {
        Keyframe kf0 = Keyframe.ofFloat(0, 1);
        Keyframe kf1 = Keyframe.ofFloat(.4f, 1.04f);
        Keyframe kf2 = Keyframe.ofFloat(.8f, 1);
        Keyframe kf3 = Keyframe.ofFloat(1f, 1);
        petImage.setPivotX(petImage.getWidth() / 2.0f);
        petImage.setPivotY(petImage.getHeight());
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(petImage, pvhScaleX, pvhScaleY);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
        return animator;
    }

    /**
     * The view stays at full size for the first 10% (200 ms), drops to zero at once, then grows to
     * 1 by 360 ms, overshoots to 1.05 at 520 ms and settles at 1 by 680 ms. It holds there until
     * 2000 ms.
     */
    private void startUpgradeAnimation(View targetView, final int type) {
        // A one-element array serves as a mutable flag that the anonymous listener can change.
        final boolean[] hasSet = new boolean[]{true};
        Keyframe kf0 = Keyframe.ofFloat(0, 1);
        Keyframe kf1 = Keyframe.ofFloat(.1f, 1);
        Keyframe kf2 = Keyframe.ofFloat(.1f, 0f);
        Keyframe kf3 = Keyframe.ofFloat(.18f, 1.0f);
        Keyframe kf4 = Keyframe.ofFloat(.26f, 1.05f);
        Keyframe kf5 = Keyframe.ofFloat(.34f, 1.f);
        Keyframe kf6 = Keyframe.ofFloat(1f, 1);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe("scaleX", kf0, kf1, kf2, kf3, kf4, kf5, kf6);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe("scaleY", kf0, kf1, kf2, kf3, kf4, kf5, kf6);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView, pvhScaleX, pvhScaleY);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // 缩放到0时替换为升级后的图片
                if (value >= 0.1f && hasSet[0]) {
                    hasSet[0] = false;
                    {
                        if (type == 1) {
                            Glide.with(getActivity()).load(upgradeInfo.next.headImageUrl).into(personHeadImage);
                            Glide.with(getActivity()).load(upgradeInfo.next.bodyImageUrl).into(personBodyImage);
                        } else if (type == 2) {
                            Glide.with(getActivity()).load(upgradeInfo.next.imageUrl).into(houseImage);
                        } else if (type == 3) {
                            Glide.with(getActivity()).load(upgradeInfo.next.imageUrl).into(petImage);
                        }
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                {
                    if (type == 1) {
                        headAnimator = startHeadAnimation();
                    }
                    if (type == 3) {
                        petAnimator = startPetAnimation();
                    }
                    // Re-checks the same type after the animation. If it can upgrade again the
                    // button returns; otherwise checkUpgradeData moves the chain to the next type.
                    homeViewModel.requestTaskCheck(type);
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.start();
    }

    /**
     * The callback is not assumed to run on the main thread, so dialogs are opened through
     * ThreadUtils.runOnUiThread. A cash amount of exactly 0 opens the red-envelope guide, whose
     * success opens the receive animation screen. Any other amount opens the coin task. A failed
     * fetch does nothing.
     */
    private void onClickLimitedTimeWelfare() {
        ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        if (cashService != null) {
            cashService.fetchCashTaskInfo(new ResultCallback<CashTaskInfo>() {
                @Override
                public void onResult(int code, Exception e, final CashTaskInfo result) {
                    if (code == 0 && result != null) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                float cashNum = result.curCashAmount;
                                LogUtil.e("CrazyIdiom", "限时任务当前金额: " + cashNum);
                                // 当前金额为0
                                if (cashNum == 0) {
                                    RedEnvelopeDialog redEnvelopeDialog = new RedEnvelopeDialog(getActivity(), 0, 1, -1);
                                    redEnvelopeDialog.show();
                                    redEnvelopeDialog.setListener(new RedPacketCallback() {

                                        @Override
                                        public void addRedSuccess(int signAddRedCount, boolean hasBindPhone) {
                                            Intent intent = new Intent(getActivity(), ReceiveRedPackageAnimationActivity.class);
                                            intent.putExtra("animation_type", 120);
                                            startActivity(intent);
                                        }

                                        @Override
                                        public void addRedFiled(int errorCode, Exception exception) {
                                        }

                                        @Override
                                        public void close() {
                                        }
                                    });
                                } else if (goldCoinService != null) {
                                    goldCoinService.showCoinTask(getActivity(), false);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Adds a new coin listener on every resume. On success, outside level mode, it refreshes the
     * coin count, plays or stops the piggy bank animation and stores the reward limit. The cash
     * amount is refreshed in every mode.
     */
    private void refreshUserAccountAmount() {
        if (null != goldCoinService) {
            goldCoinService.addCoinListener(new SuccessFailureCallback() {
                @Override
                public void onSuccess() {
                    if (!UserStatus.isLevelMode()) {
                        int coinVersion = goldCoinService.getCoinVersion();
                        userInfoBar.setCoinNumPlayAni(coinVersion);

                        isPiggyBankReady = goldCoinService.isCoinEnabled();
                        if (isPiggyBankReady) {
                            piggyBankAnimation.setAnimation("piggy_bank.json").setRepeatCount(-1).setTarget(piggyBankIcon.getImageView()).play();
                        } else {
                            piggyBankAnimation.stop();
                        }
                        piggyBankCoinCount = goldCoinService.getCoinRewardLimit();
                    }

                    float cashNum = goldCoinService.getCoinValue();
                    userInfoBar.setCashNumPlayAni(cashNum);
                }

                @Override
                public void onFailure() {
                }
            });
        }

    }

    /**
     * Called on each start. A null or empty history leaves the barrage as it was. Otherwise the
     * items are copied into a new list, and the barrage is stopped before they are added.
     */
    public void getHomeWithDrawBarrageInfo() {
        if (goldCoinService != null) {
            goldCoinService.fetchCoinHistory(new ResultCallback<List<RewardListResponse.RewardItem>>() {
                @Override
                public void onResult(int code, Exception e, List<RewardListResponse.RewardItem> result) {
                    if (result != null && result.size() > 0) {
                        ArrayList<RewardListResponse.RewardItem> rewardItems = new ArrayList<>();
                        rewardItems.addAll(result);
                        withDrawalBarrageView.stop();
                        withDrawalBarrageView.addItems(rewardItems);
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        userInfoBarViewModel.setIsPlayAni(false);

        if (withDrawalBarrageView != null) {
            withDrawalBarrageView.stop();
        }

        if (welcomeDialogTask != null) {
            welcomeDialogTask.dismiss();
        }

        isNewlyCreated = false;

        if (headAnimator != null) {
            headAnimator.cancel();
        }

        if (petAnimator != null) {
            petAnimator.cancel();
        }

        stopBubbleAnimators();

        if (UserStatus.isLevelMode()) {
            stopTreasureBoxAnim();

            if (getActivity().getIntent() != null) {
                getActivity().getIntent().putExtra("IS_NEED_SHOW_SPLASH", true);
            }

            showInterstitialAd = true;

            if (guideGestureAnimation != null) {
                guideGestureAnimation.stop();
                guideGestureAnimation = null;
            }
        }

        // Cancels posted bubble starts and the pending pet animation. Otherwise they could start
        // animations after the fragment has stopped.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each call creates a new player. The matching stop method stops only the most recent one.
     */
    private void startTaskCenterAnim() {
        taskCenterAnimation = new AnimationPlayer();
        taskCenterAnimation.setAnimation("task_center.json").setRepeatCount(-1).setTarget(taskCenterIcon.getImageView()).play();
    }

    private void startLimitedTimeWelfareAnim() {
        limitedTimeAnimation = new AnimationPlayer();
        limitedTimeAnimation.setAnimation("icon_benefit_time_limit.json").setRepeatCount(-1).setTarget(welfareIcon.getImageView()).play();
    }

    private void startTreeAnim() {
        treeAnimation = new AnimationPlayer();
        treeAnimation.setAnimation("tree.json").setRepeatCount(-1).setTarget(treeImage).play();
    }

    private void stopTaskCenterAnim() {
        if (taskCenterAnimation != null) {
            taskCenterAnimation.stop();
        }
    }

    private void stopLimitedTimeWelfareAnim() {
        if (limitedTimeAnimation != null) {
            limitedTimeAnimation.stop();
        }
    }

    private void stopTreeAnim() {
        if (treeAnimation != null) {
            treeAnimation.stop();
        }
    }

    /**
     * Only running animators are ended. The list itself is emptied by resetRewardBubbles.
     */
    private void stopBubbleAnimators() {
        for (int i = 0; i < bubbleAnimators.size(); i++) {
            if (bubbleAnimators.get(i).isRunning()) {
                bubbleAnimators.get(i).end();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initViewModel(savedInstanceState);
        initClickListener();
        initService();
        if (!UserStatus.isSimpleMode()) {
            setOnlineTaskListener();
        }
        report();
        startWifiPopupTask();
        initUserInfoBar();
        if (UserStatus.isLevelMode()) {
            // In level mode the activity's extra decides whether the welcome dialog joins the
            // queue. The default is true.
            showInterstitialAd = getActivity().getIntent().getBooleanExtra("IS_NEED_SHOW_INTERSTITIAL_AD", true);
            dialogCheckTask();
        } else {
            dialogCheckTask();
        }
    }

    /**
     * In simple mode the queue stays empty. Otherwise tasks are attached in this order:
     * announcement, welcome (when showInterstitialAd is true), lucky draw, then one of three guide
     * options. The other mode attaches the guide dialog. Level mode attaches the new-user guide
     * while "IS_SHOW_NEW_USER_GUIDE" is 0, and otherwise plays the gesture animation directly
     * without queuing.
     */
    private void dialogCheckTask() {
        dialogTaskManager = new DialogTaskQueue();
        if (!UserStatus.isSimpleMode()) {
            dialogTaskManager.attach(new AnnouncementDialogTask(getActivity()));
            if (showInterstitialAd) {
                dialogTaskManager.attach(new WelcomeDialogTask(getActivity(), true));
            }
            dialogTaskManager.attach(new LuckyDrawDialogTask(getActivity()));
            if (!UserStatus.isLevelMode()) {
                dialogTaskManager.attach(new GuideDialogTask(getActivity()));
            } else if ((int) PrefsUtil.get("IS_SHOW_NEW_USER_GUIDE", 0) == 0) {
                newUserGuideHelper = new NewUserGuideHelper((FrameLayout) getActivity().getWindow().getDecorView(), mainButtonImage);
                dialogTaskManager.attach(newUserGuideHelper);
            } else {
                guideGestureAnimation = new AnimationPlayer();
                guideGestureAnimation.setAnimation("guide_gesture.json")
                        .setRepeatCount(-1)
                        .setTarget(guideGestureImage)
                        .play();
            }
        }
    }

}
