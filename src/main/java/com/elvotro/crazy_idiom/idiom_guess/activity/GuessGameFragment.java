/*
 * Runs one level of a picture-guessing idiom game. The view model supplies the picture as a
 * Bitmap, a URL, an Integer error or null, plus a list of word options. The user checks a blank in
 * a RadioGroup and taps a grid option. The view model echoes that option back to fill the checked
 * blank, then checks the character and reports back. handleSingleWordState then moves the check to
 * the next empty blank or, once every blank has text, posts the joined answer.
 * changeBlankAreaBackground receives the whole-answer verdict: on success it records progress and
 * either moves the mixed game flow on or shows a red-packet dialog before the success screen.
 * UserStatus.isMixtureMode() chooses the layout, the toolbar views and how the level number is
 * derived.
 */
package com.elvotro.crazy_idiom.idiom_guess.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import syratia.LevelProgress;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import syratia.GameFlowHelper;
import syratia.AdCallbackAdapter;
import syratia.LevelPassEvent;
import com.bumptech.glide.request.target.Target;
import syratia.StatsReporter;
import syratia.OptionsAdapter;
import syratia.UserStatus;
import syratia.AnswerResult;
import syratia.WordOption;
import syratia.TaskReporter;
import syratia.Router;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.elvotro.crazy_idiom.idiom_guess.model.GuessGameViewModel;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.DensityUtil;
import com.qihoo.utils.DateUtils2;
import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.AnswerComboLayout;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.image_loader.ImageLoaderUtil;
import com.qihoo360.widget.view.GradientStrokeRadioButton;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * Registers the fragment with the ARouter annotation under this path. The class listens for clicks
 * on blanks and toolbar buttons, for checked changes in the blank group, and for Float results
 * from the gold-coin service, all through this one object.
 */
@Route(path = "/idiom_guess/GuessGameFragment")
public class GuessGameFragment extends BaseExportFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResultCallback<Float> {

    private static final String TAG = GuessGameActivity.class.getSimpleName();

    private ImageView pictureView;
    private RadioGroup blankGroup;
    private GridView  optionsGrid;

    /**
     * Created lazily by getViewModel; initViewModel also stores it here before any observer is
     * attached.
     */
    private GuessGameViewModel  viewModel;
    private OptionsAdapter      optionsAdapter;
    /**
     * onClick tells blank clicks apart by comparing view ids against these four buttons.
     * initButton and onCheckedChanged work over blankGroup's children instead.
     */
    private GradientStrokeRadioButton blankOne, blankTwo, blankThree, blankFour;
    private View         rootView;
    /**
     * Set true by handleSingleWordState only when every blank holds text. While it is true,
     * onItemClick ignores option taps. initButton, the clear button, emptying a blank and a solved
     * level reset it.
     */
    private boolean      allBlanksFilled;
    /**
     * Per-game level used for view-model requests, preferences and the success data. In mixture
     * mode it is the passed count for game type 2 plus one; otherwise it comes from the intent.
     * getNextLevel increments it by one.
     */
    private int          level;
    /**
     * Only set in mixture mode. It is the overall level shown in the title and stored through
     * setMixturePassedLevel when the answer is correct.
     */
    private int          globalLevel;
    private Button       clearButton;
    private ISoundEffectService soundService;
    private Button             refreshButton;
    /**
     * Last URL received from the view model. The reload button retries it when errorType is
     * neither 1 nor 2, and both success builders pass it on as the single answer URL.
     */
    private String             imageUrl;
    private Animation          loadingAnimation;
    private ImageView          loadingImage;
    private LinearLayout       errorLayout;
    private TextView           errorText;
    private TextView           levelText;
    private TextView           decoupleCountText;
    private TextView           hintCountText;
    private ImageView          decoupleFreeIcon;
    private ImageView          hintFreeIcon;
    private WithdrawalProgressView progressView;
    private AnswerComboLayout comboLayout;
    private IStrengthService  strengthService;
    private CloudConfigService cloudConfigService;
    private IGoldCoinService goldCoinService;
    /**
     * Bound to the looper of the thread that creates the fragment. Only the delayed reset after a
     * wrong full answer posts through it, so onDestroy can cancel that reset with
     * removeCallbacksAndMessages.
     */
    private Handler           handler         = new Handler();
    /**
     * One Lottie drawable is shared by whichever blank is currently checked;
     * setRadioButtonAnimation moves it onto that button.
     */
    private LottieDrawable lottieDrawable;
    private LottieTask<LottieComposition> compositionTask;
    /**
     * Kept in a field so onDestroy can detach exactly this listener from compositionTask.
     */
    private LottieListener<LottieComposition> compositionListener;
    /**
     * 80 dp converted to pixels. setRadioButtonAnimation divides the first blank's width by this
     * value to scale the marquee.
     */
    private float               animationWidth;
    private ICashService        cashService;
    /**
     * Rebuilt by initButton in standalone mode, and only on reward levels; otherwise it is null,
     * and showRedPacketDialog then goes straight to the success screen.
     */
    private RedEnvelopeDialog   redPacketDialog;
    /**
     * Stays -1 until the first reward level picks a value from 0 to 3. It is then kept for the
     * fragment's lifetime, so the same blank carries the red-packet image on every reward level.
     * onCheckedChanged compares it with each button's index.
     */
    private int                 randomStyleIndex = -1;

    /**
     * Wraps the launching intent in the arguments under the key "intent". onViewCreated unpacks it
     * and passes it to handleIntent; without it, handleIntent is skipped and no level is started.
     */
    public static GuessGameFragment getInstance(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        GuessGameFragment guessGameFragment = new GuessGameFragment();
        guessGameFragment.setArguments(bundle);
        return guessGameFragment;
    }

    /**
     * 按键音
     */
    public static void playButtonClickedSoundEffect() {
        // Looks the service up on each call because the method is static and cannot reach the
        // instance field. A null lookup leaves the click silent.
        ISoundEffectService soundService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundService != null) {
            soundService.playEffect(8, 0);
        }
    }

    protected Class<GuessGameViewModel> getViewModelClass() {
        return GuessGameViewModel.class;
    }

    protected ViewModelProvider.Factory getViewModelFactory() {
        // Needs the Application, so getActivity() must be non-null here, which holds once the
        // fragment is attached.
        return new GuessGameViewModel.GuessGameViewModelFactory(getActivity().getApplication());
    }

    private GuessGameViewModel getViewModel() {
        // The provider is scoped to this fragment, so repeated calls return the same view model,
        // and it is kept across configuration changes.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this, getViewModelFactory()).get(getViewModelClass());
        }
        return viewModel;
    }

    protected void handleIntent(Intent intent, Bundle intentState) {
        // Example: if LevelProgress reports 7 passed levels for type 2, the game loads level 8. If
        // the mixture flow has passed 20 levels, the title shows level 21.
        if (UserStatus.isMixtureMode()) {
            level = LevelProgress.getPassedLevel(2) + 1;
            globalLevel = GameFlowHelper.getMixturePassedLevel() + 1;
            GameFlowHelper.preloadAdByLevel(getActivity(), globalLevel);
            levelText.setText("第" + globalLevel + "关");
            AnswerGameBean answerGameBean = new AnswerGameBean();
            answerGameBean.checkCombo();
            // Any positive value of this extra calls openHomeWithReward. When the extra is absent,
            // the -1 default skips the call.
            int gameType = intent.getIntExtra("key_show_game_success_dialog", -1);
            if (gameType > 0) {
                GameFlowHelper.openHomeWithReward(getActivity(), 2);
            }
            // Shows either the coin-task progress bar or the combo layout; see refreshTipUI.
            refreshTipUI(new AnswerGameBean());
        } else {
            // Standalone mode falls back to level 1 when the caller gives no "LEVEL" extra.
            level = intent.getIntExtra("LEVEL", 1);
            levelText.setText("第" + level + "关");
        }
        // Posted to the main loop rather than called directly, so the level starts only after
        // onViewCreated has returned and every observer is in place.
        new Handler().post(() -> {
            getViewModel().startLevel(level, getActivity());
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whichever layout is used must supply every id that initView dereferences without a null
        // check in that mode. The combo layout id, for example, is only looked up in mixture mode.
        if (UserStatus.isMixtureMode()) {
            rootView = inflater.inflate(R.layout.games_fragment_guess, container, false);
        } else {
            rootView = inflater.inflate(R.layout.games_fragment_guess_single, container, false);
        }
        return rootView;
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Page statistics are only reported in mixture mode, but the delayed speech prompt starts
        // in both modes. onLeave stops it.
        if (UserStatus.isMixtureMode()) {
            StatsReporter.setCurPage("idiom_picture");
            StatsReporter.reportGamePage("show", "game_page", "idiom_picture");
        }
        GameFlowHelper.startSpeechDelayed(getString(R.string.T));
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // Counterpart of onEnter: marks this page as the previous one and stops any speech still
        // playing.
        StatsReporter.setPrePage("idiom_picture", null);
        GameFlowHelper.stopSpeech();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In mixture mode with the window-background flag, the drawable is set on the activity
        // window instead of this ImageView.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.F);
        if (UserStatus.isMixtureMode()) {
            if (UserStatus.isWindowBackground()) {
                ImageLoaderUtil.setWindowBackground(getActivity(), R.drawable.f0);
            } else {
                ImageLoaderUtil.loadFragmentResource(this, imageView, R.drawable.f0);
            }
        } else {
            ImageLoaderUtil.loadFragmentResource(this, imageView, R.drawable.f0);
        }
        //新用户：time，开始答题
        //红包：time,开始游戏
        StatsReporter.reportKeyBehavior("start_game", "user_action2", "return");
        StatsReporter.reportIdiomPicture("show", "idiom_picture");

        // Order matters. initView binds the views that handleIntent writes (levelText, for
        // example), and initViewModel registers the observers before handleIntent posts
        // startLevel.
        initView();
        initViewModel(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Intent intent = bundle.getParcelable("intent");
            if (intent != null) {
                handleIntent(intent, savedInstanceState);
            }
        }
    }

    private void initView() {
        pictureView = rootView.findViewById(R.id.X1);
        blankGroup = rootView.findViewById(R.id.W1);
        optionsGrid = rootView.findViewById(R.id.x);

        blankOne = rootView.findViewById(R.id.K);
        blankTwo = rootView.findViewById(R.id.M);
        blankThree = rootView.findViewById(R.id.L);
        blankFour = rootView.findViewById(R.id.J);
        refreshButton = rootView.findViewById(R.id.S1);
        loadingImage = rootView.findViewById(R.id.Y1);
        errorLayout = rootView.findViewById(R.id.o3);
        errorText = rootView.findViewById(R.id.q3);
        levelText = rootView.findViewById(R.id.m3);
        decoupleCountText = rootView.findViewById(R.id.W0);
        hintCountText = rootView.findViewById(R.id.F1);
        decoupleFreeIcon = rootView.findViewById(R.id.U0);
        hintFreeIcon = rootView.findViewById(R.id.D1);
        clearButton = rootView.findViewById(R.id.I);
        // Hidden until a blank holds text; onCheckedChanged and onRadioGroupItemClick show it
        // again.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
        blankOne.setOnClickListener(this);
        blankTwo.setOnClickListener(this);
        blankThree.setOnClickListener(this);
        blankFour.setOnClickListener(this);
        // Grid taps go through onGridViewItemClick to onItemClick. changeBlankAreaBackground
        // removes this listener once a level is solved.
        optionsGrid.setOnItemClickListener((adapterView, view, position, id) -> onGridViewItemClick(adapterView, view, position, id));
        blankGroup.setOnCheckedChangeListener(this);
        refreshButton.setOnClickListener(GuessGameFragment.this);

        ImageView endPlayButton = rootView.findViewById(R.id.D);//返回按钮
        ImageView homeBtn = rootView.findViewById(R.id.K1);//去首页
        // In onClick this container acts like the back button. Standalone mode hides it.
        ViewGroup progressContainer = rootView.findViewById(R.id.P6);
        ViewGroup decoupleView = rootView.findViewById(R.id.V0);//排除错误选项
        ViewGroup hintView = rootView.findViewById(R.id.E1);//提示按钮
        // This watch-video button is also made visible when the first option list arrives; see
        // initViewModel.
        ViewGroup watchAd = rootView.findViewById(R.id.y);//看视频提示按钮
        progressView = rootView.findViewById(R.id.M6);
        RedPackageNumView redNum = rootView.findViewById(R.id.q4);
        decoupleView.setOnClickListener(this);
        hintView.setOnClickListener(this);
        watchAd.setOnClickListener(this);

        // Mixture mode binds the combo layout and hides back, home, exclude and red-packet count.
        // Standalone mode never binds the combo layout, so comboLayout stays null and refreshTipUI
        // returns early.
        if (UserStatus.isMixtureMode()) {
            comboLayout = rootView.findViewById(R.id.Q6);
            comboLayout.setGameType(2);
            comboLayout.setClickComboViewListener(() -> {
                AnswerGameBean answerGameBean = new AnswerGameBean();
                // Reports "1" when the combo count from a fresh AnswerGameBean is above zero,
                // otherwise "0".
                StatsReporter.reportIdiomPictureAttr("click", "red_envelope", answerGameBean.getComboOkCount() > 0 ? "1" : "0");
            });
            endPlayButton.setVisibility(View.GONE);
            homeBtn.setVisibility(View.GONE);
            decoupleView.setVisibility(View.GONE);
            redNum.setVisibility(View.GONE);
        } else {
            endPlayButton.setVisibility(View.VISIBLE);
            homeBtn.setVisibility(View.VISIBLE);
            decoupleView.setVisibility(View.VISIBLE);
            progressContainer.setVisibility(View.GONE);

            endPlayButton.setOnClickListener(this);
            homeBtn.setOnClickListener(this);
            redNum.setVisibility(View.VISIBLE);
        }
        GameTitleLayout gameTitleLayout = (GameTitleLayout) findViewById(R.id.u1);
        gameTitleLayout.setGameType(2);
        // The title layout's visibility depends only on the hidden-title flag, not on the game
        // mode.
        if (UserStatus.isTitleHidden()) {
            gameTitleLayout.setVisibility(View.GONE);
        } else {
            gameTitleLayout.setVisibility(View.VISIBLE);
        }
        // Must run after blankOne is bound, because it posts its setup work to that button.
        initLottieAnimation();
        // The router may return null for any of these lookups. soundService, cloudConfigService,
        // cashService and goldCoinService are checked for null before each use below.
        strengthService = (IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation();
        soundService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        cloudConfigService = (CloudConfigService) Router.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.a);
        // A linear interpolator keeps the loading animation at a constant rate across repeats.
        loadingAnimation.setInterpolator(new LinearInterpolator());//线性

        // Runs after the count texts and free icons are bound, because it writes to them.
        initDecoupleAndHintCount();

        goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            // Passes this fragment as the callback; onResult then refreshes the toolbar.
            goldCoinService.fetchCoinAmount(this);
        }
    }

    /**
     * 红包奖励进度条改变
     */
    @Override
    public void onResult(int errorCode, Exception errorMessage, Float rate) {
        // The error code, exception and rate are ignored. Every result, failed or not, just
        // redraws the toolbar from a fresh AnswerGameBean.
        refreshTipUI(new AnswerGameBean());
    }

    /**
     * 刷新toolBar按钮UI
     *
     * @param answerGameBean {@link AnswerGameBean}
     */
    private void refreshTipUI(AnswerGameBean answerGameBean) {
        // Withdrawal mode shows the progress bar; otherwise the combo layout is shown. Both views
        // must have been found in initView before this runs; standalone mode binds no combo
        // layout and shows neither.
        if (comboLayout == null) {
            return;
        }
        if (goldCoinService != null && goldCoinService.isCoinTaskEnabled()) {
            progressView.setVisibility(View.VISIBLE);
            comboLayout.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            comboLayout.setVisibility(View.VISIBLE);
            comboLayout.setGameType(2);
            comboLayout.refreshUi(answerGameBean);
        }
    }

    /**
     * 设置排除错误选项和提示按钮提示的次数
     */
    private void initDecoupleAndHintCount() {
        // Both counters are kept in preferences and default to 2, so free uses are counted across
        // levels and app launches, not per level. The int cast relies on the values having been
        // stored as int, which onDecoupleClick and onHintClick do. Example: after two successful
        // free exclusions the count is 0, so the free icon shows and the next tap asks for a
        // reward video.
        int decoupleCount = (int) PrefsUtil.get("sp_guess_game_decouple_count", 2);
        int hintCount = (int) PrefsUtil.get("sp_guess_game_hint_count", 2);
        if (decoupleCount > 0) {
            decoupleCountText.setVisibility(View.VISIBLE);
            decoupleFreeIcon.setVisibility(View.GONE);
            decoupleCountText.setText(String.valueOf(decoupleCount));
        } else {
            decoupleCountText.setVisibility(View.GONE);
            decoupleFreeIcon.setVisibility(View.VISIBLE);
        }

        if (hintCount > 0) {
            hintCountText.setVisibility(View.VISIBLE);
            hintFreeIcon.setVisibility(View.GONE);
            hintCountText.setText(String.valueOf(hintCount));
        } else {
            hintCountText.setVisibility(View.GONE);
            hintFreeIcon.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 加载单选按钮点击动画
     */
    private void initLottieAnimation() {
        lottieDrawable = new LottieDrawable();
        // Loads the composition asynchronously. The listener attaches it once loaded and loops it
        // forever, since a repeat count of -1 means infinite in Lottie.
        compositionTask = LottieCompositionFactory.fromAsset(getContext(), "marquee_select.json");
        animationWidth = DensityUtil.getDensity() * 80f;
        compositionListener = new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                lottieDrawable.setComposition(composition);
                lottieDrawable.setRepeatCount(-1);
                lottieDrawable.playAnimation();
            }
        };
        compositionTask.addListener(compositionListener);
        // Posted to the button so it runs after layout, when getWidth() is no longer zero. The
        // scale here is the width in dp. Example: 240 px at density 3 gives 80. The first
        // initButton call happens here, so the blanks are only reset once layout is done.
        blankOne.post(() -> {
            if (LogUtil.isDebug()) {
                LogUtil.debug(TAG, "initLottieAnimation:mBlankOne.post");
            }
            lottieDrawable.setScale(blankOne.getWidth() / DensityUtil.getDensity());
            initButton();//初始化 button
        });
    }

    private void initViewModel(Bundle savedInstanceState) {
        viewModel = getViewModel();
        // Observers use the fragment itself as their lifecycle owner. Null data counts as an error
        // of type 2. dataNullCount is only reset after reaching 3, so every third null reports the
        // failure and asks the view model to load the next level.
        viewModel.getMergedLiveData().observe(this, (Object data) -> {
            if (data == null) {
                LogUtil.info(TAG, "data==null");
                imageLoadError(true);
                errorType = 2;
                dataNullCount++;
                if (dataNullCount >= 3) {
                    StatsReporter.reportLoadPic();
                    viewModel.loadNextLevel(level);
                    dataNullCount = 0;
                }
            } else {
                // A Bitmap is shown directly. A String is treated as a URL and loaded with Glide.
                // An Integer marks a network failure (errorType 1). Any other type is only logged
                // in debug builds.
                if (data instanceof Bitmap) {
                    LogUtil.debug(TAG, "initViewModel:加载本地图片");
                    pictureView.setImageBitmap((Bitmap) data);
                    imageLoadError(false);
                } else if (data instanceof String) {
                    imageUrl = (String) data;
                    glideLoadImage(imageUrl);
                } else if (data instanceof Integer) {
                    LogUtil.info(TAG, "网络原因导致失败");
                    imageLoadError(true);
                    errorType = 1;
                } else {
                    if (LogUtil.isDebug()) {
                        LogUtil.error(TAG, "initViewModel: [savedInstanceState]", new Throwable());
                    }
                }
            }
        });

        // The adapter is created once and its items are replaced on each new list. It is attached
        // to the grid only the first time, and the watch-video button is revealed once options
        // exist.
        viewModel.getWordListLiveData().observe(this, optionListData -> {
            if (optionsAdapter == null) {
                optionsAdapter = new OptionsAdapter();
            }
            optionsAdapter.update((List) optionListData.getItems());
            if (optionsGrid.getAdapter() == null) {
                optionsGrid.setAdapter(optionsAdapter);
            }
            rootView.findViewById(R.id.y).setVisibility(View.VISIBLE);
        });

        // An option the view model has marked as picked is written into the checked blank.
        viewModel.getRefreshedOption().observe(this, this::blankTextChanged);

        // Receives the verdict on the whole answer: pass handling, or a delayed reset after a
        // wrong answer.
        viewModel.getSingleOptionResult().observe(this, this::changeBlankAreaBackground);

        // The hint result reuses the tap path, so a highlighted option only fills a blank if one
        // is checked and the option is not already used.
        viewModel.getHighlightedOption().observe(this, optionItem -> {
            if (optionItem != null) {
                onItemClick(optionItem.position);
            }
        });

        // The emitted value is ignored; the level advances by one from the field, and the blanks
        // are reset for the new level.
        viewModel.getNextLevel().observe(this, (Integer nextLevel) -> {
            level = level + 1;
            viewModel.startLevel(level, getActivity());
            initButton();
        });
        // Receives the per-character check that estimateBlankAreaFilled requests.
        viewModel.getOptionResult().observe(this, this::handleSingleWordState);
    }

    /**
     * 图片加载失败
     *
     * @param isFailed 加载图片是否失败
     */
    private void imageLoadError(boolean isFailed) {
        // Always stops the loading animation first. On failure the same panel switches to the
        // error look: 40 dp top padding, a refresh button and the error drawable, with the picture
        // hidden.
        stopImageAnimation();
        if (isFailed) {
            errorLayout.setVisibility(View.VISIBLE);
            errorLayout.setPadding(0, DensityUtil.dpToPx(getContext(), 40), 0, 0);
            refreshButton.setVisibility(View.VISIBLE);
            pictureView.setVisibility(View.GONE);
            errorText.setText("图片加载失败,点击按钮刷新一下吧~");
            loadingImage.setImageResource(R.drawable.d0);
        } else {
            pictureView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    private void blankTextChanged(WordOption optionItem) {
        // Looks up the checked blank; when none is checked, the picked option is dropped.
        GradientStrokeRadioButton blankView = (GradientStrokeRadioButton) findViewById(blankGroup.getCheckedRadioButtonId());
        if (blankView == null) return;
        blankView.setText(optionItem.word);
        // The WordOption is stored as the tag so onRadioGroupItemClick can later release that
        // option when the blank is emptied.
        blankView.setTag(optionItem);
        estimateBlankAreaFilled(blankView);
    }

    private void changeBlankAreaBackground(AnswerResult result) {
        if (LogUtil.isDebug()) {
            LogUtil.debug(TAG, "changeBlankAreaBackground: [inputAnswerData]");
        }
        int resId;
        String str;
        if (result.correct) {
            // Removing the grid listener stops further option taps from reaching onItemClick once
            // this level is solved.
            optionsGrid.setOnItemClickListener(null);//不设置监听,就是关闭监听

            // 游戏页：pass
            StatsReporter.reportIdiomPicture("pass", "");
            StatsReporter.reportEventWithLabel("_ZS_fkdcy_gg", "pass");

            resId = 15;
            // Saves the solved level in preferences and announces it through the default EventBus.
            PrefsUtil.put("s_p_k_idiom_guess_passed_level", level);
            EventBus.getDefault().post(new LevelPassEvent(level));
            allBlanksFilled = false;
            StatsReporter.reportIdiomPicture("return", "screen_success_" + level);
            // Mixture mode stores globalLevel before reading it back, so the next fragment's type
            // is chosen for the following level. Example: solving overall level 8 stores 8, then
            // asks getDefaultType(9).
            if (UserStatus.isMixtureMode()) {
                GameFlowHelper.showLevelReward(level, 2);
                GameFlowHelper.setMixturePassedLevel(globalLevel);
                // 新用户当天通关时报
                if ((long) PrefsUtil.get("s_p_k_new_user_enter_app_time", 0L) != 0) {
                    if (DateUtils2.isToday((long) PrefsUtil.get("s_p_k_new_user_enter_app_time", 0L))) {
                        StatsReporter.reportKeyBehavior("new_user_pass_game_that_day", "user_action13", "return");
                        // 新人任务
                        TaskReporter.getInstance().reportTask(13, String.valueOf(globalLevel));
                    }
                }
                final int nextType = GameFlowHelper.getDefaultType(GameFlowHelper.getMixturePassedLevel() + 1);
                GameContainerFragment.nextGameFragment(nextType, true, this);
                AnswerGameBean answerGameBean = new AnswerGameBean();
                answerGameBean.addCombo();
                StatsReporter.reportGamePage("return", "screen_success_" + globalLevel, "idiom_picture");
            } else {
                // Standalone mode shows the red-packet dialog, or goes straight to the success
                // screen when initButton created none.
                showRedPacketDialog();
            }
            str = "恭喜您成功答对";
        } else {
            resId = 16;
            // Posted through the handler field so onDestroy can cancel it. After 600 ms the
            // options used in the wrong answer are released and every blank is reset.
            handler.postDelayed(() -> {
                viewModel.unmarkOptionsIn(result.text);
                initButton();
            }, 600);
            str = "猜错了,再试一次吧";
        }

        if (soundService != null) {
            soundService.playEffect(resId, 0);
        }
        ToastUtils.showShort(ContextUtils.getAppContext(), str);

        // restore all blank area , update their state
        for (int i = 0; i < blankGroup.getChildCount(); i++) {
            ((GradientStrokeRadioButton) blankGroup.getChildAt(i)).applyState(result.correct);
        }
    }

    private void showRedPacketDialog() {
        // The listener is attached after show(). Choosing position 0 opens the receive animation
        // with request code 2, and onActivityResult then opens the success screen. Any other
        // position, or closing the dialog, opens it directly; a failed reward does nothing.
        if (redPacketDialog != null) {
            redPacketDialog.show();
            redPacketDialog.setListener(new RedPacketCallback() {
                @Override
                public void addRedSuccess(int redPackPosition, boolean isSendDouble) {
                    if (redPackPosition == 0) {
                        Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                        intent.putExtra("animation_type", 130);
                        startActivityForResult(intent, 2);
                    } else {
                        startGameSuccessActivity();
                    }
                }

                @Override
                public void addRedFiled(int errorCode, Exception errorMessage) {
                }

                @Override
                public void close() {
                    startGameSuccessActivity();
                }
            });
        } else {
            startGameSuccessActivity();
        }
    }

    /**
     * Builds the same answer data as startGameSuccessActivity but switches to the success view
     * inside GameContainerFragment instead of starting an activity.
     */
    private void jumpSuccessActivity() {
        LogUtil.debug("gameFlow", "猜图游戏: 闯关成功 ");
        GameAnswerData answerData = new GameAnswerData();
        answerData.setGameType(2);
        answerData.setAnswerList(viewModel.getIdiomList());
        answerData.setSingleAnswerUrl(imageUrl);
        answerData.setLevel(level);
        GameContainerFragment.jumpToSuccessFragment(this, answerData);
    }

    private void startGameSuccessActivity() {
        GameAnswerData answerData = new GameAnswerData();
        answerData.setGameType(2);
        answerData.setAnswerList(viewModel.getIdiomList());
        answerData.setSingleAnswerUrl(imageUrl);
        answerData.setLevel(level);
        LogUtil.info(TAG, "startGameSuccessActivity: " + level);
        // The level goes out both inside the answer data and as COMBO_LEVEL. Transition 0, 0
        // requests no enter or exit animation.
        Router.getInstance().build("/idiom_solitaire/GameSuccessActivity")
                .withParcelable("ANSWER_DATA", answerData)
                .withInt("COMBO_LEVEL", level)
                .withTransition(0, 0)
                .navigation(getContext());
    }

    private void setRadioButtonAnimation(GradientStrokeRadioButton tmp) {
        // Example: a 240 px blank at density 3 gives 240 / 240 = 1, so the 80 dp marquee fits the
        // button. When tmp is null, as after clearCheck, only the scale changes.
        lottieDrawable.setScale(blankOne.getWidth() / animationWidth);
        if (tmp != null) {
            tmp.setSelector(R.drawable.m);
            tmp.setButtonDrawable(lottieDrawable);
        }
    }

    private void estimateBlankAreaFilled(GradientStrokeRadioButton blankView) {
        // Once the blank has text, no blank stays checked while the view model checks that
        // character at the blank's index. handleSingleWordState then checks the next empty blank.
        if (blankView.hasText()) {
            blankGroup.clearCheck();
            viewModel.checkCharAt(blankView.getText().toString(), blankView.getIndex());
        }
    }

    private void onItemClick(int position) {
        // only when a blank area is checked
        View view = findViewById(blankGroup.getCheckedRadioButtonId());
        if (view != null) {
            GameFlowHelper.stopSpeech();
            // The position must be within the adapter's items. An already-used option, or a tap
            // made when every blank is full, is ignored. setOptionChecked leads to the
            // refreshedOption echo that fills the blank.
            if (!((WordOption) optionsAdapter.getItems().get(position)).checked && !allBlanksFilled) {
                if (soundService != null) {
                    soundService.playEffect(2, 0);
                }
                viewModel.setOptionChecked(position, true);
            }
        }
    }

    /**
     * Starts at 0, is set to 1 for an Integer failure and to 2 for null data. Only 1 and 2 make
     * the reload button request the level again; anything else retries Glide with imageUrl.
     */
    private int errorType;//错误类型
    /**
     * Reset to zero when Glide delivers an image.
     */
    private int imageErrorCount;//图片错误的次数
    /**
     * Counts null emissions; see the merged-data observer.
     */
    private int dataNullCount;

    private void onWatchAnswerClick() {
        // Only a completed reward reveals the answer. A failed ad request shows a toast with the
        // SDK's message appended.
        AdSdkManager.getInstance().loadRewardVideo(getActivity(), "idiom_guess_watch_answer", new AdCallbackAdapter() {
            private void showCorrectAnswer() {
                viewModel.updateOptionStates();
            }

            @Override
            public void onError(AdInfo adInfo, int i, String s) {
                super.onError(adInfo, i, s);
                ToastUtils.showShort(ContextUtils.getAppContext(), "广告请求失败" + s);
            }

            @Override
            public void onReward(AdInfo adInfo) {
                super.onReward(adInfo);
                StatsReporter.reportIdiomPicture("video_watched", "look_answer");
                // The option update is posted through ThreadUtils with zero delay rather than run
                // inside the ad callback.
                ThreadUtils.postDelayed(() -> showCorrectAnswer(), 0);
            }
        });
    }

    private void onDecoupleClick() {
        // 猜图游戏，排除错误答案
        int decoupleCount = (int) PrefsUtil.get("sp_guess_game_decouple_count", 2);
        // A free use is spent only when excludeWrongOptions returns true, and only then is the
        // cloud config told. Example: count 2 and a successful exclusion stores 1 and shows "1".
        if (decoupleCount > 0) {
            if (viewModel.excludeWrongOptions()) {
                if (cloudConfigService != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("param_key", "decouple_num");
                    params.put("param_value", 1);
                    params.put("game_type", 64);
                    cloudConfigService.updateConfig(params);
                }
                decoupleCount--;
                PrefsUtil.put("sp_guess_game_decouple_count", decoupleCount);
            }
            if (decoupleCount <= 0) {
                decoupleCountText.setVisibility(View.GONE);
                decoupleFreeIcon.setVisibility(View.VISIBLE);
            } else {
                decoupleCountText.setVisibility(View.VISIBLE);
                decoupleFreeIcon.setVisibility(View.GONE);
                decoupleCountText.setText(String.valueOf(decoupleCount));
            }
        } else {
            // 免费使用完毕，需要看广告
            AdSdkManager.getInstance().loadRewardVideo(getActivity(), "idiom_guess_decouple", new AdCallbackAdapter() {
                @Override
                public void onReward(AdInfo adInfo) {
                    super.onReward(adInfo);
                    viewModel.excludeWrongOptions();
                }
            });
        }
    }

    private void onHintClick() {
        // A hint needs a checked blank, because it targets that blank's index; with no blank
        // checked the tap does nothing.
        GradientStrokeRadioButton blankView = (GradientStrokeRadioButton) rootView.findViewById(blankGroup.getCheckedRadioButtonId());
        if (blankView == null) return;
        int hintCount = (int) PrefsUtil.get("sp_guess_game_hint_count", 2);
        if (hintCount > 0) {
            if (cloudConfigService != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("param_key", "tip_num");
                params.put("param_value", 1);
                params.put("game_type", 64);
                cloudConfigService.updateConfig(params);
            }
            // A free hint is spent only when highlightOptionAt returns true. False means the hint
            // cannot be applied, and the user is asked to clear the blanks first.
            if (viewModel.highlightOptionAt(blankView.getIndex())) {//是提示操作
                hintCount--;
                PrefsUtil.put("sp_guess_game_hint_count", hintCount);

            } else {
                ToastUtils.showShort(ContextUtils.getAppContext(), "请清空之后再进行提示");
            }
            if (hintCount <= 0) {
                hintCountText.setVisibility(View.GONE);
                hintFreeIcon.setVisibility(View.VISIBLE);
            } else {
                hintCountText.setVisibility(View.VISIBLE);
                hintFreeIcon.setVisibility(View.GONE);
                hintCountText.setText(String.valueOf(hintCount));
            }
        } else {
            // 免费使用完毕，需要看广告
            AdSdkManager.getInstance().loadRewardVideo(getActivity(), "idiom_guess_hint", new AdCallbackAdapter() {
                @Override
                public void onReward(AdInfo adInfo) {
                    super.onReward(adInfo);
                    if (!viewModel.highlightOptionAt(blankView.getIndex())) {
                        ToastUtils.showShort(ContextUtils.getAppContext(), "请清空之后再进行提示");
                    }
                }
            });
        }
    }

    private void handleSingleWordState(AnswerResult result) {
        LogUtil.info(TAG, "handleSingleWordState-接收结果:" + result.correct);
        // On a correct character, the first empty blank in child order becomes checked. Example:
        // blanks "画", "龙", "点" and an empty fourth give the fourth blank the check and keep
        // allBlanksFilled false.
        if (result.correct) {
            allBlanksFilled = true;
            for (int i = 0; i < blankGroup.getChildCount(); i++) {
                GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankGroup.getChildAt(i);
                if (!button.hasText()) {
                    button.setChecked(true);
                    allBlanksFilled = false;
                    break;
                }
            }
            // Only when no blank is empty are the texts joined in child order and sent to the view
            // model for the whole-answer check.
            if (allBlanksFilled) {
                LogUtil.info(TAG, "handleSingleWordState-答题完成");
                StringBuffer buffer = new StringBuffer();
                for (int i = 0, len = blankGroup.getChildCount(); i < len; i++) {
                    GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankGroup.getChildAt(i);
                    buffer.append(button.getText());
                }
                viewModel.postOptionResult(buffer.toString());
            }
        } else {
            if (soundService != null) {
                soundService.playEffect(16, 0);
            }
            ToastUtils.showShort(ContextUtils.getAppContext(), "猜错了,再试一次吧");

            final int blankIndex = result.index;
            // An index outside the blank group is ignored after the sound and toast.
            if (blankIndex < 0 || blankIndex >= blankGroup.getChildCount())
                return;
            GradientStrokeRadioButton blankView = (GradientStrokeRadioButton) blankGroup.getChildAt(blankIndex);

            blankView.applyStateAnimated(result.correct, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 200 ms after the wrong-answer animation ends, the option is released and the
                    // blank is emptied. Its index is restored and it is checked again, so the user
                    // refills the same blank.
                    ThreadUtils.postDelayed(() -> {
                        viewModel.unmarkOptionsIn(result.text);
                        blankView.setSelector(R.drawable.k);
                        blankView.setText(null);
                        blankView.setTag(null);
                        blankView.setIndex(blankIndex);
                        blankView.setChecked(true);
                    }, 200);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void onRadioGroupItemClick(View view) {
        if (soundService != null) {
            soundService.playEffect(2, 0);
        }
        GradientStrokeRadioButton blankView = (GradientStrokeRadioButton) view;
        // Clicking an empty blank only plays the sound; the RadioGroup handles the check. A filled
        // blank is emptied.
        if (blankView.hasText()) {
            blankView.setText("");

            boolean unChecked = false;
            for (int i = 0; i < blankGroup.getChildCount(); i++) {
                GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankGroup.getChildAt(i);
                if (button.hasText()) {
                    unChecked = true;
                    break;
                }
            }
            // The clear button stays visible while any blank still holds text.
            if (unChecked) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
            Object tag = view.getTag();
            // The tagged option is marked unused here and in the view model so it can be picked
            // again.
            if (tag != null) {
                WordOption optionItem = (WordOption) tag;
                optionItem.checked = false;
                allBlanksFilled = false;
                viewModel.setOptionChecked(optionItem.position, false);
            }
        }
    }

    private void onGridViewItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LogUtil.info(TAG, "id=" + id + "-----view=" + view);
        onItemClick(position);
    }

    @Override
    public void onClick(View view) {

        final int id = view.getId();
        // The progress container shares the back action, so tapping it also triggers
        // activity.onBackPressed().
        if (id == R.id.D || id == R.id.P6) {//返回+金币
            playButtonClickedSoundEffect();
            StatsReporter.reportIdiomPicture("click", "back");
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == R.id.K1) {//去首页
            playButtonClickedSoundEffect();
            StatsReporter.reportIdiomPicture("click", "home");
            Router.getInstance().build("/home_page/HomeActivity").navigation();
        } else if (id == R.id.I) {//清空答案
            GameFlowHelper.stopSpeech();
            if (UserStatus.isMixtureMode()) {
                StatsReporter.reportGamePage("click", "empty", "idiom_picture");
            }
            StatsReporter.reportIdiomPicture("click", "empty");
            // Releases every option, then initButton resets each blank and checks the first one.
            viewModel.resetOptions();
            allBlanksFilled = false;
            initButton();
        } else if (id == blankOne.getId() || id == blankTwo.getId() || id == blankThree.getId() || id == blankFour.getId()) {//点击选项
            GameFlowHelper.stopSpeech();
            onRadioGroupItemClick(view);
        } else if (id == R.id.S1) {//重新加载图片
            GameFlowHelper.stopSpeech();
            if (UserStatus.isMixtureMode()) {
                StatsReporter.reportGamePage("click", "reload", "idiom_picture");
            }
            StatsReporter.reportIdiomPicture("click", "reload");
            // Data failures request the level again; image failures retry Glide with the last URL.
            // Both end in the loading state.
            if (errorType == 1 || errorType == 2) {
                viewModel.requestLevel(level);
            } else {
                glideLoadImage(imageUrl);
            }
            startImageAnimation();
        } else if (id == R.id.V0) {//排除错误选项
            StatsReporter.reportIdiomPicture("click", "removal_term");
            onDecoupleClick();
        } else if (id == R.id.E1) {//提示帮助
            GameFlowHelper.stopSpeech();
            if (UserStatus.isMixtureMode()) {
                StatsReporter.reportGamePage("click", "hint", "idiom_picture");
            }
            StatsReporter.reportIdiomPicture("click", "hint");
            onHintClick();
        } else if (id == R.id.y) {//看视频帮助
            GameFlowHelper.stopSpeech();
            if (UserStatus.isMixtureMode()) {
                StatsReporter.reportGamePage("click", "look_answer", "idiom_picture");
            }
            StatsReporter.reportIdiomPicture("click", "look_answer");
            onWatchAnswerClick();
        }
    }


    private void startImageAnimation() {
        // The error panel doubles as the loading panel: loading text, 54 dp padding instead of 40,
        // no refresh button, and the spinner running.
        pictureView.setVisibility(View.GONE);
        loadingImage.setImageResource(R.drawable.e0);

        errorLayout.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText("图片加载中…");
        refreshButton.setVisibility(View.GONE);
        errorLayout.setPadding(0, DensityUtil.dpToPx(getContext(), 54), 0, 0);
        loadingImage.startAnimation(loadingAnimation);
    }

    private void stopImageAnimation() {
        loadingImage.clearAnimation();
    }

    private void glideLoadImage(String url) {
        LogUtil.info(TAG, "图片url:" + url);
        startImageAnimation();
        RequestBuilder<Drawable> gr = Glide.with(getContext())
                .load(url);

        RequestOptions options = new RequestOptions();
        // Corners are rounded by 8 dp. Both memory and disk caching are off, so every call,
        // including a reload, fetches the image again.
        options.transform(new RoundedCorners(DisplayUtils.dpToPx(ContextUtils.getAppContext(), 8)));
        options.skipMemoryCache(true);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        gr.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
                // The listener posts UI work through ThreadUtils and drops it when the fragment
                // has no activity. Returning false lets Glide apply its own failure handling to
                // the target.
                ThreadUtils.postDelayed(() -> {
                    if (getActivity() == null) {
                        LogUtil.info(TAG, "onException:图片加载失败 :getActivity为空");
                        return;
                    }
                    LogUtil.info(TAG, "onException:图片加载失败 :网络原因,一直刷新");
                    imageLoadError(true);
                }, 0);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The success path posts the same way and resets imageErrorCount. Returning false
                // lets Glide set the drawable on pictureView itself.
                ThreadUtils.postDelayed(() -> {
                    if (getActivity() == null) {
                        LogUtil.info(TAG, "onResourceReady:图片加载失败 :getActivity为空");
                        return;
                    }
                    LogUtil.info(TAG, model + "==" + resource + "图片加载成功  是否是缓存:" + isFirstResource);
                    imageErrorCount = 0;
                    imageLoadError(false);
                }, 0);
                return false;
            }
        });
        gr.apply(options).into(pictureView);
    }

    @SuppressLint("ResourceAsColor")
    private void initButton() {

        LogUtil.info(TAG, "initButton: 重新加载");
        if (LogUtil.isDebug()) {
            LogUtil.debug(TAG, "initButton: []");
        }
        // Each blank gets the empty selector, empty text and its child position as index. The
        // first blank is checked, which fires onCheckedChanged when the check changes.
        for (int i = 0; i < blankGroup.getChildCount(); i++) {
            GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankGroup.getChildAt(i);
            button.setSelector(R.drawable.k);
            button.setText("");
            button.setIndex(i);
            if (i == 0) {
                button.setChecked(true);
            }
        }

        // Reward styling applies only in standalone mode with the cash reward enabled, and only on
        // level 1 and multiples of 5, such as 1, 5, 10 and 15. Mixture mode never creates the
        // dialog.
        if (!UserStatus.isMixtureMode()) {
            redPacketDialog = null;
            if (cashService != null && cashService.isRewardEnabled()) {
                if (level % 5 == 0 || level == 1) {
                    if (randomStyleIndex == -1) {
                        // Math.random() * 4 truncated to int gives 0, 1, 2 or 3, one value for
                        // each of the four blanks.
                        randomStyleIndex = (int) (0 + Math.random() * 4);
                    }
                    switch (randomStyleIndex) {
                        case 0:
                            blankOne.setDrawImg(true);
                            setRadioButtonAnimation(blankOne);
                            break;
                        case 1:
                            blankTwo.setDrawImg(true);
                            blankTwo.setButtonDrawable(getResources().getDrawable(R.drawable.i0));
                            break;
                        case 2:
                            blankThree.setDrawImg(true);
                            blankThree.setButtonDrawable(getResources().getDrawable(R.drawable.i0));
                            break;
                        case 3:
                            blankFour.setDrawImg(true);
                            blankFour.setButtonDrawable(getResources().getDrawable(R.drawable.i0));
                            break;
                    }
                    // The red-packet marker is hidden here; onCheckedChanged shows it once the
                    // reward blank is filled and not checked.
                    rootView.findViewById(R.id.s4).setVisibility(View.GONE);
                    redPacketDialog = new RedEnvelopeDialog(getActivity(),
                            1,
                            level == 1 || level == 5 || level == 10 ? 1 : 0,
                            level);
                }
            }
        }
        allBlanksFilled = false;
        clearButton.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (LogUtil.isDebug()) {
            LogUtil.debug(TAG, "onCheckedChanged: [checkedId]" + checkedId);
        }
        if (group.getId() == blankGroup.getId()) {
            GradientStrokeRadioButton tmp = null;
            boolean notEmpty = false;
            for (int i = 0; i < blankGroup.getChildCount(); i++) {
                final GradientStrokeRadioButton button =
                        (GradientStrokeRadioButton) blankGroup.getChildAt(i);
                // Every blank loses its button drawable first. Only the checked blank gets the
                // marquee back, through setRadioButtonAnimation.
                button.setButtonDrawable(null);
                if (button.isChecked()) {
                    tmp = button;
                } else if (button.hasText()) {
                    button.setSelector(R.drawable.j);
                    if (button.getIndex() == randomStyleIndex) {
                        rootView.findViewById(R.id.s4).setVisibility(View.VISIBLE);
                    }
                } else if (button.isDrawImg()) {
                    button.setBackgroundResource(R.drawable.m);
                    button.setButtonDrawable(getResources().getDrawable(R.drawable.i0));
                    rootView.findViewById(R.id.s4).setVisibility(View.GONE);
                } else {
                    button.setSelector(R.drawable.m);
                }
                if (button.hasText()) {
                    notEmpty = true;
                }
            }
            setRadioButtonAnimation(tmp);
            // The clear button is shown exactly when at least one blank holds text.
            if (notEmpty) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from the red-packet receive animation. Both OK and cancel continue
        // to the success screen.
        if (requestCode == 2 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED)) {
            startGameSuccessActivity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and releases the Lottie drawable and detaches the composition listener, so a late
        // load cannot write to it.
        if (lottieDrawable != null) {
            if (lottieDrawable.isAnimating()) {
                lottieDrawable.cancelAnimation();
            }
            lottieDrawable.clearComposition();
            lottieDrawable.recycleBitmaps();
        }
        if (compositionTask != null) {
            compositionTask.removeListener(compositionListener);
            compositionListener = null;
            compositionTask = null;
        }
        // Cancels the pending wrong-answer reset, then unregisters the view model from its bus.
        handler.removeCallbacksAndMessages(null);
        viewModel.unregisterFromBus();
        soundService = null;
        // Recycles the bitmap only when the picture view holds a BitmapDrawable with a non-null
        // bitmap.
        if (pictureView.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pictureView.getDrawable()).getBitmap() != null) {
            ((BitmapDrawable) pictureView.getDrawable()).getBitmap().recycle();
        }
        if (goldCoinService != null) {
            goldCoinService.fetchCoinRate(this);
        }
    }

    @Override
    public void startTTS() {
        // Starts the same delayed prompt as onEnter.
        GameFlowHelper.startSpeechDelayed(getString(R.string.T));
    }

    @Override
    public void stopTTS() {
        // Speech stops 600 ms later through ThreadUtils rather than at once.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                GameFlowHelper.stopSpeech();
            }
        }, 600);
    }
}
