/*
 * Shows the level-passed screen for one finished round. It reads the answer data and combo level
 * from the launching intent, picks a theme from the game type, then shows the level number, the
 * round's answers and an ad, plays a sound and reports statistics. onCreate applies the theme
 * before super.onCreate, initViews then finds views and wires listeners, and bindContent fills the
 * content; onNewIntent runs bindContent again with the new intent. answerData is the shared state
 * that the click handlers and stats calls read for game type and level. Back, next and close all
 * route to the home page, with finish handed to NavDoneCallback.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.AnimatorChain;
import syratia.AnswerListAdapter;
import syratia.StatsReporter;
import syratia.GameFlowHelper;
import syratia.NavDoneCallback;
import syratia.Router;
import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.UserInfoBar;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.GuessQuestionView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.PicAnswerView;
import com.qihoo360.widget.view.GradientStrokeTextView;
import com.qihoo360.widget.view.recyclerview.BaseRecyclerAdapter;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
@Route(path = "/idiom_solitaire/AnswerGameSuccessActivity")
public class AnswerGameSuccessActivity extends BaseImmersiveActivity implements
        View.OnClickListener {

    /**
     * Combo count from the COMBO_LEVEL extra, 0 when absent; bindContent compares it with the
     * answer level to choose the sound effect.
     */
    private int comboLevel;
    /**
     * Parcelable from ANSWER_DATA. It is read in applyTheme outside audit mode and in onCreate in
     * audit mode, then read again by bindContent; click handlers and stats calls dereference it
     * for game type and level.
     */
    private GameAnswerData answerData;

    private ImageView closeButton;
    private TextView levelText;

    /**
     * Both service fields come from router lookups in initServices and can be null when a route
     * resolves nothing, which is why their uses check for null.
     */
    private IGoldCoinService goldCoinService;
    private ICashService cashService;
    private UserInfoBar userInfoBar;
    private WithdrawalProgressView withdrawalProgressView;
    /**
     * Level shown in levelText: the LEVEL extra in audit mode, otherwise answerData's own level.
     */
    private int level;

    @Override
    public void onBackPressed() {
        // Back always goes to the home page, not to the previous screen; finish is wrapped in
        // NavDoneCallback, so this activity closes through the navigation callback.
        Router.getInstance().build("/home_page/HomeActivity").navigation(this,
                new NavDoneCallback(AnswerGameSuccessActivity.this::finish));
    }

    private com.qihoo360.crazyidiom.common.dialog.GoldCoinRewardDialog dialog;

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Every click plays effect 8 first, if a sound service resolves, before the code branches
        // on the view id.
        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.playEffect(8, 0);
        }
        if (viewId == R.id.f0) {
            StatsReporter.reportSuccessPage("click", "back", answerData.getGameType());
            onBackPressed();
        } else if (viewId == R.id.B3) {
            // Next (B3) and close (A0) both return home with showInterAd set to true and differ
            // only in their log line; the f0 back path sends no such flag.
            LogUtil.e("gameFlow", "跳转下一关卡 : 闯关成功 点击下一关按钮");
            Router.getInstance().build("/home_page/HomeActivity")
                    .withBoolean("showInterAd", true)
                    .navigation(this, new NavDoneCallback(AnswerGameSuccessActivity.this::finish));
        } else if (viewId == R.id.A0) {
            LogUtil.e("gameFlow", "跳转下一关卡 : 闯关成功 点击关闭按钮");
            Router.getInstance().build("/home_page/HomeActivity")
                    .withBoolean("showInterAd", true)
                    .navigation(this, new NavDoneCallback(AnswerGameSuccessActivity.this::finish));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The class loader has to be set before any getParcelableExtra call, including the one in
        // applyTheme, so that GameAnswerData can be unparceled.
        getIntent().setExtrasClassLoader(getClassLoader());
        // The theme is chosen before super.onCreate and setContentView so that the inflated layout
        // uses it.
        applyTheme();

        super.onCreate(savedInstanceState);
        // In audit mode applyTheme never reads the extras, so answerData is loaded here; if it is
        // missing, the activity finishes and returns before inflating anything.
        if (UserStatus.isAuditMode()) {
            answerData = getIntent().getParcelableExtra("ANSWER_DATA");
            if (answerData == null && ! isFinishing()) {
                finish();
                return;
            }
        }
        // initViews must run after setContentView because it looks up views, and before
        // bindContent, which writes into levelText.
        setContentView(R.layout.games_activity_answer_success);
        initViews();
        bindContent();

        StatsReporter.reportGoldPop("show", "gold_pop", answerData.getGameType());

        // 新用户提现弹窗
        if (shouldShowNewUserDialog()) {
            // This branch is taken when the coin ratio is exactly 1.0 and the prefs flag is still
            // false. It only writes a log, and the pass-success dialog from GameFlowHelper is
            // skipped.
            LogUtil.e("gameFlow", "进入成功页面 : 闯关成功 弹窗优先显示新人提现");
        } else {
            LogUtil.e("gameFlow", "进入成功页面 : 闯关成功 弹窗显示");
            GameFlowHelper.showPassSuccessDialog(this, null);
        }
    }

    private WeakReference<Activity> selfRef = new WeakReference<Activity>(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the animator chain and dismisses the reward dialog if it is still showing, so
        // no dialog window outlives the activity.
        AnimatorChain.release();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() is replaced first, so bindContent reads the extras of the new intent.
        super.onNewIntent(intent);
        setIntent(intent);
        bindContent();
    }

    /**
     * Fills the level text, the answer view and the ad slot from the intent extras. It runs again
     * on every new intent, and each run replaces the answer view in its container.
     */
    private void bindContent() {

        // Each call reads COMBO_LEVEL, ANSWER_DATA and LEVEL again from whatever getIntent
        // returns, so comboLevel and answerData are replaced rather than merged.
        Intent intent = getIntent();
        comboLevel = intent.getIntExtra("COMBO_LEVEL", 0);
        answerData = getIntent().getParcelableExtra("ANSWER_DATA");
        // In audit mode the LEVEL extra (default 0) is also stored through
        // GameFlowHelper.setMixturePassedLevel.
        if (UserStatus.isAuditMode()) {
            level = getIntent().getIntExtra("LEVEL", 0);
            GameFlowHelper.setMixturePassedLevel(level);
        } else {
            level = answerData.getLevel();
        }
        levelText.setText(getString(R.string.C, level));
        findViewById(R.id.f0).setOnClickListener(this);

        // 埋点: 过关成功
        Map<String, String> enterPairs = new HashMap<>();
        enterPairs.put("screen_success_N", "" + answerData.getLevel());
        StatsReporter.reportIdiomJielongMap(enterPairs);

        StatsReporter.reportEventWithLabel("show", "screen_success");
        TextView nextButton = (GradientStrokeTextView) findViewById(R.id.B3);
        // The next button's tag holds the following level, for example 7 after passing level 6;
        // onClick here does not read it.
        nextButton.setTag(answerData.getLevel() + 1);
        nextButton.setOnClickListener(this);
        // The ad arrives asynchronously. The callback drops it if the activity is finishing;
        // otherwise it shows container e, clears container c so repeated loads do not stack, and
        // adds only the first ad view.
        AdSdkManager.getInstance().loadAd(this,"after_game_normal", new AdCallbackAdapter() {
            @Override
            public void onLoadedView(AdInfo info, List<View> adViews) {
                super.onLoadedView(info, adViews);
                if (!AnswerGameSuccessActivity.this.isFinishing()) {
                    View adContainer = findViewById(R.id.e);
                    ViewGroup adCiContainer = findViewById(R.id.c);
                    adContainer.setVisibility(View.VISIBLE);
                    adCiContainer.removeAllViews();
                    adCiContainer.addView(adViews.get(0));
                }
            }
        });
        // 加载答案
        FrameLayout answerLayout = (FrameLayout) findViewById(R.id.s1);

        // One params object serves whichever answer view gets built, and each case sets its own
        // margins in pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        answerLayout.removeAllViews();
        // Types 1 and 3 show a two-column word grid, type 2 a picture answer and type 4 a
        // guess-question view; any other type leaves the container empty.
        switch (answerData.getGameType()) {
            case 1:
            case 3: {
                RecyclerView recyclerView = new RecyclerView(this);
                GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
                recyclerView.setLayoutManager(layoutManager);
                AnswerListAdapter itemDelegate = new AnswerListAdapter(this);
                BaseRecyclerAdapter<String> adapter = itemDelegate;
                List<String> answerList = new ArrayList<>();
                // At most four answers are shown. A list of 6 yields its first 4 (two rows of
                // two), a list of 3 is copied whole, and a null list gives an empty grid.
                if (answerData.getAnswerList() != null && answerData.getAnswerList().size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        answerList.add(answerData.getAnswerList().get(i));
                    }
                } else if (answerData.getAnswerList() != null) {
                    answerList.addAll(answerData.getAnswerList());
                }
                adapter.setData(answerList);
                recyclerView.setAdapter(adapter);
                params.setMargins(100, 0, 100, 0);
                recyclerView.setLayoutParams(params);
                answerLayout.addView(recyclerView);
                break;
            }
            case 2: {
                PicAnswerView picAnswerView = new PicAnswerView(this);
                picAnswerView.setGravity(Gravity.CENTER);
                params.setMargins(100, 20, 100, 6);
                picAnswerView.setLayoutParams(params);
                picAnswerView.bindData(answerData, answerData.getLevel());
                answerLayout.addView(picAnswerView);
                break;
            }
            case 4: {
                GuessQuestionView guessQuestionView = new GuessQuestionView(this);
                params.setMargins(90, 2, 90, 0);
                guessQuestionView.setGravity(Gravity.CENTER);
                guessQuestionView.setLayoutParams(params);
                guessQuestionView.bindData(answerData);
                answerLayout.addView(guessQuestionView);
                break;
            }
        }

        userInfoBar = findViewById(R.id.t1);

        // 连击达到条件时播放特殊音效
        int soundEffectType = 0;
        int answerLevel = answerData.getLevel();
        // The special effect fires only when comboLevel is positive and exactly 4 below the answer
        // level. Level 10 with combo 6 plays effect 9 and sets comboLevel to 11; level 10 with
        // combo 5 keeps effect 0.
        if (comboLevel > 0) {
            if (answerLevel - comboLevel == 4) {
                comboLevel = answerLevel += 1;
                soundEffectType = 9;
            }
        }
        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.playEffect(soundEffectType, 0);
        }

        // success_page 成功页面 : 显示次数
        StatsReporter.reportSuccessPage("show", "success_page", answerData.getGameType());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both refreshes run on every resume, so the wallet and the withdrawal progress show
        // changes made on screens opened from here.
        refreshWallet();
        refreshWithdrawalProgress();

    }

    private void refreshWithdrawalProgress() {
        if (!isFinishing()) {
            if (withdrawalProgressView != null) {
                withdrawalProgressView.refreshUI();
            }
        }
    }

    /**
     * Outside audit mode this is the first read of ANSWER_DATA and sets answerData. Type 1 uses
     * style b, types 2 and 3 use style a, and any other type keeps the current theme.
     */
    private void applyTheme() {
        if (UserStatus.isAuditMode()) {
            setTheme(R.style.GamesSuccessNewUser);
            return;
        }
        answerData = getIntent().getParcelableExtra("ANSWER_DATA");
        switch (answerData.getGameType()) {
            case 1:
                setTheme(R.style.b);
                break;
            case 2:
            case 3:
                setTheme(R.style.a);
                break;

        }
    }

    private void bindClickListeners() {
        userInfoBar = findViewById(R.id.t1);
        userInfoBar.setOnClickListener(R.id.q0, this::onGoldWithdrawClick     );
        userInfoBar.setOnClickListener(R.id.p0, this::onUserCenterClick       );
        userInfoBar.setOnClickListener(R.id.L1, this::onStrengthClick         );
        userInfoBar.setOnClickListener(R.id.r0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A positive cash amount opens the coin task through the gold-coin service, if one
                // resolved; zero or less opens a RedEnvelopeDialog with the current level.
                if (userInfoBar.getCurrentCashAmount() > 0) {
                    if (goldCoinService != null) {
                        goldCoinService.showCoinTask(AnswerGameSuccessActivity.this, true);
                    }
                } else {
                    new com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog(
                            AnswerGameSuccessActivity.this,
                            1,
                            1,
                            answerData.getLevel()).show();
                }
            }
        });
    }


    private void initServices() {
        goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
    }

    private void  refreshWallet() {
        // 处理金币和现金的显示
        if (goldCoinService != null) {
            // A new listener is added on each resume. On success the bar animates to the service's
            // coin version and coin value; failure does nothing.
            goldCoinService.addCoinListener(new SuccessFailureCallback() {

                @Override
                public void onSuccess() {
                    // 金币变化
                    int coinVersion = goldCoinService.getCoinVersion();
                    userInfoBar.setCoinNumPlayAni(coinVersion);

                    // 现金变化
                    float coinValue = goldCoinService.getCoinValue();
                    userInfoBar.setCashNumPlayAni(coinValue);
                }

                @Override
                public void onFailure() {
                }
            });
        }
    }
    private void onUserCenterClick(View v) {
        StatsReporter.reportSuccessPage("click", "me", answerData.getGameType());
        playClickSoundEffect();
        Router.getInstance().build("/settings/UserCenterActivity").navigation();
    }
    private void onGoldWithdrawClick(View view) {
        StatsReporter.reportSuccessPage("click", "gold_withdraw", answerData.getGameType());
        playClickSoundEffect();
        Router.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
    }
    private void onStrengthClick(View v) {
        playClickSoundEffect();
        StatsReporter.reportSuccessPage("click", "vit", answerData.getGameType());
        IStrengthService service = (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
        if (service != null) {
            service.showStrengthDialog(this);
        }
    }

    private boolean isNewUserEligible() {
        IGoldCoinService service = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // A missing service counts as not eligible; otherwise the coin ratio must equal 1.0F
        // exactly.
        return service != null && service.getCoinRatio() == 1.0F;
    }

    private boolean shouldShowNewUserDialog() {
        return isNewUserEligible() && !isNewUserDialogShown();
    }

    public boolean isNewUserDialogShown() {
        // The flag defaults to false, so the new-user dialog counts as not yet shown until
        // something writes this key.
        return (Boolean) PrefsUtil.get("s_p_k_is_show_new_user_withdrawal_dialog", Boolean.FALSE);
    }

    /**
     * Static so it can be called without an instance; it plays the same effect 8 as onClick.
     */
    public static void playClickSoundEffect() {
        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.playEffect(8, 0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Called from onCreate after setContentView. initServices runs before bindClickListeners, so
     * the services are set before any bar click can reach them.
     */
    protected void initViews() {
        levelText = findViewById(R.id.m3);
        closeButton = findViewById(R.id.A0);
        withdrawalProgressView = findViewById(R.id.X6);
        closeButton.setOnClickListener(this);

        initServices();
        bindClickListeners();
    }
}
