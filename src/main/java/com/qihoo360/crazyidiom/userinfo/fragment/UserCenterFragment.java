/*
 * Shows the user's profile (avatar, nickname, ID), coin and cash balances, and a grid of six
 * withdrawal-amount slots, and starts withdrawal, login, settings and record pages from it.
 * onCreate reads the launch source and an ad-click preference. onViewCreated binds the views, then
 * subscribes to UserCenterViewModel LiveData that fills them. Withdrawal rules flow through
 * populateAmountList into lists indexed like the slot views. A tapped slot is selected only when
 * the balance in cents covers it, and the withdraw button passes the selection through
 * requestWithdraw to doWithdraw.
 */
package com.qihoo360.crazyidiom.userinfo.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import syratia.GameFlowHelper;
import com.bumptech.glide.request.RequestOptions;
import syratia.TipsDialog;
import syratia.LoginDialog;
import syratia.InfoDialog;
import syratia.StatsReporter;
import syratia.AmountFormatter;
import syratia.UserStatus;
import syratia.Router;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.base.fragment.BaseFragment;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.WithdrawRuleResponse;
import com.qihoo360.crazyidiom.common.ui.GlideCircleTransformWithBorder;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.crazyidiom.userinfo.viewmodel.UserCenterViewModel;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every clickable view registers this fragment as its listener, so all taps arrive in onClick and
 * are told apart by view ID.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Static, so the chosen amount in cents is shared by all instances and outlives this fragment.
     * requestWithdraw sets it and doWithdraw reads it.
     */
    public static int selectedWithdrawAmount;
    private UserCenterViewModel viewModel;
    private ImageView avatarView;
    private BitmapTransformation centerCropTransform;
    private BitmapTransformation borderTransform;
    private View weChatLoginView;
    private GradientStrokeTextView withdrawButton;
    private ConstraintLayout goldLayout;
    private ConstraintLayout redEnvelopeLayout;
    private TextView nicknameView;
    private Activity activity;
    private int passedLevel;
    /**
     * Read from the "param_from" argument in onCreate and 0 when there are no arguments. Values 1
     * and 2 change which statistics events are reported.
     */
    private int fromSource;
    // 现金金额（单位：分）
    private int cashAmountCents;
    private IGoldCoinService goldCoinService;
    private TextView coinTextView;
    private TextView userIdView;
    private TextView amountTextView;
    /**
     * Loaded from preferences in onCreate. When true, login starts directly instead of through
     * LoginDialog.
     */
    private boolean isAdClick;

    private ViewGroup headerContainer;
    private ViewGroup recordLayout;
    private View dividerView;
    private ICashService cashService;

    /**
     * -1 means no slot is selected. onClick checks for a non-negative value before withdrawing,
     * and refreshAmountStyles then leaves every slot unselected.
     */
    private int selectedIndex = -1;

    /**
     * These lists are parallel by slot index: entry i of amountLabels and amountValues describes
     * the view at amountViews index i, and each holds at most six entries.
     */
    private final ArrayList<String> amountLabels = new ArrayList<>(6);
    private final ArrayList<Integer> amountValues = new ArrayList<>(6);
    private final ArrayList<GradientStrokeTextView> amountViews = new ArrayList<>(6);
    private final ArrayList<ImageView> amountIcons = new ArrayList<>(6);
    private final ArrayList<Integer> unlockLevels = new ArrayList<>(6);

    private void loadPassedLevel() {
        this.passedLevel = GameFlowHelper.getMixturePassedLevel();
    }

    /**
     * Calls setActivity before start, and every observer is tied to this fragment's lifecycle. It
     * must run after initView, because the observers write to views bound there and the amount
     * observer is registered only if cashService was already resolved.
     */
    private void initViewModel() {
        this.viewModel = (UserCenterViewModel) ViewModelProviders.of(this).get(UserCenterViewModel.class);
        this.viewModel.setActivity(getActivity());
        this.viewModel.start();
        this.viewModel.getUserInfo().observe(this, userInfo -> {
            if (LogUtil.isDebug()) {
                LogUtil.e("UserCenterFragment", "initViewModel: []" + userInfo);
            }
            if (userInfo == null) {
                if (LogUtil.isDebug()) {
                    LogUtil.e("UserCenterFragment", "initViewModel: []");
                }
                return;
            }

            // The login entry is shown only while the user has no WeChat info, and is hidden once
            // it arrives.
            if (userInfo.getWechatInfo() == null) {
                weChatLoginView.setVisibility(View.VISIBLE);
            } else {
                weChatLoginView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(userInfo.getAvatars())) {
                // Glide applies centerCropTransform first and then the circular border, and an
                // empty avatar URL keeps whatever the view already shows.
                Glide.with(UserCenterFragment.this).asBitmap().load(userInfo.getAvatars()).apply(new RequestOptions().transforms(centerCropTransform, borderTransform)).into(avatarView);
            }
            nicknameView.setText(userInfo.getNickname());
            userIdView.setText(String.format("ID：%s", userInfo.getUuid()));
        });
        this.viewModel.getViewData().observe(this, view -> {
            if (view != null) {
                // Removing the old children first keeps the container to a single header view per
                // emission.
                headerContainer.removeAllViews();
                headerContainer.addView(view);
            } else {
                if (LogUtil.isDebug()) {
                    LogUtil.e("UserCenterFragment", "initViewModel: []");
                }
            }

        });
        this.viewModel.getCoinData().observe(this, integer -> {
            coinTextView.setText(String.valueOf(integer));
        });
        // Without the cash service, or with rewards disabled, the amount is never observed and
        // cashAmountCents stays 0.
        if (cashService != null && cashService.isRewardEnabled()) {
            this.viewModel.getAmountData().observe(this, aFloat -> {
                // Only in cash mode does the amount update cashAmountCents, which onAmountSelected
                // compares slot values against. In the other mode the amount goes to a different
                // text view and cashAmountCents keeps its last value.
                if (UserStatus.isCashMode()) {
                    cashAmountTextView.setText(String.valueOf(aFloat));
                    if (aFloat != null) {
                        // The amount is kept in cents for comparison with the rule amounts; 1.5
                        // becomes 150. It is truncated from the float's decimal form, so float error
                        // does not lose a cent.
                        cashAmountCents = AmountFormatter.toCents(aFloat);
                    }
                } else {
                    amountTextView.setText(String.valueOf(aFloat));
                }
            });
        }
        // Withdrawal rules are observed only in cash mode, so the amount slots are filled only in
        // that mode.
        if (UserStatus.isCashMode()) {
            LogUtil.e("UserCenterFragment", "获取提现金额 === ");
            this.viewModel.getGoldCoinInfo().observe(this, response -> {
                populateAmountList(response);
            });
        }
    }

    /**
     * Binds views by ID, registers click handlers, builds the avatar transforms and resolves the
     * gold-coin and cash services through Router; either service may come back null and is checked
     * before use. activity must already be set by onAttach, because the border transform reads its
     * application context.
     */
    private void initView() {
        this.redEnvelopeLayout = (ConstraintLayout) findViewById(R.id.p4);
        this.redEnvelopeLayout.setOnClickListener(this);
        this.goldLayout = (ConstraintLayout) findViewById(R.id.E0);
        this.goldLayout.setOnClickListener(this);
        this.dividerView = findViewById(R.id.w3);
        findViewById(R.id.F6).setOnClickListener(this);
        ((ImageView) findViewById(R.id.L6)).setOnClickListener(this);
        findViewById(R.id.P0).setOnClickListener(this);
        this.nicknameView = (TextView) findViewById(R.id.J6);
        this.userIdView = (TextView) findViewById(R.id.I6);
        this.centerCropTransform = new CenterCrop();
        // The border is 1 wide in the units GlideCircleTransformWithBorder uses, with color
        // R.color.user_center_avatar_border.
        this.borderTransform = new GlideCircleTransformWithBorder(activity.getApplicationContext(), 1, getResources().getColor(R.color.user_center_avatar_border));
        this.avatarView = (ImageView) findViewById(R.id.E6);
        this.headerContainer = (ViewGroup) findViewById(R.id.D6);
        this.coinTextView = (TextView) findViewById(R.id.H6);
        this.amountTextView = (TextView) findViewById(R.id.K6);
        this.cashAmountTextView = (TextView) findViewById(R.id.C6);
        this.weChatLoginView = findViewById(R.id.G6);
        this.weChatLoginView.setOnClickListener(this);
        this.withdrawButton = (GradientStrokeTextView) findViewById(R.id.B2);
        this.withdrawButton.setOnClickListener(this);
        this.recordLayout = (ViewGroup) findViewById(R.id.t7);
        this.recordLayout.setOnClickListener(this);
        findViewById(R.id.v7).setOnClickListener(this);
        // Slot views are added at fixed indices 0 to 5 in the same order onClick maps their IDs to
        // onAmountSelected(0..5), so a slot's index matches its click.
        this.amountViews.add(0, (GradientStrokeTextView) findViewById(R.id.Z6));
        this.amountViews.add(1, (GradientStrokeTextView) findViewById(R.id.a7));
        this.amountViews.add(2, (GradientStrokeTextView) findViewById(R.id.b7));
        this.amountViews.add(3, (GradientStrokeTextView) findViewById(R.id.c7));
        this.amountViews.add(4, (GradientStrokeTextView) findViewById(R.id.d7));
        this.amountViews.add(5, (GradientStrokeTextView) findViewById(R.id.e7));
        for (GradientStrokeTextView view : amountViews) {
            view.setOnClickListener(this);
        }
        this.amountIcons.add(0, (ImageView) findViewById(R.id.w6));
        this.amountIcons.add(1, (ImageView) findViewById(R.id.z6));
        this.amountIcons.add(2, (ImageView) findViewById(R.id.y6));
        this.amountIcons.add(3, (ImageView) findViewById(R.id.v6));
        this.amountIcons.add(4, (ImageView) findViewById(R.id.u6));
        this.amountIcons.add(5, (ImageView) findViewById(R.id.x6));
        goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        this.cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        // Cash mode hides the gold layout, the divider, O0 and the header container D6, and shows
        // B6 and A6. The other mode reverses those four and leaves the gold layout and divider as
        // inflated.
        if (UserStatus.isCashMode()) {
            goldLayout.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            findViewById(R.id.O0).setVisibility(View.GONE);
            findViewById(R.id.D6).setVisibility(View.GONE);
            findViewById(R.id.B6).setVisibility(View.VISIBLE);
            findViewById(R.id.A6).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.B6).setVisibility(View.GONE);
            findViewById(R.id.A6).setVisibility(View.GONE);
            findViewById(R.id.O0).setVisibility(View.VISIBLE);
            findViewById(R.id.D6).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the sound service on each call and does nothing if Router cannot resolve it.
     */
    public static void playButtonClickedSoundEffect() {
        ISoundEffectService svr = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (svr != null) {
            svr.playEffect(8, 0L);
        }
    }

    /**
     * Set in populateAmountList when slot 0 holds today's earned coins. Slot 0 then skips the
     * balance check in onAmountSelected and takes the progress-view path in requestWithdraw.
     */
    private boolean firstItemFromGold = false;

    /**
     * 填充金额列表
     */
    private void populateAmountList(final WithdrawRuleResponse response) {
        unlockLevels.clear();
        amountLabels.clear();
        amountValues.clear();
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int itemOffset = 0;
                if (goldCoinService != null && goldCoinService.getTodayCoinEarned() > 0) {
                    firstItemFromGold = true;
                    // The label keeps one decimal digit, so an earned amount of 2.36 shows as 2.4,
                    // while the stored value keeps cents.
                    DecimalFormat df = new DecimalFormat("0.0");
                    String amountText = df.format(goldCoinService.getTodayCoinEarned());
                    // The first slot holds today's earned amount in cents, so 1.25 becomes 125; it is
                    // truncated from the float's decimal form, so 0.999 becomes 99, not 100.
                    amountValues.add(0, AmountFormatter.toCents(goldCoinService.getTodayCoinEarned()));
                    amountLabels.add(0, amountText);
                    amountViews.get(0).setVisibility(View.VISIBLE);
                    amountViews.get(0).setText(amountText);
                    itemOffset = 1;
                }
                List<WithdrawRuleResponse.WithdrawRule> rules = response.data.withdrawRules;
                int size = rules.size();
                WithdrawRuleResponse.WithdrawRule rule;
                // The loop stops at whichever runs out first, rules or slots. With a gold item and
                // seven rules, i runs from 0 to 4, filling slots 1 to 5.
                for (int i = 0; i < size && i + itemOffset < amountViews.size(); i++) {
                    rule = rules.get(i);
                    // Rules fill the slots after the optional first item; with a gold item
                    // present, rule i lands in slot i + 1. Rules beyond the six slots, counting
                    // that item, are not shown.
                    amountValues.add(i + itemOffset, rule.amount);
                    amountLabels.add(i + itemOffset, rule.showAmount);
                    amountViews.get(i + itemOffset).setVisibility(View.VISIBLE);
                    amountViews.get(i + itemOffset).setText(rule.showAmount);
                }

                // Restyles all six slots so the current selection, if any, stays highlighted after
                // the refill.
                refreshAmountStyles();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the transforms, dialogs, toasts and pages that take a context. initView depends
        // on this having run.
        activity = getActivity();
    }

    /**
     * The caller in onClick checks goldCoinService for null before posting this.
     */
    private void openRecordPage() {
        goldCoinService.openCoinPage(activity);
    }

    /**
     * 提现逻辑
     */
    private void requestWithdraw() {
        if (amountValues.size() > 0 && getActivity() != null) {
            if (firstItemFromGold && selectedIndex == 0) {
                if (goldCoinService != null) {
                    WithdrawalProgressView progressView = new WithdrawalProgressView(getActivity());
                    goldCoinService.fetchCoinRank(progressView);
                    progressView.prepareWithdrawal();
                }
            } else {
                selectedWithdrawAmount = amountValues.get(selectedIndex);
                doWithdraw();
            }
        }
    }

    /**
     * Chooses one of three routes. A logged-in user gets the coin dialog, but only when the host
     * is a BaseActivity. With the ad-click flag, WeChat login starts with the chosen amount.
     * Otherwise a type-1 LoginDialog is shown and its display is reported.
     */
    private void doWithdraw() {
        if (viewModel.isLoggedIn()) {
            if (goldCoinService != null && getActivity() != null && getActivity() instanceof BaseActivity) {
                goldCoinService.showCoinDialog(selectedWithdrawAmount, getActivity());
            }
        } else if (isAdClick) {
            viewModel.startWeChatLogin(selectedWithdrawAmount);
        } else {
            LoginDialog dialog = new LoginDialog(activity, viewModel);
            dialog.setLoginType(1);
            dialog.show();
            StatsReporter.reportWechatLoginPop("show", "wechat_pop");
        }
    }

    /**
     * onCreateView inflates this layout.
     */
    protected int getLayoutId() {
        return R.layout.user_center_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come before initViewModel, since the observers write to the views and the
        // amount observer is gated on cashService.
        initView();
        loadPassedLevel();
        initViewModel();

        StatsReporter.reportMe("show", "me", "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Finishes the host activity. For sources 1 and 2 the back tap is reported as "return"
        // instead of "click".
        if (id == R.id.F6) {
            playButtonClickedSoundEffect();
            getActivity().finish();
            if (fromSource == 1 || fromSource == 2) {
                StatsReporter.reportMe("return", "back", "");
            } else {
                StatsReporter.reportMe("click", "back", "");
            }
        } else if (id == R.id.L6) {
            playButtonClickedSoundEffect();
            Router.getInstance().build("/settings/SettingsActivity").navigation();
            StatsReporter.reportMe("click", "setup", "");
        } else if (id == R.id.G6) {
            // With the ad-click flag, login starts at once if the WeChat app is installed,
            // otherwise a toast asks for it. If the login service cannot be resolved, nothing
            // opens, but the click is still reported.
            if (isAdClick) {
                IWeChatLoginService weChatLoginService = (IWeChatLoginService) Router.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
                if (weChatLoginService != null) {
                    if (weChatLoginService.isWXAppInstalled()) {
                        viewModel.login(null);
                    } else {
                        ToastUtils.showShort(activity, "请先安装微信");
                    }
                }
            } else {
                LoginDialog dialog = new LoginDialog(activity, viewModel);
                dialog.show();
                StatsReporter.reportWechatLoginPop("show", "wechat_pop");
            }
            StatsReporter.reportMe("click", "wechat", "");
        } else if (id == R.id.P0) {
            Router.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
            StatsReporter.reportMe("click", "withdraw", "");
        } else if (id == R.id.E0) {
            Router.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
            StatsReporter.reportMe("click", "gold", "");
        } else if (id == R.id.p4) {
            if (cashService != null && cashService.isRewardEnabled()) {
                cashService.fetchCashTaskInfo(new ResultCallback<CashTaskInfo>() {
                    @Override
                    public void onResult(int err, Exception ex, CashTaskInfo cashTaskInfo) {
                        if (err == 0 && cashTaskInfo != null) {
                            if (cashTaskInfo.curCashAmount != 0) {
                                if (UserStatus.isCashMode()) {
                                    Router.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
                                } else {
                                    if (goldCoinService != null) {
                                        goldCoinService.showCoinTask(activity, false);
                                    }
                                }
                            }
                        }
                    }
                });
            }
            StatsReporter.reportMe("click", "red_envelope", "");
        } else if (id == R.id.Z6) {
            onAmountSelected(0);
        } else if (id == R.id.a7) {
            onAmountSelected(1);
        } else if (id == R.id.b7) {
            onAmountSelected(2);
        } else if (id == R.id.c7) {
            onAmountSelected(3);
        } else if (id == R.id.d7) {
            onAmountSelected(4);
        } else if (id == R.id.e7) {
            onAmountSelected(5);
        } else if (id == R.id.B2) {
            // Withdrawing needs a selected slot; the label of that slot goes into the report
            // before the request.
            if (selectedIndex >= 0) {
                StatsReporter.reportMe("click", "withdraw", amountLabels.get(selectedIndex));
                requestWithdraw();
            } else {
                ToastUtils.showShort(activity, "请先选择提现金额");
            }
        } else if (id == R.id.t7) {
            StatsReporter.reportMe("click", "record", "");
            if (goldCoinService != null) {
                // The record page is opened from a runnable posted through
                // ThreadUtils.runOnUiThread, and only when the gold-coin service was resolved.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openRecordPage();
                    }
                });
            }
        } else if (id == R.id.v7) {
            new InfoDialog(getActivity()).show();
        }
    }

    /**
     * A tap on a slot that has no label or value does nothing. Otherwise the tap is reported with
     * the slot's label. The slot is selected only if it is the gold slot or its value fits the
     * balance.
     */
    private void onAmountSelected(int index) {
        if (amountLabels.size() >= index + 1) {
            StatsReporter.reportMe("click", "money", amountLabels.get(index));
        }
        if (amountValues.size() > index) {
            // Both sides are in cents. With cashAmountCents at 150, a slot worth 100 is selected,
            // while one worth 200 falls through to the locked branch.
            if ((firstItemFromGold && index == 0) || (amountValues.get(index) <= cashAmountCents)) {
                selectedIndex = index;
                // Sources 1 and 2 get reward-flow events.
                if (fromSource == 1 || fromSource == 2) {
                    StatsReporter.reportMe("click", "withdraw", "unlock");
                }
                refreshAmountStyles();
            } else {
                // unlockLevels is cleared in populateAmountList and never filled in the code
                // shown, so sources 1 and 2 get the unlock tip only for a slot that has a level;
                // every other locked tap gets the short-balance toast.
                if ((fromSource == 1 || fromSource == 2) && index < unlockLevels.size()) {
                    StatsReporter.reportMe("click", "withdraw", "lock");
                    // Tapping the dialog's screen area sends the user to unlock through
                    // UserStatus.goUnlock, and closing it does nothing.
                    new TipsDialog(activity, activity.getResources().getString(R.string.user_center_unlock_level, unlockLevels.get(index)), new TipsDialog.ActionListener() {
                        @Override
                        public void onCloseClick() {

                        }

                        @Override
                        public void onScreenClick() {
                            UserStatus.goUnlock(activity);
                        }
                    }).show();
                } else {
                    ToastUtils.show(activity.getApplicationContext(), "提现金额不足", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments fromSource stays 0, so the events for sources 1 and 2 never fire.
        if (getArguments() != null) {
            fromSource = getArguments().getInt("param_from");
        }
        // The stored value is cast to boolean, with false when the key is absent.
        isAdClick = (boolean) PrefsUtil.get("SP_KEY_IS_AD_CLICK", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Assumes amountViews holds exactly six views, as initView adds them. The selected slot gets a
     * 3 dp stroke, the selected colors and the selected background. Every other slot gets the
     * normal colors and background, so an earlier selection is cleared. An index of six or more
     * returns before any styling.
     */
    private void refreshAmountStyles() {
        if (selectedIndex >= 6) {
            return;
        }

        //更新选中的
        if (selectedIndex >= 0) {
            GradientStrokeTextView v = amountViews.get(selectedIndex);
            int width = DisplayUtils.dpToPx(activity.getApplicationContext(), 3.0F);
            v.setStrokeWidth(width);
            v.setColor(getResources().getColor(R.color.user_center_amount_selected),getResources().getColor(R.color.user_center_amount_selected), getResources().getColor(R.color.user_center_amount_stroke),
                    getResources().getColor(R.color.user_center_amount_stroke));
            v.setBackgroundResource(R.drawable.user_center_amount_selected);
        }
        //更新未选中的
        for (int i = 0; i < 6; i++) {
            if (i != selectedIndex) {
                GradientStrokeTextView v = amountViews.get(i);
                v.setColor(getResources().getColor(R.color.user_center_amount_stroke), getResources().getColor(R.color.user_center_amount_stroke),getResources().getColor(R.color.user_center_amount_text),
                        getResources().getColor(R.color.user_center_amount_text));
                v.setBackgroundResource(R.drawable.user_center_amount);
            }
        }
    }

    /**
     * Bound to C6 in initView and written only by the amount observer in cash mode.
     */
    private TextView cashAmountTextView;
}
