/*
 * Builds the withdrawal screen. onViewCreated wires the views in initView, then initData starts
 * UserCenterViewModel and resolves coin services through Router to fill the balance text, the
 * reward list and the progress area. updateProgress draws the progress bar, button style and rule
 * text from ILargeGoldCoinService, and onWithdrawClick runs it again after raising the coin limit.
 * Button and list clicks report stats, then finish the host activity, open a dialog or page, or
 * start a withdrawal. periodIndex is set from the gold coin level in initData and is appended to
 * every stats report as "cash_" + periodIndex.
 */
package com.qihoo360.crazyidiom.userinfo.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import syratia.WithdrawalAdapter;
import syratia.WithdrawRulesDialog;
import syratia.StatsReporter;
import syratia.TaskReporter;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.ILargeGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseFragment;
import com.qihoo360.crazyidiom.common.interfaces.INoviceGuideService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;
import com.qihoo360.crazyidiom.common.ui.WithdrawalProgressView;
import com.qihoo360.crazyidiom.userinfo.viewmodel.UserCenterViewModel;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Withdrawal Fragment for user reward management
 * Handles reward display, withdrawal requests and user interactions
 */
public class WithdrawalFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "WithdrawalFragment";

    private ProgressBar progressBar;
    private TextView coinCountText;
    private GradientStrokeTextView withdrawButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView progressText;
    private TextView ruleText;
    private TextView progressAmountText;
    private TextView balanceText;

    /**
     * Latest amount from the view model's amount LiveData; it is only updated while the cash
     * service reports rewards as enabled.
     */
    private float cashBalance;
    /**
     * Host activity captured in onAttach and used for strings, toasts, dialogs and finishing, so
     * view setup has to run after attach.
     */
    private Activity activity;
    /**
     * Gold coin level read in initData; it stays 0 when the gold coin service is missing, so
     * reports then carry "cash_0".
     */
    private int periodIndex;
    /**
     * Source code taken from the "from" argument; it is 0 when the argument is absent, and only 0
     * enables the novice guide.
     */
    private int fromSource;
    private IGoldCoinService goldCoinService;
    private ILargeGoldCoinService largeGoldCoinService;
    private UserCenterViewModel viewModel;

    /**
     * Formats amount to two decimal places string
     */
    private String formatAmount(float amount) {
        // DecimalFormat rounds half-even and uses the default locale's symbols, so 0.125f prints
        // "0.12" and some locales print a comma separator.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(amount);
    }

    /**
     * Formats value to one decimal place string
     */
    private String formatOneDecimal(float value) {
        // Used for the progress label, e.g. 99.96f becomes "100.0" while the progress bar receives
        // the truncated 99.
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(value);
    }

    /**
     * Initializes data and services for reward functionality
     */
    private void initData() {
        // Scoped to this fragment; setActivity must precede start so that a later startWeChatLogin
        // callback has an activity reference.
        viewModel = ViewModelProviders.of(this).get(UserCenterViewModel.class);
        viewModel.setActivity(activity);
        viewModel.start();

        // Initialize required services
        goldCoinService = (IGoldCoinService) Router.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl")
                .navigation();
        ICashService cashService = (ICashService) Router.getInstance()
                .build("/cash/ICashService")
                .navigation();
        largeGoldCoinService = (ILargeGoldCoinService) Router.getInstance()
                .build("/gold_coin/LargeGoldCoinServiceImpl")
                .navigation();
        // Runs after the services are resolved; it does nothing if the large coin service is
        // missing, which leaves the layout defaults in place.
        updateProgress();

        // Observe cash balance if available
        if (cashService != null && cashService.isRewardEnabled()) {
            // The observer is bound to the fragment lifecycle; without the reward flag,
            // cashBalance is never assigned.
            viewModel.getAmountData().observe(this, this::setCashBalance);
        }

        // Initialize gold coin data if available
        if (goldCoinService != null) {
            periodIndex = goldCoinService.getCoinLevel();
            coinCountText.setText(String.valueOf(goldCoinService.getCoinTaskCount()));
            // The task count is shown divided by 1000, so a count of 2500 becomes "2.50" in the
            // balance string.
            balanceText.setText(activity.getString(R.string.withdrawal_balance, formatAmount(goldCoinService.getCoinTaskCount() / 1000.0f)));

            if (goldCoinService.getCoinTaskList() != null && goldCoinService.getCoinTaskList().size() > 0) {
                List<RedPacketProgress> originalList = goldCoinService.getCoinTaskList();

                if (LogUtil.isDebug()) {
                    LogUtil.debug(TAG, "shortWithdrawalInfoData.size = " + originalList.size());
                }

                // The adapter is only installed when the gold coin service exists, so onItemClick
                // can use goldCoinService without a null check.
                WithdrawalAdapter adapter = new WithdrawalAdapter(activity, originalList);
                adapter.setOnItemClickListener(this::onItemClick);
                recyclerView.setAdapter(adapter);

                // Split entries of type 100 from the others
                List<RedPacketProgress> cashList = new ArrayList<>();
                List<RedPacketProgress> nonCashList = new ArrayList<>();
                for (RedPacketProgress item : originalList) {
                    if (item.type == 100) {
                        cashList.add(item);
                    } else {
                        nonCashList.add(item);
                    }
                }
                // Scrolls to the index equal to the number of type 100 entries; with three such
                // entries the list scrolls to position 3, the same index later passed to the
                // guide.
                recyclerView.scrollToPosition(cashList.size());

                // Sum the money of the remaining entries
                float money = 0.0f;
                for (RedPacketProgress item : nonCashList) {
                    money += item.money;
                }
                // A fixed 300 is added to the sum, so entries with money 0.3 and 0.5 give
                // "300.80".
                progressAmountText.setText(activity.getString(R.string.withdrawal_progress_amount, formatAmount(money + 300.0f)));

                // Passes the same index as the scroll, so the guide targets the item scrolled to.
                showGuideWhenLaidOut(cashList.size());
            }
        }

        // Report when the large coin balance has reached 100
        if (largeGoldCoinService != null && largeGoldCoinService.getLargeCoinBalance() >= 100f) {
            // Reads periodIndex assigned above, so this check must stay after the gold coin block.
            StatsReporter.reportWithdraw("return",
                    "packet_hundred",
                    "cash_" + periodIndex);
        }
    }

    /**
     * A null emission leaves the previous balance in place.
     */
    private void setCashBalance(Float amount) {
        if (amount != null) {
            cashBalance = amount;
        }
    }

    /**
     * Handles item click events in the withdrawal list
     */
    private void onItemClick(RedPacketProgress item) {
        int type;
        if (item != null) {
            if (LogUtil.isDebug()) {
                LogUtil.debug(TAG, "type = " + item.type);
            }
            type = item.type;
            // Any type other than 200, 300 or 400 is ignored without a report.
            if (type == 200) {
                StatsReporter.reportWithdraw("click",
                        "click_cash",
                        "cash_" + periodIndex);
                // The stored flag defaults to false when it was never written; the cast expects
                // the stored value to be a Boolean.
                boolean isAdMode = (Boolean) PrefsUtil.get("SP_KEY_IS_AD_CLICK", Boolean.FALSE);

                HashMap<String, String> data = new HashMap<>();
                // Whether an ad was clicked
                data.put("cta", isAdMode ? "1" : "0");
                // Set source identifier
                data.put("from", String.valueOf(fromSource));
                // Report withdrawal item click event
                TaskReporter.getInstance().reportTask(20004, data);

                WithdrawalProgressView withdrawalProgressView = new WithdrawalProgressView(activity);
                // goldCoinService is non-null here because the adapter that delivers clicks is
                // only attached when it was resolved.
                goldCoinService.fetchCoinRank(withdrawalProgressView);
                withdrawalProgressView.prepareWithdrawalWithPeriodInfoBean(item);
            } else if (type == 300) {
                StatsReporter.reportWithdraw("click",
                        "click_breakout",
                        "cash_" + periodIndex);
                // Types 300 and 400 report the same event and close the screen; the isFinishing
                // check avoids finishing an activity that is already closing.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            } else if (type == 400) {
                StatsReporter.reportWithdraw("click",
                        "click_breakout",
                        "cash_" + periodIndex);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * Shows novice guide for the specified position
     */
    private void showNoviceGuide(int position) {
        // The service is looked up on every call, and the guide is skipped when the lookup yields
        // null.
        INoviceGuideService noviceGuideService = (INoviceGuideService) Router.getInstance()
                .build("/novice_guide/NoivceGuideService")
                .navigation();
        final RecyclerView.LayoutManager manager = layoutManager;
        // getChildCount counts attached item views, so the guide only shows when the position is
        // below the number of laid-out children; a position further down is skipped.
        if (noviceGuideService != null && getActivity() != null && !getActivity().isFinishing()
                && manager != null && position >= 0 && position < manager.getChildCount()) {
            // Show guide for specified item position
            noviceGuideService.showGuide(getActivity(), layoutManager.findViewByPosition(position));
        }
    }

    /**
     * Must run before initData, which writes into these views and sets the adapter on
     * recyclerView; the fragment handles all four buttons in onClick.
     */
    private void initView() {
        coinCountText = (TextView) findViewById(R.id.coin_count_text);
        balanceText = (TextView) findViewById(R.id.balance_text);
        progressAmountText = (TextView) findViewById(R.id.progress_amount_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.progress_text);
        ruleText = (TextView) findViewById(R.id.rule_text);
        withdrawButton = (GradientStrokeTextView) findViewById(R.id.withdraw_button);
        withdrawButton.setOnClickListener(this);

        findViewById(R.id.close_button).setOnClickListener(this);
        findViewById(R.id.principle_button).setOnClickListener(this);
        findViewById(R.id.record_button).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.withdrawal_list);
        // Kept in a field so that showNoviceGuide can find item views by position.
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Stores the source code as the "from" argument, which onCreate reads back into fromSource.
     */
    public static WithdrawalFragment newInstance(int i) {
        WithdrawalFragment withdrawalFragment = new WithdrawalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", i);
        withdrawalFragment.setArguments(bundle);
        return withdrawalFragment;
    }

    /**
     * Handles withdrawal button click logic
     */
    private void onWithdrawClick() {
        // Without the large coin service nothing happens, not even a toast.
        ILargeGoldCoinService coinService = largeGoldCoinService;
        if (coinService != null) {
            int largeBalance = coinService.getLargeCoinCount();
            // A count of 1 with a full balance of at least 100 switches the limit to 2 and
            // refreshes, which moves updateProgress to its other branch.
            if (largeBalance == 1) {
                // The same threshold as the unlocked button style in updateProgress; lower values
                // fall into the other message.
                if (largeGoldCoinService.getLargeCoinBalance() >= 100f) {
                    ToastUtils.showShort(activity, "已获得提现资格，活跃度满格后就可以直接提现啦~");
                    largeGoldCoinService.setLargeCoinLimit(2);
                    updateProgress();
                } else {
                    ToastUtils.showShort(activity, "达成进度提现，闯关积累进度");
                }
            } else {
                ToastUtils.showShort(activity, "活跃度满后提现，闯关积累活跃度");
            }
        }
    }

    /**
     * Posting delays the guide until the RecyclerView has processed the adapter and scroll set
     * above, so the item views exist when looked up; this runs only for source 0.
     */
    private void showGuideWhenLaidOut(final int i) {
        if (fromSource == 0) {
            recyclerView.post(() -> showNoviceGuide(i));
        }
    }

    /**
     * Updates progress display and button states based on large coin balance
     */
    private void updateProgress() {
        String ruleContent;
        SpannableString spannableString;
        ILargeGoldCoinService coinService = largeGoldCoinService;
        if (coinService != null) {
            // The float balance is truncated, so 99.9 fills the bar to 99 while the label reads
            // "99.9".
            progressBar.setProgress((int) coinService.getLargeCoinBalance());
            progressText.setText(activity.getString(R.string.withdrawal_progress, formatOneDecimal(largeGoldCoinService.getLargeCoinBalance())));

            // A count of 1 selects the progress rule text and a button style that depends on
            // reaching 100; any other count always gets the unlocked style and the activity rule
            // text.
            if (largeGoldCoinService.getLargeCoinCount() == 1) {
                if (largeGoldCoinService.getLargeCoinBalance() >= 100f) {
                    withdrawButton.setBackgroundResource(R.drawable.bg_withdraw_button);
                    withdrawButton.setColor(getResources().getColor(R.color.withdraw_button_text), getResources().getColor(R.color.withdraw_button_text), getResources().getColor(R.color.withdraw_button_stroke), getResources().getColor(R.color.withdraw_button_stroke));
                } else {
                    withdrawButton.setBackgroundResource(R.drawable.bg_withdraw_button_locked);
                    withdrawButton.setColor(getResources().getColor(R.color.withdraw_button_text), getResources().getColor(R.color.withdraw_button_text), getResources().getColor(R.color.withdraw_button_stroke_locked), getResources().getColor(R.color.withdraw_button_stroke_locked));
                }
                ruleContent = getString(R.string.withdrawal_rule_progress, 300);
                spannableString = new SpannableString(ruleContent);
                // The span runs from 7 to 8 + "300".length() = 11, covering indices 7 through 10;
                // setSpan throws if the formatted rule string is shorter than 11 characters.
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#ec3a21")),
                        7, 8 + String.valueOf(300).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );

            } else {
                withdrawButton.setBackgroundResource(R.drawable.bg_withdraw_button);
                withdrawButton.setColor(getResources().getColor(R.color.withdraw_button_text), getResources().getColor(R.color.withdraw_button_text), getResources().getColor(R.color.withdraw_button_stroke), getResources().getColor(R.color.withdraw_button_stroke));
                ruleContent = getString(R.string.withdrawal_rule_activity, 300);
                spannableString = new SpannableString(ruleContent);
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#ec3a21")),
                        7, 8 + String.valueOf(300).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
            ruleText.setText(spannableString);
        }
    }

    /**
     * 播放按钮点击音效
     */
    private void playButtonClickedSoundEffect() {
        // Resolved on every click; playback is skipped when the service is unavailable.
        final ISoundEffectService soundEffectService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // Captured here so that the activity is available before initView and initData run.
        activity = getActivity();
    }

    @Override
    public void onClick(View view) {
        // Each branch reports its stats event first; close also plays a sound before finishing.
        if (view.getId() == R.id.close_button) {
            StatsReporter.reportWithdraw("click",
                    "close",
                    "cash_" + periodIndex);
            playButtonClickedSoundEffect();
            activity.finish();
        } else if (view.getId() == R.id.principle_button) {
            StatsReporter.reportWithdraw("click",
                    "click_principle",
                    "cash_" + periodIndex);
            new WithdrawRulesDialog(activity).show();
        } else if (view.getId() == R.id.record_button) {
            StatsReporter.reportWithdraw("click",
                    "click_record",
                    "cash_" + periodIndex);
            // The record page opens only when the gold coin service was resolved in initData.
            IGoldCoinService goldCoinService = this.goldCoinService;
            if (goldCoinService != null) {
                goldCoinService.openCoinPage(activity);
            }
        } else if (view.getId() == R.id.withdraw_button) {
            StatsReporter.reportWithdraw("click",
                    "click_300",
                    "cash_" + periodIndex);
            onWithdrawClick();
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // getInt returns 0 when the key is absent.
            fromSource = getArguments().getInt("from");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_withdrawal, viewGroup, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        // initView must precede initData, and initData must precede the show report because it
        // sets the periodIndex used in the tag.
        initView();
        initData();
        StatsReporter.reportWithdraw("show",
                "pop_up",
                "cash_" + periodIndex);

        HashMap<String, String> data = new HashMap<>();
        // Set source identifier
        data.put("from", String.valueOf(fromSource));
        // Report withdrawal Dialog show event
        TaskReporter.getInstance().reportTask(20003, data);
    }
}
