/*
 * Shows the result screen after a level of one of several idiom mini-games, built from a
 * GameAnswerData parcel passed in the launching Intent. onCreate sets a theme, inflates the
 * layout, looks up the gold-coin and cash services and binds the info-bar clicks. It then calls
 * initViews to fill in the level text, an ad slot, an answer preview chosen by game type and the
 * user info bar, and showResultPopup to pick a reward popup or an interstitial ad. In new-user
 * mode the level comes from the "LEVEL" extra and the next game type from GameFlowHelper;
 * otherwise both come from the answer data. Clicking B3 with nonzero strength flies a temporary
 * view toward A3, then opens the next level's game and finishes.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AnimatorChain;
import syratia.ApiUrls;
import syratia.CoinConfigKeys;
import syratia.GameFlowHelper;
import syratia.AdCallbackAdapter;
import syratia.AnswerListAdapter;
import syratia.NavDoneCallback;
import syratia.StatsReporter;
import syratia.UserStatus;
import syratia.Router;
import syratia.HttpClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;
import com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog;
import com.qihoo360.crazyidiom.common.interfaces.IChipService;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.UserInfoBar;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarHelper;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarViewModel;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.GuessQuestionView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.PicAnswerView;
import com.qihoo360.widget.view.recyclerview.BaseRecyclerAdapter;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the router under this path so other modules can open it by string; it reads the
 * extras "ANSWER_DATA", "LEVEL" and "COMBO_LEVEL" from the Intent.
 */
@Route(path = "/idiom_solitaire/GameSuccessActivity")
public class GameSuccessActivity extends BaseImmersiveActivity implements View.OnClickListener {

    /**
     * Set only outside new-user mode, in showResultPopup; kept in a field so onDestroy can dismiss
     * it if it is still showing.
     */
    private com.qihoo360.crazyidiom.common.dialog.GoldCoinRewardDialog resultDialog;

    private TextView levelText;
    private IGoldCoinService goldCoinService;
    private ICashService cashService;
    private GameAnswerData answerData;
    /**
     * Level shown on screen and used by the popup rules and the chip and red packet dialogs; in
     * new-user mode it comes from the LEVEL extra, otherwise from answerData.
     */
    private int level;
    /**
     * Read by the interstitial callback in showResultPopup, which returns without showing the ad
     * when get() yields null.
     */
    private WeakReference<Activity> activityRef;

    private UserInfoBar userInfoBar;
    /**
     * Starts from the COMBO_LEVEL extra, may be moved forward by the combo check in initViews, and
     * is passed on to GameActivity for solitaire levels.
     */
    private int comboLevel;
    private UserInfoBarViewModel userInfoBarViewModel;

    public GameSuccessActivity() {
        activityRef = new WeakReference<>(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The class loader must be set before any getParcelableExtra call so GameAnswerData can be
        // unparcelled; applyThemeByGameType reads it on the next line.
        getIntent().setExtrasClassLoader(getClassLoader());
        // The theme has to be applied before super.onCreate and setContentView, or the window and
        // the inflated views would not use it.
        applyThemeByGameType();
        super.onCreate(savedInstanceState);
        // 拉新用户模式下，需要从 Intent 取参数
        if (UserStatus.isNewUserMode()) {
            answerData = getIntent().getParcelableExtra("ANSWER_DATA");
            // Without answer data the page cannot be built, so it finishes, and the return stops
            // before setContentView and the many uses of answerData that follow.
            if (answerData == null && !isFinishing()) {
                finish();
                return;
            }
        }

        setContentView(R.layout.games_activity_success);
        // Must run before initViews, because initViews writes to levelText and relies on the
        // services looked up here.
        initContentViews();
        initViews();

        showResultPopup();
        StatsReporter.reportGoldPop("show", "gold_pop", answerData.getGameType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AnimatorChain.getInstance();

        // Dismissing here keeps a still-open reward dialog from outliving its activity's window.
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent lets initViews read its extras again: it reloads the answer data,
        // level and combo level, rebuilds the answer view, loads another ad and plays the sound
        // again, but showResultPopup is not called a second time.
        setIntent(intent);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the coin and cash numbers are refreshed whenever the page comes
        // back to the front.
        refreshUserAssets();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // userInfoBarViewModel is created in initViews during onCreate, so it is in place before
        // onStart first runs; the flag turns the info bar animation on while visible and off in
        // onStop.
        userInfoBarViewModel.setIsPlayAni(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        userInfoBarViewModel.setIsPlayAni(false);
    }

    protected void initContentViews() {
        levelText = findViewById(R.id.m3);

        initServices();
        bindClickListeners();
    }

    @Override
    public void onBackPressed() {
        // Goes to the home page and calls finish only from the NavDoneCallback, so this page
        // closes once the navigation has run.
        Router.getInstance().build("/home_page/HomeActivity").navigation(this, new NavDoneCallback(this::finish));
    }

    @Override
    public void onClick(View v) {
        // Only the views f0 and B3 use this listener; the info bar clicks are bound separately in
        // bindClickListeners.
        int id = v.getId();

        playClickSound();
        if (id == R.id.f0) {
            StatsReporter.reportSuccessPage("click", "back", answerData.getGameType());
            onBackPressed();
        } else if (id == R.id.B3) {
            IStrengthService strengthService = (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
            if (strengthService != null) {
                // With zero strength the strength dialog opens instead of moving on. The tag is
                // the Integer set in initViews as answer level + 1, so a finished level 7 passes 8
                // as the level to open.
                if (strengthService.getStrength() != 0) {
                    playFlyToStrengthAnimation(strengthService, v, (int) v.getTag());
                    // 防重复点击到下一关
                    findViewById(R.id.B3).setClickable(false);
                } else {
                    strengthService.showStrengthDialog(this);
                    StatsReporter.reportIdiomJielongType("show", "vita_2");
                }

            }
        }
    }

    /**
     * 播放飞行动画
     */
    private void playFlyToStrengthAnimation(IStrengthService strengthService, View view, int level) {
        // Builds a temporary view the size of E4 at E4's window position, adds it to the decor
        // view and animates its X, Y and alpha toward A3's window position over 500 ms before
        // navigating.
        View from = findViewById(R.id.E4);

        int[] fromLocation = new int[2];
        // getLocationInWindow gives coordinates relative to the window, the same space as the
        // decor view the temporary view is added to, so the margins and the X/Y targets line up.
        from.getLocationInWindow(fromLocation);

        ImageView to = findViewById(R.id.A3);
        int[] toLocation = new int[2];

        to.getLocationInWindow(toLocation);
        // 用普通 View 添加到 Root 做动画
        View animView = new View(this);
        animView.setBackgroundResource(R.drawable.S);
        ViewGroup.LayoutParams params1 = new ViewGroup
                .MarginLayoutParams(from.getWidth(), from.getHeight());

        ((ViewGroup.MarginLayoutParams) params1).leftMargin = fromLocation[0];
        ((ViewGroup.MarginLayoutParams) params1).topMargin = fromLocation[1];
        Window window = getWindow();

        // Without a window there is nothing to animate on, so the next level opens at once.
        if (window != null) {
            float x = toLocation[0];
            float y = toLocation[1];

            ViewGroup root = (ViewGroup) window.getDecorView();
            root.addView(animView, params1);
            // Navigation waits for onAnimationEnd, so the next screen opens only after the view
            // has reached A3.
            AnimatorChain.getInstance()
                    .play(ObjectAnimator.ofFloat(animView, "X", (float) fromLocation[0], x))
                    .setInterpolator(new DecelerateInterpolator())
                    .with(ObjectAnimator.ofFloat(animView, "Y", (float) fromLocation[1], y))
                    .setInterpolator(new DecelerateInterpolator())
                    .with(ObjectAnimator.ofFloat(animView, "Alpha", 1.0f, 0.3f))
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(500)
                    .addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    LogUtil.i("WindowManager===", "==onAnimationStart===");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The temporary view is removed before leaving, so it does not stay attached
                    // to the decor view.
                    root.removeView(animView);
                    AnimatorChain.getInstance().cancel();
                    LogUtil.i("WindowManager===", "==onAnimationEnd===");
                    navigateToNextLevel(strengthService, level);
                }
            }).start();
        } else {
            navigateToNextLevel(strengthService, level);
        }
    }

    /**
     * 跳转到下一关
     */
    private void navigateToNextLevel(IStrengthService strengthService, int level) {
        // In new-user mode the game type is taken from GameFlowHelper for the next level,
        // this.level + 1, so finishing level 3 picks the type for level 4; otherwise the next
        // level keeps the current game type. The parameter level shadows the field, which is why
        // the field is read as this.level.
        int gameType = answerData.getGameType();

        if (UserStatus.isNewUserMode()) {
            gameType = GameFlowHelper.getDefaultType(this.level + 1);
        }

        // Only types 1 to 4 open a game; any other type still reports, updates the strength
        // display and finishes. Type 1 also passes COMBO_LEVEL and turns off the transition
        // animation.
        switch (gameType) {
            case 0x01:
                // 接龙
                Router.getInstance().build("/idiom_solitaire/GameActivity").withInt("LEVEL", level)
                        .withInt("COMBO_LEVEL", comboLevel)
                        .withTransition(0, 0)
                        .navigation(this);
                break;
            case 0x02:
                // 猜成语
                Router.getInstance().build("/idiom_guess/GuessGameActivity").withInt("LEVEL", level).navigation(this);
                break;
            case 0x03:
                // 消消乐
                Router.getInstance().build("/idiom_eliminate/EliminateGameActivity").withInt("LEVEL", level).navigation(this);
                break;
            case 0x04:
                // 答题
                Router.getInstance().build("/idiom_answer/AnswerGameActivity").withInt("LEVEL", level).navigation();
                break;
            default:
                break;
        }
        StatsReporter.reportSuccessPage("click", "next", answerData.getGameType());
        // Only the displayed number is lowered by one; this method itself reads the service's
        // strength and does not change it.
        userInfoBar.setStrengthNum(strengthService.getStrength() - 1);
        // Finishing after routing takes this result page out of the back stack.
        finish();
        StatsReporter.reportIdiomJielongType("close", "screen_success");
    }

    private void initViews() {
        // Called from onCreate and again from onNewIntent, so every value here is re-read from the
        // current intent.
        comboLevel = getIntent().getIntExtra("COMBO_LEVEL", 0);
        answerData = getIntent().getParcelableExtra("ANSWER_DATA");

        if (UserStatus.isNewUserMode()) {
            // Defaults to 0 when the extra is absent; the value is also recorded as the passed
            // level of the mixed new-user flow.
            level = getIntent().getIntExtra("LEVEL", 0);
            // 拉新用户模式关卡记录
            GameFlowHelper.setMixturePassedLevel(level);
        } else {
            level = answerData.getLevel();
        }

        levelText.setText(getString(R.string.C, level));
        findViewById(R.id.f0).setOnClickListener(this);

        Map args = new HashMap();
        // The value is the answer's level as a string, for example "12".
        args.put("screen_success_N", answerData.getLevel() + "");
        StatsReporter.reportIdiomJielongMap(args);

        StatsReporter.reportIdiomJielongType("show", "screen_success");
        ConstraintLayout vitality = findViewById(R.id.B3);
        // The tag holds the next level number, which onClick reads back and passes to the fly
        // animation.
        vitality.setTag(answerData.getLevel() + 1);
        vitality.setOnClickListener(this);

        // 加载结算页广告
        AdSdkManager.getInstance().loadAd(this, "after_game_normal", new AdCallbackAdapter() {
            @Override
            public void onLoadedView(AdInfo adInfo, List<View> list) {
                super.onLoadedView(adInfo, list);
                // The ad callback may come after the page has started finishing, so it is skipped
                // then; clearing the container first means that when initViews runs again only the
                // newest ad view is shown.
                if (!isFinishing()) {
                    View ad_layout = findViewById(R.id.e);
                    ViewGroup ad_container = findViewById(R.id.c);
                    ad_layout.setVisibility(View.VISIBLE);
                    ad_container.removeAllViews();
                    ad_container.addView(list.get(0));
                }
            }
        });


        // s1 holds the answer preview, and the single layoutParams object is given to whichever
        // view is built below.
        FrameLayout s1 = findViewById(R.id.s1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // A new intent replaces the earlier answer view.
        s1.removeAllViews();
        // Types 1 and 3 show a two-column grid of at most four answers (six answers show the first
        // four, three show all three, a null list shows an empty grid); type 2 shows a
        // PicAnswerView, type 4 a GuessQuestionView, and other types show nothing.
        switch (answerData.getGameType()) {
            case 0x01:
            case 0x03:
                RecyclerView gridLayout = new RecyclerView(this);
                gridLayout.setLayoutManager(new GridLayoutManager(this, 2));
                BaseRecyclerAdapter<String> adapter = new AnswerListAdapter(this);
                List<String> strings = new ArrayList<>();
                if (answerData.getAnswerList() != null && answerData.getAnswerList().size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        strings.add(answerData.getAnswerList().get(i));
                    }
                } else if (answerData.getAnswerList() != null) {
                    strings.addAll(answerData.getAnswerList());
                }
                adapter.setData(strings);
                gridLayout.setAdapter(adapter);
                // setMargins takes pixels, so these gaps are not scaled for screen density.
                layoutParams.setMargins(100, 0, 100, 0);
                gridLayout.setLayoutParams(layoutParams);
                s1.addView(gridLayout);
                break;
            case 0x02:
                PicAnswerView guessView = new PicAnswerView(this);
                guessView.setGravity(Gravity.CENTER);
                layoutParams.setMargins(100, 20, 100, 6);
                guessView.setLayoutParams(layoutParams);
                guessView.bindData(answerData, answerData.getLevel());
                s1.addView(guessView);
                break;
            case 0x04:
                GuessQuestionView answerView = new GuessQuestionView(this);
                layoutParams.setMargins(90, 2, 90, 0);
                answerView.setGravity(Gravity.CENTER);
                answerView.setLayoutParams(layoutParams);
                answerView.bindData(answerData);
                s1.addView(answerView);
                break;
            default:
                break;
        }

        userInfoBar = findViewById(R.id.t1);
        // ViewModelProviders.of(this) returns the same model for this activity on later calls, so
        // running initViews again rebinds the existing model.
        userInfoBarViewModel = ViewModelProviders.of(this).get(UserInfoBarViewModel.class);
        UserInfoBarHelper.bindAndInit(this, userInfoBarViewModel, userInfoBar);

        // When comboLevel is positive and the answer level is exactly 4 above it, comboLevel moves
        // to the answer level + 1 and effect 9 plays instead of 0; for example comboLevel 3 and
        // level 7 give comboLevel 8.
        int comboCount = 0;
        int i = answerData.getLevel();

        if (comboLevel > 0 && i - comboLevel == 4) {
            comboLevel = answerData.getLevel() + 1;
            comboCount = 9;
        }

        ISoundEffectService soundEffectService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();

        if (soundEffectService != null) {
            soundEffectService.playEffect(comboCount, 0);
        }

        StatsReporter.reportSuccessPage("show", "success_page", answerData.getGameType());
    }

    /**
     * In new-user mode it sends a level request built from the ad position and level with a null
     * callback, then, if cash rewards are on, chooses a popup by level; otherwise it shows the
     * gold coin reward dialog.
     */
    private void showResultPopup() {
        if (UserStatus.isNewUserMode()) {
            int position = CoinConfigKeys.getAdPosition(answerData.getGameType(), answerData.getLevel());
            HttpClient.getInstance().request(ApiUrls.levelUrl(position, answerData.getLevel()), null);

            if (cashService != null && cashService.isRewardEnabled()) {
                // The step between red packets comes from preferences and defaults to 2.
                int count = (int) PrefsUtil.get(
                        "SP_KEY_IDIOM_ANSWER_POP_STEP", 2);

                int i = level;

                // With count 2: levels 1 and 5 show red packet type 1, level 2 the chip dialog, 15
                // and 25 a red packet type 0, 20 and 30 the chip dialog without red packet, 7 an
                // interstitial, and 3 and 4 nothing; with count 5, level 30 gives (30-5)%5 == 0
                // and 30%10 == 0, so the chip dialog with red packet.
                if (i == 1 || i == 5) {
                    // 关卡1和关卡5弹红包
                    showRedPacketDialog(1);
                } else if (i == 2) {
                    // 关卡2弹系统积分提示
                    showChipDialog(false);
                } else if (i > 5 && (i - 5) % count == 0 && i % 10 == 0) {
                    // 关卡5以后：每count关弹红包，恰逢10的倍数时弹积分(带红包)，其余10的倍数弹积分，其余关弹插屏广告
                    showChipDialog(true);
                } else if (i > 5 && (i - 5) % count == 0) {
                    showRedPacketDialog(0);
                } else if (i % 10 == 0) {
                    showChipDialog(false);
                } else if (i > 5) {
                    // 插屏广告
                    showInterstitialAd();
                }
            }
        } else {
            // Claiming the reward loads the game_success_interstitial ad and shows it once loaded;
            // the double-claim action does nothing here.
            resultDialog = new com.qihoo360.crazyidiom.common.dialog.GoldCoinRewardDialog(this, answerData.getGameType(), answerData.getLevel());
            resultDialog.setListener(new com.qihoo360.crazyidiom.common.dialog.GoldCoinRewardDialog.RewardActionListener() {
                @Override
                public void onReceive() {
                    // 领取，播放插屏广告
                    AdSdkManager.getInstance().loadInterstitialAd(GameSuccessActivity.this, "game_success_interstitial", new AdCallbackAdapter() {
                        @Override
                        public void onError(AdInfo adInfo, int i, String s) {
                            if (LogUtil.isDebug())
                                LogUtil.e("AdSimpleListener", "onError: [requestNative, code, message]");
                            super.onError(adInfo, i, s);
                        }

                        @Override
                        public void onAdClose(AdInfo adInfo) {
                            if (LogUtil.isDebug())
                                LogUtil.e("AdSimpleListener", "onAdClose: [requestNative]");
                            super.onAdClose(adInfo);
                        }

                        @Override
                        public void onAdLoaded(AdInfo adInfo, IInterstitialAdNative iInterstitialAdNative) {
                            super.onAdLoaded(adInfo, iInterstitialAdNative);
                            // Skips showing when the weak reference no longer holds the activity;
                            // otherwise the ad is shown on that activity.
                            if (activityRef.get() == null) {
                                if (LogUtil.isDebug()) LogUtil.e("AdSimpleListener", "initDialog: return");
                                return;
                            } else {
                                if (iInterstitialAdNative != null) {
                                    iInterstitialAdNative.show(activityRef.get(), null);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onDoubleReceive() {

                }
            });

            resultDialog.show();
        }
    }

    private void initServices() {
        // Either service can be null when the router cannot resolve it, and both are null-checked
        // where they are used.
        goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
    }

    private void bindClickListeners() {
        // Assigned here so the info-bar clicks are bound before initViews looks the same view up
        // again.
        userInfoBar = findViewById(R.id.t1);
        userInfoBar.setOnClickListener(R.id.q0, this::onGoldWithdrawClick);
        userInfoBar.setOnClickListener(R.id.p0, this::onMeClick);
        userInfoBar.setOnClickListener(R.id.L1, this::onVitalityClick);
        userInfoBar.setOnClickListener(R.id.r0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a positive cash amount this opens the coin task; otherwise it shows a red
                // envelope dialog for the current answer level.
                if (userInfoBar.getCurrentCashAmount() > 0) {
                    if (goldCoinService != null) goldCoinService.showCoinTask(GameSuccessActivity.this, true);
                } else {
                    new RedEnvelopeDialog(GameSuccessActivity.this, 1,
                            1, answerData.getLevel()).show();
                }
            }
        });
        userInfoBar.setOnClickListener(R.id.D, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onBackPressed, this only finishes and does not route to the home page.
                finish();
            }
        });
    }

    private void applyThemeByGameType() {
        if (UserStatus.isNewUserMode()) {
            setTheme(R.style.GamesSuccessNewUser);
        } else {
            // Outside new-user mode the answer data is read here, before super.onCreate, and it
            // also serves onCreate and showResultPopup; type 1 uses style b, types 2 and 3 style
            // a, and other types keep the activity's existing theme.
            answerData = getIntent().getParcelableExtra("ANSWER_DATA");
            int gameType = answerData.getGameType();

            switch (gameType) {
                case 0x01:
                    setTheme(R.style.b);
                    break;
                case 0x02:
                case 0x03:
                    setTheme(R.style.a);
                    break;
                default:
                    break;
            }
        }
    }

    private void onGoldWithdrawClick(View v) {
        StatsReporter.reportSuccessPage("click", "gold_withdraw", answerData.getGameType());
        playClickSound();
        Router.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
    }

    private void onMeClick(View v) {
        StatsReporter.reportSuccessPage("click", "me", answerData.getGameType());
        playClickSound();
        Router.getInstance().build("/settings/UserCenterActivity").navigation();
    }

    private void onVitalityClick(View v) {
        playClickSound();
        StatsReporter.reportSuccessPage("click", "vit", answerData.getGameType());
        IStrengthService strengthService = (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
        if (strengthService != null) {
            strengthService.showStrengthDialog(this);
        }
    }

    /**
     * Static so callers without an instance can play it; effect 8 is the sound used for clicks on
     * this page, and nothing plays when the router finds no sound service.
     */
    public static void playClickSound() {
        ISoundEffectService soundEffectService = (ISoundEffectService) Router.getInstance()
                .build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0);
        }
    }

    private void refreshUserAssets() {
        if (goldCoinService == null) return;
        // onSuccess shows the coin count from getCoinVersion and the cash amount from
        // getCoinValue, both with animation, and a failure leaves the bar unchanged.
        goldCoinService.addCoinListener(new SuccessFailureCallback() {
            @Override
            public void onSuccess() {
                // 更新金币信息
                int coinVersion = goldCoinService.getCoinVersion();
                userInfoBar.setCoinNumPlayAni(coinVersion);
                // 更新红包信息
                float money = goldCoinService.getCoinValue();
                userInfoBar.setCashNumPlayAni(money);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void showInterstitialAd() {
        IIdiomBarrierService idiomBarrierService = (IIdiomBarrierService) Router.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation();

        // The ad is requested only when the barrier service reports data and the page is not
        // finishing, and it is shown as soon as it loads.
        if (idiomBarrierService != null && idiomBarrierService.hasBarrierData()) {
            if (isFinishing()) return;
            AdSdkManager.getInstance().loadInterstitialAd(this, "game_success_interstitial", new AdCallbackAdapter() {
                @Override
                public void onError(AdInfo adInfo, int i, String s) {
                    super.onError(adInfo, i, s);
                    LogUtil.e("InterstitialAd", "onError: 插屏广告加载失败， msg = " + s + ", code = " + i);
                }

                @Override
                public void onAdLoaded(AdInfo adInfo, IInterstitialAdNative iInterstitialAdNative) {
                    super.onAdLoaded(adInfo, iInterstitialAdNative);
                    LogUtil.e("InterstitialAd", "onAdLoaded: 插屏广告加载成功");
                    if (iInterstitialAdNative != null) {
                        iInterstitialAdNative.show(GameSuccessActivity.this, null);
                    }
                }
            });
        }
    }

    private void showChipDialog(boolean andRedPop) {
        if (isFinishing()) return;
        // 显示系统积分弹窗
        IChipService chipService = (IChipService) Router.getInstance()
                .build("/chip/ChipServiceImpl").navigation();
        if (chipService != null) {
            // Passes andRedPop through together with the level field; true is used only when the
            // red packet step and a multiple of 10 fall on the same level.
            chipService.showChip(this, true, andRedPop, level);
        }
    }

    private void showRedPacketDialog(int eventType) {
        if (isFinishing()) return;

        // 获得动态配置
        int count = (int) PrefsUtil.get(CoinConfigKeys.getKey(84), 0);
        RedEnvelopeDialog dialog = new RedEnvelopeDialog(this,
                1, eventType,
                true, level, count);
        if (!dialog.isShowing()) {
            dialog.show();
            // The listener is set after show() and all of its callbacks are empty, so the dialog's
            // outcome changes nothing on this page.
            dialog.setListener(new RedPacketCallback() {
                @Override
                public void close() {

                }

                @Override
                public void addRedSuccess(int type, boolean isShake) {

                }

                @Override
                public void addRedFiled(int msg2, Exception reason) {

                }
            });
        }
    }
}
