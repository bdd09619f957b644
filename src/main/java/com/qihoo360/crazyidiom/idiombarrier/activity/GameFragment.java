/*
 * Runs one idiom-chain level screen in either mixture mode or standalone mode, as reported by
 * UserStatus.isMixtureMode(). onViewCreated first looks up the views and sets their mode-dependent
 * visibility, then resets and restores the shared GameManager singleton and observes level, combo
 * and clear-requirement LiveData, and finally posts loading of the level named in the argument
 * Intent. When GameViewModel publishes a level, the controller is bound to the board and candidate
 * grid, and each requirement update either takes the pass path or deducts strength. The
 * controller's state passes through the saved-instance Bundle and is cleared when the fragment is
 * destroyed.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.AnimatorChain;
import syratia.DialogState;
import syratia.StatsReporter;
import syratia.GameFlowHelper;
import syratia.GameManager;
import syratia.LevelPassEvent;
import syratia.LevelProgress;
import syratia.Router;
import syratia.TaskReporter;
import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ClickFilter;
import com.qihoo.utils.DateUtils2;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.AnswerComboLayout;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.HintView;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.GameViewModel;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelClearRequirement;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.ComboTracker;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.data.LevelInfo;

/**
 * Implements HintView callbacks for hints and speech, click handling for the settings and home
 * buttons, and ResultCallback<Float> so it can be handed to the gold-coin service.
 */
@Route(path = "/idiom_solitaire/GameFragment")
public class GameFragment extends BaseExportFragment implements HintView.HintClickListener, View.OnClickListener, ResultCallback<Float> {
    private GridLayout boardLayout;
    private GridView candidateGrid;
    private GameManager gameController;
    private HintView hintView;
    private ProgressBar comboProgress;
    private ImageView comboIcon;
    private TextView comboText;
    private TextView levelText;
    private GameViewModel viewModel;
    private View rootView;
    private AnswerComboLayout comboLayout;
    private WithdrawalProgressView withdrawalProgressView;
    /**
     * Holds the running combo countdown so the next combo update can stop it before starting
     * another.
     */
    private ValueAnimator comboAnimator;
    private IGoldCoinService goldCoinService;

    /**
     * In standalone mode this comes from the Intent's LEVEL extra; in mixture mode it is rewritten
     * to the mixture passed level plus one each time a level arrives. It drives the level label,
     * ad preload, hint view and level reports.
     */
    private int currentLevel;

    /**
     * The Intent is kept in the arguments Bundle under "intent", so it survives fragment
     * recreation; onViewCreated reads it back and passes it to handleIntent.
     */
    public static GameFragment getInstance(Intent intent) {
        GameFragment fragment = new GameFragment();
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created lazily and scoped to this fragment, so every caller, including the posted runnable
     * in handleIntent, gets the same instance whose LiveData initViewModel observes.
     */
    private GameViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this, new GameViewModel.GameViewModelFactory(getActivity().getApplication())).get(GameViewModel.class);
        }
        return viewModel;
    }

    private void onComboUpdate(ComboTracker comboTracker) {
        // Listeners are removed before cancel because ValueAnimator.cancel also delivers
        // onAnimationEnd, which would otherwise reset the combo state the new update is about to
        // show.
        if (comboAnimator != null) {
            comboAnimator.removeAllUpdateListeners();
            comboAnimator.removeAllListeners();
            comboAnimator.cancel();
        }
        // A null tracker or one without a combo hides the icon, text and progress bar and leaves
        // no animator running.
        if (comboTracker == null || !comboTracker.hasCombo()) {
            comboIcon.setVisibility(View.GONE);
            comboText.setVisibility(View.GONE);
            comboProgress.setVisibility(View.GONE);
            return;
        }
        comboIcon.setVisibility(View.VISIBLE);
        comboText.setVisibility(View.VISIBLE);
        comboProgress.setProgress(0);
        // Only an enabled tracker gets the timed bar; otherwise the count is shown without a
        // countdown.
        if (comboTracker.enabled) {
            comboProgress.setVisibility(View.VISIBLE);
            // Runs from 0 to 100 over 5000 ms, so the bar advances about one step every 50 ms.
            // When it completes uncancelled, the singleton's combo state is reset.
            comboAnimator = ValueAnimator.ofInt(0, 100);
            comboAnimator.setDuration(5000);
            comboAnimator.addUpdateListener(animation -> {
                int progress = (int) animation.getAnimatedValue();
                // The update listener guards against the progress field being null while frames
                // are still delivered.
                if (comboProgress != null) {
                    comboProgress.setProgress(progress);
                }
            });
            comboAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    GameManager.getInstance().resetComboState();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            comboAnimator.start();
        } else {
            comboProgress.setVisibility(View.GONE);
        }

        // The combo count is formatted into the label, then both scales run 0 to 2 to 1 together
        // over 300 ms, giving a pop that overshoots and settles.
        comboText.setText(getString(R.string.R, comboTracker.getCurrentCombo()));
        AnimatorChain.create()
                .play(ObjectAnimator.ofFloat(comboText, "scaleX", 0, 2, 1))
                .with(ObjectAnimator.ofFloat(comboText, "scaleY", 0, 2, 1))
                .setDuration(300)
                .start();
    }

    /**
     * A null requirement is ignored. A finished one reports the pass, posts a LevelPassEvent and
     * then advances. An unfinished one costs one strength, but only outside mixture mode.
     */
    private void onPassLimitReceive(LevelClearRequirement limit) {
        if (limit == null) {
            return;
        }
        if (limit.isFinished()) {
            StatsReporter.reportEventWithLabel("_ZS_fkdcy_gg", "pass");
            StatsReporter.reportIdiomJielongType("pass", "");
            StatsReporter.reportIdiomJielongType("return", "screen_success_" + limit.getLevel());

            // The event is posted on the default EventBus before either mode-specific branch runs.
            org.greenrobot.eventbus.EventBus.getDefault().post(new LevelPassEvent(limit.getLevel()));
            // Game type 1, the idiom list and the level travel to the success screen as
            // ANSWER_DATA in standalone mode.
            GameAnswerData data = new GameAnswerData();
            data.setGameType(1);
            data.setAnswerList(limit.getIdiomList());
            data.setLevel(limit.getLevel());
            if (UserStatus.isMixtureMode()) {
                GameFlowHelper.showLevelReward(limit.getLevel(), 1);
                // Recording currentLevel as passed makes the next game type get chosen for the
                // following level; for example, currentLevel 5 stores 5 and asks
                // getDefaultType(6).
                GameFlowHelper.setMixturePassedLevel(currentLevel);
                //new_user_pass_game_that_day
                long enterAppTime = (Long) PrefsUtil.get("s_p_k_new_user_enter_app_time", 0L);
                if (enterAppTime != 0 && DateUtils2.isToday(enterAppTime)) {
                    StatsReporter.reportKeyBehavior("new_user_pass_game_that_day", "user_action13", "return");
                    TaskReporter.getInstance().reportTask(13, String.valueOf(currentLevel));
                }
                GameContainerFragment.nextGameFragment(GameFlowHelper.getDefaultType(GameFlowHelper.getMixturePassedLevel() + 1), true, this);
                AnswerGameBean answerGameBean = new AnswerGameBean();
                answerGameBean.addCombo();
                StatsReporter.reportGamePage("return", "screen_success_" + currentLevel, "idiom_jielong");
            } else {
                // Standalone mode opens the success activity with no transition animation and
                // passes the cleared level as COMBO_LEVEL.
                Router.getInstance().build("/idiom_solitaire/GameSuccessActivity")
                        .withParcelable("ANSWER_DATA", data)
                        .withInt("COMBO_LEVEL", limit.getLevel())
                        .withTransition(0, 0)
                        .navigation(getContext());
            }
        } else {
            if (!UserStatus.isMixtureMode()) {
                IStrengthService strengthService = (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
                strengthService.addStrength(-1);
            }
        }
    }

    @Override
    public void addHint() {
        if (ClickFilter.isFastClick()) {
            return;
        }
        GameFlowHelper.stopSpeech();
        if (UserStatus.isMixtureMode()) {
            StatsReporter.reportGamePage("click", "hint", "idiom_jielong");
        }
        AdSdkManager.getInstance().loadRewardVideo(getActivity(), "game_hint", new AdCallbackAdapter() {
            @Override
            public void onReward(AdInfo adInfo) {
                super.onReward(adInfo);
                GameManager controller = GameManager.getInstance();
                controller.fillSelectedWithAnswer();
            }
        });
    }

    /**
     * The work is posted to a Handler on the calling thread's looper, so it runs after
     * onViewCreated has returned and the LiveData observers are registered.
     */
    public void handleIntent(Intent intent) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Mixture mode deducts one strength and loads the level after the passed count for
                // type 1; for example, 7 passed loads 8. The local currentLevel shadows the field,
                // which the level observer sets later.
                if (UserStatus.isMixtureMode()) {
                    AnswerGameBean answerGameBean = new AnswerGameBean();
                    answerGameBean.checkCombo();
                    IStrengthService strengthService = (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
                    if (strengthService != null) {
                        strengthService.addStrength(-1);
                    }
                    GameViewModel viewModel = getViewModel();
                    int currentLevel = LevelProgress.getPassedLevel(1) + 1;
                    viewModel.loadLevel(currentLevel);
                    int gameType = intent.getIntExtra("key_show_game_success_dialog", -1);
                    // A positive key_show_game_success_dialog extra also opens home with a reward.
                    if (gameType > 0) {
                        GameFlowHelper.openHomeWithReward(getActivity(), 1);
                    }
                } else {
                    GameViewModel viewModel = getViewModel();
                    // LEVEL defaults to 1. The field is set before loadLevel so the observer's
                    // label and hint use this level.
                    int level = intent.getIntExtra("LEVEL", 1);
                    currentLevel = level;
                    viewModel.loadLevel(level);
                }
            }
        });
    }

    /**
     * Must run before initViewModel, because the level observer writes to levelText and hintView
     * found here.
     */
    protected void initView() {
        boardLayout = rootView.findViewById(R.id.n1);
        candidateGrid = rootView.findViewById(R.id.x);
        candidateGrid.setSelector(new ColorDrawable(0));
        ImageView settingBtn = rootView.findViewById(R.id.D);
        ImageView homeBtn = rootView.findViewById(R.id.P2); //主页按钮
        hintView = rootView.findViewById(R.id.J1);
        hintView.setHintClickListener(this);
        comboProgress = rootView.findViewById(R.id.G0);
        comboIcon = rootView.findViewById(R.id.H0);
        comboText = rootView.findViewById(R.id.F0);
        levelText = rootView.findViewById(R.id.D5);
        ViewGroup titleLayoutTask = rootView.findViewById(R.id.P6);
        Group titleLayout = rootView.findViewById(R.id.x1);
        RedPackageNumView titleRight = rootView.findViewById(R.id.q4);
        withdrawalProgressView = rootView.findViewById(R.id.M6);
        ImageView bg = rootView.findViewById(R.id.H);
        // Mixture mode hides the title, settings and home controls and draws the background either
        // on the window or into the image view. Standalone mode hides the task title instead and
        // wires the buttons to onClick.
        if (UserStatus.isMixtureMode()) {
            comboLayout = rootView.findViewById(R.id.Q6);
            comboLayout.setGameType(1);
            comboLayout.setClickComboViewListener(() -> {
                StatsReporter.reportIdiomJielongAttr("click", "red_envelope", new AnswerGameBean().getComboOkCount() > 0 ? "1" : "0");
            });
            titleRight.setVisibility(View.GONE);
            titleLayout.setVisibility(View.GONE);
            settingBtn.setVisibility(View.GONE);
            homeBtn.setVisibility(View.GONE);
            if (UserStatus.useActivityBackground()) {
                com.qihoo360.image_loader.ImageLoaderUtil.setWindowBackground(getActivity(), R.drawable.f0);
            } else {
                com.qihoo360.image_loader.ImageLoaderUtil.loadFragmentResource(this, bg, R.drawable.f0);
            }

        } else {
            titleLayoutTask.setVisibility(View.GONE);
            titleLayout.setVisibility(View.VISIBLE);
            settingBtn.setVisibility(View.VISIBLE);
            homeBtn.setVisibility(View.VISIBLE);
            titleRight.setVisibility(View.VISIBLE);
            settingBtn.setOnClickListener(this);
            homeBtn.setOnClickListener(this);
            com.qihoo360.image_loader.ImageLoaderUtil.loadFragmentResource(this, bg, R.drawable.f0);
        }
        StatsReporter.reportIdiomJielongType("show", "idiom_jielong");

        GameTitleLayout gameTitleLayout = findViewById(R.id.u1);
        gameTitleLayout.setGameType(1);
        if (UserStatus.isTitleHidden()) {
            gameTitleLayout.setVisibility(View.GONE);
        } else {
            gameTitleLayout.setVisibility(View.VISIBLE);
        }
        // The gold-coin service may be absent, so the amount fetch is skipped when navigation
        // returns null. Results come back through onResult.
        goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            goldCoinService.fetchCoinAmount(this);
        }

    }


    protected void initViewModel(Bundle savedInstanceState) {
        gameController = GameManager.getInstance();
        // Clearing first drops any previous level's state held by the singleton. The restore then
        // reapplies saved state; on first creation savedInstanceState is null.
        gameController.clear();
        gameController.onRestoreState(savedInstanceState);
        getViewModel().getLevelLiveData().observe(this, levelInfo -> {
            // An overflowing level or bad level data shows a toast and returns without binding, so
            // the board stays unbound.
            if (levelInfo == null) {
                return;
            }
            if (levelInfo.levelOverflow) {
                ToastUtils.showShort(getContext(), getResources().getString(R.string.w));
                return;
            }
            if (levelInfo.levelDataError) {
                ToastUtils.showShort(getContext(), getResources().getString(R.string.Z));
                return;
            }
            gameController.bind(this, boardLayout, candidateGrid, levelInfo);
            // In mixture mode the displayed level comes from the mixture passed count; standalone
            // mode keeps the level loaded in handleIntent.
            if (UserStatus.isMixtureMode()) {
                // In mixture mode the level shown is recomputed from the mixture passed level on
                // every level delivery.
                currentLevel = GameFlowHelper.getMixturePassedLevel() + 1;
            }
            GameFlowHelper.preloadAdByLevel(getActivity(), currentLevel);
            levelText.setText(getString(R.string.X, currentLevel));
            hintView.updateByScore(currentLevel);
        });
        // The combo observer is registered only outside mixture mode, so the countdown bar never
        // runs in mixture mode.
        if (!UserStatus.isMixtureMode()) {
            gameController.getComboLiveData().observe(this, comboTracker -> {
                onComboUpdate(comboTracker);
            });
        }
        gameController.getRequirementLiveData().observe(this, levelClearLimit -> {
            onPassLimitReceive(levelClearLimit);
        });
    }


    /**
     * Logs the pass and hands only the answer data to the container, which shows the success
     * fragment.
     */
    public void jumpSuccessActivity(GameAnswerData answerData, LevelClearRequirement levelClearLimit) {
        LogUtil.e("gameFlow", "成语接龙: 闯关成功 ");
        GameContainerFragment.jumpToSuccessFragment(this, answerData);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 needs no action. For code 2, both OK and CANCELED resume the paused game.
        if (requestCode == 1) {

        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                gameController.resumeGame();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The sound effect plays for every click, before the id is checked.
        ISoundEffectService soundService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundService != null) {
            soundService.playEffect(8, 0L);
        }
        // The settings id and the task-title id both act as back, and only while the fragment is
        // attached to an activity.
        if (id == R.id.D || id == R.id.P6) {
            StatsReporter.reportIdiomJielongType("click", "back");
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }

        }
        if (id == R.id.P2) {//自定义主页按钮
            StatsReporter.reportIdiomJielongType("click", "home");
            Router.getInstance().build("/home_page/HomeActivity").navigation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The start-game behaviour is reported on every view creation, and the layout is chosen by
     * mode.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatsReporter.reportKeyBehavior("start_game", "user_action2", "return");
        if (UserStatus.isMixtureMode()) {
            rootView = inflater.inflate(R.layout.games_fragment_solitaire, container, false);
        } else {
            rootView = inflater.inflate(R.layout.games_fragment_solitaire_single, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the singleton keeps a later fragment from inheriting this level's board.
        // fetchCoinRate is then requested with this fragment as the callback.
        GameManager.getInstance().clear();
        if (goldCoinService != null) {
            goldCoinService.fetchCoinRate(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        if (UserStatus.isMixtureMode()) {
            StatsReporter.setCurPage("idiome_jielong");
            StatsReporter.reportGamePage("show", "game_page", "idiom_jielong");
        }
        // The speech text is stored in DialogState before the delayed start, so other code can
        // read what is pending.
        DialogState.pendingSpeechText = getString(R.string.D);
        GameFlowHelper.startSpeechDelayed(DialogState.pendingSpeechText);
    }

    @Override
    public void onLeave() {
        super.onLeave();
        StatsReporter.setPrePage("idiome_jielong", null);
        GameFlowHelper.stopSpeech();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved here and restored both in initViewModel and in onViewStateRestored.
        GameManager.getInstance().saveState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order is required: views must exist before the observers use them, and observers
        // must be registered before handleIntent posts the level load.
        initView();
        initViewModel(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Intent data = bundle.getParcelable("intent");
            if (data != null) {
                handleIntent(data);
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // This callback runs after onViewCreated, so saved state is applied a second time after
        // initViewModel's clear and restore.
        GameManager.getInstance().onRestoreState(savedInstanceState);

    }

    @Override
    public void showHint() {
        if (ClickFilter.isFastClick()) {
            return;
        }
        GameFlowHelper.stopSpeech();
        GameManager controller = GameManager.getInstance();
        controller.fillSelectedWithAnswer();
        if (UserStatus.isMixtureMode()) {
            StatsReporter.reportGamePage("click", "hint", "idiom_jielong");
        }
    }

    @Override
    public void startTTS() {
        GameFlowHelper.startSpeechDelayed(getString(R.string.D));
    }

    @Override
    public void stopTTS() {
        // Stopping is delayed by 600 ms rather than done at once.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameFlowHelper.stopSpeech();
            }
        }, 600L);
    }

    @Override
    public void onResult(int what, Exception e, Float aFloat) {

    }
}
