/*
 * Shows the level-passed screen as a fragment inside a game container. The launching Intent
 * arrives as the "intent" argument, and handleIntent reads its combo level and answer data to fill
 * the level text, answer view and ad slot, play a sound and report statistics. onViewCreated runs
 * initView, then handleIntent, then the background setup, and finally reports and shows the
 * pass-success dialog. Next and close both move on to the following game fragment instead of
 * leaving the screen, and a settings button opens the settings activity.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.AnswerListAdapter;
import syratia.DialogState;
import syratia.StatsReporter;
import syratia.GameFlowHelper;
import syratia.Router;
import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.INoviceGuideService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.GuessQuestionView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.PicAnswerView;
import com.qihoo360.image_loader.ImageLoaderUtil;
import com.qihoo360.widget.view.GradientStrokeTextView;
import com.qihoo360.widget.view.recyclerview.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/idiom_solitaire/AnswerGameSuccessFragment")
public class AnswerGameSuccessFragment extends BaseExportFragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView; initView looks up child views in it, so it has to exist before
     * onViewCreated.
     */
    private View rootView;

    /**
     * Container that is passed to the novice-guide service together with the withdrawal progress
     * view.
     */
    private FrameLayout dialogContainer;

    private ImageView backgroundImage;
    private ImageView closeButton;
    private TextView levelText;
    private int level;

    private WithdrawalProgressView withdrawalProgressView;

    /**
     * Set only from the ANSWER_DATA extra in handleIntent; the stats call and the dialog step in
     * onViewCreated read it afterwards.
     */
    private GameAnswerData answerData;
    private int comboLevel;
    private ImageView settingsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.games_fragment_success, container, false);
        return rootView;
    }

    @Override
    public void onEnter() {
        super.onEnter();

        // 清理当前弹窗状态
        DialogState.currentDialog = "";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run first because handleIntent writes to levelText and looks up the next
        // button.
        initView();
        Bundle bundle = getArguments();
        if (bundle != null) {
            Intent intent = bundle.getParcelable("intent");
            handleIntent(intent);
        }
        // The background is set after the content is bound: in audit mode on the activity window,
        // otherwise on the H4 image view.
        setTheme();

        StatsReporter.reportGoldPop("show", "gold_pop", answerData.getGameType());

        LogUtil.e("gameFlow", "进入成功页面 : 闯关成功 弹窗显示");
        GameFlowHelper.showPassSuccessDialog(getActivity(), null);
    }

    private void handleIntent(Intent intent) {
        // Reads COMBO_LEVEL (default 0) and ANSWER_DATA, and in audit mode LEVEL (default 0),
        // which is also stored with setMixturePassedLevel; the next-level click computes the
        // following level from that stored value.
        comboLevel = intent.getIntExtra("COMBO_LEVEL", 0);
        answerData = intent.getParcelableExtra("ANSWER_DATA");
        if (UserStatus.isAuditMode()) {
            level = intent.getIntExtra("LEVEL", 0);
            GameFlowHelper.setMixturePassedLevel(level);
        } else {
            level = answerData.getLevel();
        }
        levelText.setText(getString(R.string.C, level));

        // 埋点: 过关成功
        Map<String, String> enterPairs = new HashMap<>();
        enterPairs.put("screen_success_N", "" + answerData.getLevel());
        StatsReporter.reportIdiomJielongMap(enterPairs);

        StatsReporter.reportEventWithLabel("show", "screen_success");
        // The next button is found through the fragment's findViewById; its tag holds the level
        // after this one, for example 8 after level 7.
        TextView nextButton = (GradientStrokeTextView) findViewById(R.id.B3);
        nextButton.setTag(answerData.getLevel() + 1);
        nextButton.setOnClickListener(this);
        // The ad callback may run after the host activity is gone, so it checks getActivity for
        // null and for finishing before it shows container e and puts the first ad view into the
        // cleared container c.
        AdSdkManager.getInstance().loadAd(getActivity(),"after_game_normal", new AdCallbackAdapter() {
            @Override
            public void onLoadedView(AdInfo info, List<View> adViews) {
                super.onLoadedView(info, adViews);
                if (null != getActivity() && ! getActivity().isFinishing()) {
                    View adContainer = findViewById(R.id.e);
                    ViewGroup adCiContainer = (ViewGroup) findViewById(R.id.c);
                    adContainer.setVisibility(View.VISIBLE);
                    adCiContainer.removeAllViews();
                    adCiContainer.addView(adViews.get(0));
                }
            }
        });
        // 加载答案
        FrameLayout answerLayout = (FrameLayout) findViewById(R.id.s1);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Types 1 and 3 show a two-column grid, type 2 a picture answer and type 4 a
        // guess-question view; other types add nothing.
        switch (answerData.getGameType()) {
            case 1:
            case 3: {
                RecyclerView recyclerView = new RecyclerView(getContext());
                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                recyclerView.setLayoutManager(layoutManager);
                AnswerListAdapter itemDelegate = new AnswerListAdapter(getContext());
                BaseRecyclerAdapter<String> adapter = itemDelegate;
                List<String> answerList = new ArrayList<>();
                // Caps the list at four: seven answers become the first four, two stay two, and a
                // null list leaves the grid empty.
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
                PicAnswerView picAnswerView = new PicAnswerView(getContext());
                picAnswerView.setGravity(Gravity.CENTER);
                params.setMargins(100, 20, 100, 6);
                picAnswerView.setLayoutParams(params);
                picAnswerView.bindData(answerData, answerData.getLevel());
                answerLayout.addView(picAnswerView);
                break;
            }
            case 4: {
                GuessQuestionView guessQuestionView = new GuessQuestionView(getContext());
                params.setMargins(90, 2, 90, 0);
                guessQuestionView.setGravity(Gravity.CENTER);
                guessQuestionView.setLayoutParams(params);
                guessQuestionView.bindData(answerData);
                answerLayout.addView(guessQuestionView);
                break;
            }
        }

        // 连击达到条件时播放特殊音效
        int soundEffectType = 0;
        int answerLevel = answerData.getLevel();
        // With answer level 15 and combo 11 the difference is 4, so effect 9 plays and comboLevel
        // becomes 16; any other difference, or a zero combo, plays effect 0.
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

    private void setTheme() {
        // Audit mode sets drawable f0 as the activity's window background; otherwise the same
        // drawable is loaded into backgroundImage through the fragment-aware loader.
        if (UserStatus.isAuditMode()) {
            Activity activity = getActivity();
            activity.getClass();
            ImageLoaderUtil.setWindowBackground(activity, R.drawable.f0);
        } else {
            ImageLoaderUtil.loadFragmentResource(this, backgroundImage, R.drawable.f0);
        }
    }

    private void checkToStartWithdrawalDialog() {
        // Runs only while attached to a live activity. The guide is shown at most once: the prefs
        // flag is written as true before it is attached, and only when the coin ratio is exactly
        // 1.0F.
        if (getActivity() == null || getActivity().isFinishing()) {
            if (LogUtil.isDebug()) {
                LogUtil.e("GameSuccessActivity", "checkToStartWithdrawalDialog: []");
            }
            return;
        }
        IGoldCoinService service = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        boolean isNewUserEligible = service != null && service.getCoinRatio() == 1.0F;
        boolean isFirst =  (Boolean) PrefsUtil.get("s_p_k_is_show_new_user_withdrawal_dialog", Boolean.FALSE);
        if (!isFirst && isNewUserEligible) {
            LogUtil.e("gameFlow", "进入成功页面 : 闯关成功 弹窗优先显示新人提现");
            PrefsUtil.put("s_p_k_is_show_new_user_withdrawal_dialog", Boolean.TRUE);

            // 通过新手引导 实现新手提现弹层
            INoviceGuideService guideService = (INoviceGuideService) Router.getInstance().build("/novice_guide/NoivceGuideService").navigation();
            if (guideService != null) {
                guideService.attachGuide(dialogContainer, withdrawalProgressView);
            }


        }
    }

    /**
     * Static helper that plays the same click effect 8 as onClick.
     */
    public static void playButtonClickedSoundEffect() {
        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.playEffect(8, 0);
        }
    }

    protected void initView() {
        backgroundImage = rootView.findViewById(R.id.H4);
        levelText = rootView.findViewById(R.id.m3);
        closeButton = rootView.findViewById(R.id.A0);
        withdrawalProgressView = rootView.findViewById(R.id.X6);
        dialogContainer = rootView.findViewById(R.id.z1);
        closeButton.setOnClickListener(this);
        // settingsButton is looked up through the fragment's findViewById instead of rootView like
        // the views above.
        settingsButton = (ImageView) findViewById(R.id.L6);
        settingsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The click sound plays once for every click.
        ISoundEffectService service = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.playEffect(8, 0);
        }
        // Next and close behave the same. The game type for the level after the stored
        // mixture-passed level is looked up (a stored 12 gives the type for 13), and the container
        // switches to that game fragment with false as the second argument.
        if (viewId == R.id.B3) {
            LogUtil.e("gameFlow", "跳转下一关卡 : 闯关成功 点击下一关按钮");

            // 进入下一关
            GameContainerFragment.nextGameFragment(GameFlowHelper.getDefaultType(GameFlowHelper.getMixturePassedLevel() + 1),false, this);

        } else if (viewId == R.id.A0) {
            LogUtil.e("gameFlow", "跳转下一关卡 : 闯关成功 点击关闭按钮");

            // 进入下一关
            GameContainerFragment.nextGameFragment(GameFlowHelper.getDefaultType(GameFlowHelper.getMixturePassedLevel() + 1),false, this);

        } else if (viewId == R.id.L6) {
            // Settings opens as a separate activity and is reported with an empty third label.
            Router.getInstance().build("/settings/SettingsActivity").navigation();
            StatsReporter.reportLevelPage("click", "setup", "");
        }
    }
}
