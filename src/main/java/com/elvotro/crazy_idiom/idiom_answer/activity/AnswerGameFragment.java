/*
 * Fragment that shows one quiz question and serves as the AnswerGameView for an
 * AnswerPresenterImpl. onViewCreated registers with EventBus, builds the presenter, feeds it the
 * intent stored in the arguments, looks up the gold-coin service, binds the views and then calls
 * presenter.start. The presenter calls back into refreshUi, the dialog methods and the navigation
 * methods. Taps on an option call checkAnswer, the look-answer button shows the answer only after
 * a rewarded video pays out, and onEnter and onLeave resume and pause the presenter. The last
 * question bean is kept so refreshTipUI can redraw the tip area when coin results come back.
 */
package com.elvotro.crazy_idiom.idiom_answer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.AnswerGameView;
import syratia.AnswerPresenter;
import syratia.AnswerPresenterImpl;
import syratia.CoinConfigKeys;
import syratia.DelayedDialog;
import syratia.StatsReporter;
import syratia.FinishOnNavigationCallback;
import syratia.GameEvent;
import syratia.GameFlowHelper;
import syratia.ReviveDialog;
import syratia.Router;
import syratia.UserStatus;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazy_idiom.idiom_answer.view.AnswerOptionsLayout;
import com.elvotro.crazy_idiom.idiom_answer.view.CoinDrawLayout;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog;
import com.qihoo360.crazyidiom.common.interfaces.INoviceGuideService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.AnswerComboLayout;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.image_loader.ImageLoaderUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/idiom_answer/AnswerGameFragment")
public class AnswerGameFragment extends BaseExportFragment implements View.OnClickListener,
        AnswerGameView, AnswerOptionsLayout.OnChooseListener, ResultCallback<Float> {
    /**
     * Captured in onAttach and used for dialogs, ads and navigation, so those calls need the
     * fragment to be attached.
     */
    private Activity hostActivity;
    private AnswerPresenter presenter;
    private TextView numberText;

    private RedPackageNumView redPackageNumView;
    private TextView questionText;
    private LinearLayout errorLayout;
    private ViewGroup lookAnswerView;
    private Button startButton;
    private AnswerOptionsLayout optionsLayout;
    private DelayedDialog waitDialog;
    private ReviveDialog reviveDialog;
    private View rootView;
    private AnswerComboLayout comboLayout;
    private CoinDrawLayout coinDrawLayout;
    /**
     * Looked up through the router in onViewCreated and may be null; every use checks for null.
     */
    IGoldCoinService goldCoinService;

    private WithdrawalProgressView withdrawalProgressView;
    /**
     * The last bean given to refreshUi, possibly null. refreshTipUI reuses it from onViewCreated
     * and onResult.
     */
    private AnswerGameBean currentBean;

    /**
     * The intent is stored in the fragment arguments under "intent", which persist if the fragment
     * is recreated; onViewCreated reads them back under the same key.
     */
    public static AnswerGameFragment getInstance(Intent intent) {
        AnswerGameFragment fragment = new AnswerGameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shows exactly one of two views: the withdrawal progress when the coin service exists and its
     * coin task is enabled, otherwise the combo layout, set to game type 4 and filled from data.
     * Both views must already be bound.
     */
    private void refreshTipUI(AnswerGameBean data) {
        if (goldCoinService != null && goldCoinService.isCoinTaskEnabled()) {
            withdrawalProgressView.setVisibility(View.VISIBLE);
            comboLayout.setVisibility(View.GONE);
        } else {
            withdrawalProgressView.setVisibility(View.GONE);
            comboLayout.setVisibility(View.VISIBLE);
            comboLayout.setGameType(4);
            comboLayout.refreshUi(data);
        }
    }

    @Override
    public void dismissWaitDialog() {
        // Goes through ThreadUtils.runOnUiThread. The null check covers the case where
        // showWaitDialog never created the dialog, such as onDestroy before any wait.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
            }
        });
    }

    public void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public Activity getAttachActivity() {
        return hostActivity;
    }

    @Override
    public void finish() {

    }

    /**
     * The isFinishing checks in showWaitDialog and showRedPackageDialog call this override, not
     * the activity's.
     */
    @Override
    public boolean isFinishing() {
        return false;
    }

    @Override
    public void jumpToGamePageByType(int type, boolean nextLevel) {
        // When UserStatus.isJielongMode() is true, the type argument is not used. The next
        // fragment's type comes from the passed level plus one; for example, with 5 levels passed
        // the default type for level 6 is shown.
        if (UserStatus.isJielongMode()) {
            GameContainerFragment.nextGameFragment(
                    GameFlowHelper.getDefaultType(GameFlowHelper.getMixturePassedLevel() + 1),
                    nextLevel, this);
        } else {
            if (nextLevel) {
                Activity activity = hostActivity;
                // The callback finishes the host activity once navigation to the chosen game
                // completes.
                FinishOnNavigationCallback callbackNext = new FinishOnNavigationCallback(activity);
                GameFlowHelper.navigateToGameWithCallback(type, hostActivity, callbackNext);
            } else {
                Activity activity = hostActivity;
                FinishOnNavigationCallback callbackNext = new FinishOnNavigationCallback(activity);
                GameFlowHelper.navigateToGameWithCallback(type, hostActivity, callbackNext);
            }
        }
    }

    public void jumpToSuccessFragment(final GameAnswerData answerData) {
        GameContainerFragment.jumpToSuccessFragment(this, answerData);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        hostActivity = getActivity();
    }

    @Override
    public void onChoose(final AnswerGameBean bean) {
        // The chosen bean is not passed on; the presenter checks the answer itself.
        presenter.checkAnswer();
    }

    @Override
    public void onClick(final View v) {
        // The click sound plays for every click handled here, before the view id is checked.
        ISoundEffectService soundEffectService = (ISoundEffectService)
                Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }
        if (v.getId() == R.id.D || v.getId() == R.id.P6) {
            StatsReporter.reportAnswer("click", "back", null);
            // Goes through the activity's onBackPressed, so AnswerGameActivity's home-page routing
            // also applies here.
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v.getId() == R.id.R6) {
            StatsReporter.reportAnswer("click", "look_answer", "");
            if (UserStatus.isJielongMode()) {
                StatsReporter.reportAnswer("click", "hint", "idiom_jielong");
            }
            // The answer is shown only in onReward, so a video that fails or is closed without a
            // reward changes nothing. The presenter is checked for null because the reward
            // callback arrives later.
            AdSdkManager.getInstance().loadRewardVideo(hostActivity, "mixture_look_answer", new AdCallbackAdapter() {
                @Override
                public void onReward(AdInfo adInfo) {
                    super.onReward(adInfo);
                    if (presenter != null) {
                        presenter.showAnswer();
                    }
                }
            });
        } else if (v.getId() == R.id.e0) {
            if (presenter != null) {
                presenter.start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        LogUtil.d("AnswerGameFragment", "onCreateView");
        rootView = inflater.inflate(R.layout.games_fragment_quiz, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The wait and revive dialogs are dismissed so neither stays attached to the host window
        // after the fragment is destroyed.
        dismissWaitDialog();
        LogUtil.d("AnswerGameFragment", "onDestroy");
        if (reviveDialog != null) {
            reviveDialog.dismiss();
        }
        if (goldCoinService != null) {
            goldCoinService.fetchCoinRate(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call at the start of onViewCreated, so each view lifecycle
        // registers and unregisters exactly once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        if (UserStatus.isJielongMode()) {
            StatsReporter.setCurPage("answerpage");
            StatsReporter.reportAnswer("show", "game_page", "answer");
        }
        // Dereferences the presenter without a check, so it needs onViewCreated to have run first;
        // the same holds for onLeave and onNewIntent.
        presenter.resume();
    }

    // GameEvent carries no data, so the event is only logged.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final GameEvent event) {
        if (LogUtil.isDebug()) {
            LogUtil.d("AnswerGameFragment", "onEventMainThread: [event]" + event);
        }
    }

    @Override
    public void onLeave() {
        super.onLeave();
        StatsReporter.setPrePage("answerpage", null);
        presenter.pause();
    }

    public void onNewIntent(final Intent intentNew) {
        // handleIntent runs before start so the restart works from the new intent.
        presenter.handleIntent(intentNew);
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("AnswerGameFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d("AnswerGameFragment", "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d("AnswerGameFragment", "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.d("AnswerGameFragment", "onStop");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        // Registered before anything else in this method, so GameEvent posts are received from the
        // moment the view exists.
        EventBus.getDefault().register(this);
        presenter = new AnswerPresenterImpl(this);
        if (getArguments() != null) {
            // The presenter is given the launching intent before start at the end of this method;
            // without an intent it starts with whatever state it builds itself.
            if ((Intent) getArguments().getParcelable("intent") != null) {
                presenter.handleIntent((Intent) getArguments().getParcelable("intent"));
            }
        }

        goldCoinService = (IGoldCoinService) Router.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            goldCoinService.fetchCoinAmount(this);
        }

        ImageView bgImage = rootView.findViewById(R.id.H);
        coinDrawLayout = rootView.findViewById(R.id.B0);
        // Depending on UserStatus.isActivityLoadEnabled(), the same drawable goes either onto the
        // activity window background or into the fragment's background image view.
        if (UserStatus.isActivityLoadEnabled()) {
            ImageLoaderUtil.setWindowBackground(
                    getActivity(),
                    R.drawable.f0
            );
        } else {
            ImageLoaderUtil.loadFragmentResource(this, bgImage, R.drawable.f0);
        }
        coinDrawLayout.setVisibility(View.GONE);

        ViewGroup backView = rootView.findViewById(R.id.P6);
        ViewGroup hiddenView = rootView.findViewById(R.id.D);
        lookAnswerView = rootView.findViewById(R.id.R6);
        comboLayout = rootView.findViewById(R.id.j1);
        redPackageNumView = rootView.findViewById(R.id.q4);
        withdrawalProgressView = rootView.findViewById(R.id.M6);
        lookAnswerView.setVisibility(View.VISIBLE);
        lookAnswerView.setOnClickListener(this);

        redPackageNumView.setVisibility(View.GONE);
        // The D view is hidden, so in practice the back branch in onClick is reached through P6.
        hiddenView.setVisibility(View.GONE);

        GameFlowHelper.preloadAdByLevel(hostActivity, GameFlowHelper.getMixturePassedLevel() + 1);
        GameTitleLayout gameTitleLayout = (GameTitleLayout) findViewById(R.id.u1);
        gameTitleLayout.setGameType(4);
        if (UserStatus.isTitleHidden()) {
            gameTitleLayout.setVisibility(View.GONE);
        } else {
            gameTitleLayout.setVisibility(View.VISIBLE);
        }

        // Runs after comboLayout and withdrawalProgressView are bound. On first creation
        // currentBean is still null, so the combo layout is filled with null until refreshUi
        // supplies data.
        refreshTipUI(currentBean);
        numberText = (TextView) rootView.findViewById(R.id.D5);
        questionText = (TextView) rootView.findViewById(R.id.L5);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.p3);
        startButton = (Button) rootView.findViewById(R.id.e0);
        startButton.setOnClickListener(this);
        optionsLayout = (AnswerOptionsLayout) rootView.findViewById(R.id.F3);
        optionsLayout.setListener(this);
        // Called last, once all views and listeners are bound, because the presenter's callbacks
        // such as refreshUi write to those views.
        presenter.start();
        StatsReporter.reportAnswer("show", "answerpage", null);
        StatsReporter.reportKeyBehavior("start_game", "user_action2", "return");
    }

    @Override
    public void refreshUi(final AnswerGameBean data) {
        // Stored before the null check, so a null result also clears the bean that refreshTipUI
        // reuses.
        currentBean = data;
        refreshTipUI(data);
        if (data == null) {
            LogUtil.w("AnswerGameFragment", "refreshUi state error return lifeState="
                    + getLifecycle().getCurrentState() + " data=" + data, new Exception());
            // The null checks allow for refreshUi arriving before onViewCreated has bound the
            // views.
            if (errorLayout != null && questionText != null) {
                errorLayout.setVisibility(View.VISIBLE);
                questionText.setVisibility(View.GONE);
            }
        } else {
            try {
                questionText.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                questionText.setText(data.question);
                int passLevel = GameFlowHelper.getMixturePassedLevel();
                // Shows the upcoming level, one more than the number passed: with 9 levels passed
                // the label gets 10.
                numberText.setText(getString(R.string.i, passLevel + 1));
                optionsLayout.setAnswerGame(data);
            } catch (Exception e) {
                // Any failure while filling the question is reported as a ui_error event, and the
                // error layout is shown in place of the question.
                StatsReporter.reportAnswer("ui_error", "error", "");
                if (errorLayout != null && questionText != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    questionText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void setCanChangeChoose(final boolean isEnable) {
        optionsLayout.setCanChangeChoose(isEnable);
    }

    public void showNewUserGuide() {
        INoviceGuideService guideService = (INoviceGuideService)
                Router.getInstance().build("/novice_guide/NoivceGuideService").navigation();
        // The guide is dismissed only while the host activity exists and is not finishing.
        if (guideService != null
                && getActivity() != null && !getActivity().isFinishing()) {
            guideService.dismissGuide(getActivity());
        }
    }

    @Override
    public void showRedPackageDialog(int passedLevel, int mode) {
        if (!isFinishing()) {
            RedEnvelopeDialog dialog = new RedEnvelopeDialog(hostActivity, 1, mode,
                    true, passedLevel,
                    ((Integer) PrefsUtil.get(CoinConfigKeys.getKey(84), 0)));
            if (!dialog.isShowing()) {
                dialog.show();
                dialog.setListener(new RedPacketCallback() {
                    @Override
                    public void addRedFiled(int code, Exception exception) {

                    }

                    @Override
                    public void addRedSuccess(int coin, boolean limit) {
                        int from;
                        // The animation type sent to the receive animation is 130 when
                        // UserStatus.isJielongMode() is true and 110 otherwise.
                        if (UserStatus.isJielongMode()) {
                            from = 130;
                        } else {
                            from = 110;
                        }
                        LogUtil.d("redNumViewAnim", "answerFragment");
                        Router.getInstance().build("/common/ReceiveRedPackageAnimationActivity")
                                .withInt("animation_type", from).navigation();
                        // Both success and close tell the presenter the popup closed with false;
                        // the failure callback leaves the presenter untouched.
                        presenter.onPopupClosed(false);
                    }

                    @Override
                    public void close() {
                        presenter.onPopupClosed(false);
                    }
                });
            }
        }
    }

    public void showReviveDialog() {
        // Built once and reused, so the listener is bound only once and later calls just show the
        // same dialog.
        if (reviveDialog == null) {
            reviveDialog = new ReviveDialog(hostActivity);
            reviveDialog.setReviveListener(new ReviveDialog.OnReviveListener() {
                @Override
                public void onCancel(final View view) {
                    // Cancelling gives up the round when UserStatus.isJielongMode() is true;
                    // otherwise it reports the popup closed with true, whereas the red-packet
                    // dialog reports false.
                    if (UserStatus.isJielongMode()) {
                        presenter.giveUp();
                    } else {
                        presenter.onPopupClosed(true);
                    }
                }

                @Override
                public void onRevive() {
                    LogUtil.d("AnswerGameFragment", "onReviveSuc");
                    // revive runs before resume so the presenter continues from the revived state.
                    presenter.revive();
                    presenter.resume();
                }
            });
        }
        reviveDialog.show();
    }

    @Override
    public void showWaitDialog() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (waitDialog == null) {
                        // Created lazily on first use and then reused; dismissWaitDialog only
                        // dismisses it and never clears the field.
                        waitDialog = new DelayedDialog(hostActivity);
                    }
                    waitDialog.show();
                }
            }
        });
    }

    @Override
    public void startTTS() {
        presenter.resume();
    }

    @Override
    public void stopTTS() {
        // The pause runs 600 ms later through ThreadUtils.postDelayed, while startTTS resumes at
        // once.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.pause();
            }
        }, 600);
    }

    @Override
    public void onResult(int code, Exception e, Float data) {
        // Used as the callback for the coin service's fetchCoinAmount and fetchCoinRate calls. The
        // code and value are ignored; the tip area is just redrawn from the last bean, since the
        // coin task state may have changed.
        refreshTipUI(currentBean);
    }
}
