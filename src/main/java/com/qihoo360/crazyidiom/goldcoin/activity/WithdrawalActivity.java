/*
 * Lets the user pick one of up to six withdrawal tiers and withdraw it, and shows the balance as
 * cash or as coins converted to money. onCreate registers the activity as the GoldCoinManager
 * wallet listener and binds six tier views and six hint views by index. It then highlights the
 * first tier and loads the account info and the tier list; every wallet update reloads both. The
 * withdraw button takes the amount at selectedIndex and withdraws directly. A user who is not
 * logged in and cannot skip login first goes through the WeChat and login checks in tryWithdraw.
 * onDestroy releases the wallet listener.
 */
package com.qihoo360.crazyidiom.goldcoin.activity;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.StatsReporter;
import syratia.GoldCoinManager;
import syratia.Router;
import syratia.UserStatus;
import syratia.WalletListener;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DensityUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.common.model.WithdrawRuleResponse;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/gold_coin/WithdrawalActivity")
public class WithdrawalActivity extends BaseActivity implements View.OnClickListener, WalletListener {
    /**
     * Resolved through Router in init, and again in tryWithdraw or isLoggedIn when missing; either
     * can be null if the route yields nothing.
     */
    IWeChatLoginService weChatLoginService;
    IUserInfoManager userInfoManager;
    /**
     * Static, so every instance shares the chosen amount, and the login callback in tryWithdraw
     * reads it again only when the callback arrives.
     */
    public static int selectedAmount;
    /**
     * Index shared by amountViews, hintViews, amountList and labelList. It is -1 until initViews
     * sets it to 0, and the tier clicks then set it from 0 to 5.
     */
    private int selectedIndex = -1;
    private int coinBalance;
    /**
     * Divisor that turns coinBalance into the money amount shown, for example 10000 coins showing
     * as 1.00.
     */
    private int coinThreshold;
    private ViewGroup recordButton;
    private GradientStrokeTextView withdrawButton;
    private TextView coinText;
    private TextView moneyText;

    /**
     * Filled side by side by the tier callback: amountList holds the amount passed to withdrawal
     * and labelList the text used for stats, both indexed like the views.
     */
    private final ArrayList<Integer> amountList = new ArrayList<>(6);
    private final ArrayList<String> labelList = new ArrayList<>(6);
    /**
     * Filled once in initViews with six views in a fixed order that matches the id checks in
     * onClick; hintViews uses the same order.
     */
    private final ArrayList<GradientStrokeTextView> amountViews = new ArrayList<>(6);
    private final ArrayList<TextView> hintViews = new ArrayList<>(6);
    public static int defaultStep = 1;
    /**
     * Weak, so this static reference does not keep a destroyed activity from being
     * garbage-collected.
     */
    public static WeakReference<WithdrawalActivity> instance;

    private void openRecord() {
        // When the route yields null, no record page opens.
        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            goldCoinService.openCoinPage(this);
        }
    }

    private void tryWithdraw() {
        // A missing service or a device without WeChat skips the login. The services are looked up
        // again for the next try and toast f0 is shown instead.
        if (weChatLoginService == null || !weChatLoginService.isWXAppInstalled()) {
            weChatLoginService = (IWeChatLoginService) Router.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
            userInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
            ToastUtils.showShort(this, getResources().getString(R.string.f0));
        } else {
            if (userInfoManager == null) {
                weChatLoginService = (IWeChatLoginService) Router.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
                userInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
                ToastUtils.showShort(this, getResources().getString(R.string.f0));
            } else {
                // A login result code of 0 opens the coin dialog for the static selectedAmount;
                // any other code does nothing more.
                userInfoManager.login(new ResultCallback() {
                    @Override
                    public void onResult(int code, Exception ex, Object data) {
                        if (code == 0) {
                            IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
                            if (goldCoinService != null) {
                                goldCoinService.showCoinDialog(selectedAmount, WithdrawalActivity.this);
                            }
                        }
                    }
                });
            }
        }
    }

    private void selectAmount() {
        // Does nothing until tiers have loaded, or when the selected index is past the last loaded
        // tier, for example index 4 with three tiers.
        if (amountList.size() > 0 && selectedIndex < amountList.size()) {
            selectedAmount = amountList.get(selectedIndex);
            submitWithdraw();
        }
    }

    private void highlightSelected() {
        // Indexes outside 0..5, such as the starting -1, change nothing.
        if (selectedIndex >= 0 && selectedIndex < 6) {
            GradientStrokeTextView targetGradient = amountViews.get(selectedIndex);
            // The selected view gets the 3 dp stroke and selected colors here; the loop below
            // resets the colors and background of the other five.
            targetGradient.setStrokeWidth(DensityUtil.dpToPx(this, 3.0F));
            targetGradient.setColor(getResources().getColor(R.color.econ_tier_m), getResources().getColor(R.color.econ_tier_m),
                    getResources().getColor(R.color.econ_tier_b), getResources().getColor(R.color.econ_tier_b));
            targetGradient.setBackgroundResource(R.drawable.econ_withdrawal_tier_selected);

            for (int i = 0; i < 6; i++) {
                if (i != selectedIndex) {
                    GradientStrokeTextView gradient = amountViews.get(i);
                    gradient.setColor(getResources().getColor(R.color.econ_tier_b), getResources().getColor(R.color.econ_tier_b),
                            getResources().getColor(R.color.econ_tier_k), getResources().getColor(R.color.econ_tier_k));
                    gradient.setBackgroundResource(R.drawable.econ_withdrawal_tier);
                }
            }
        }
    }

    private void submitWithdraw() {
        // Only a user who is neither logged in nor allowed to skip login goes through tryWithdraw;
        // everyone else withdraws at once, with this activity as the listener.
        if (!isLoggedIn() && !UserStatus.canSkipLogin()) {
            tryWithdraw();
        } else {
            GoldCoinManager.getInstance().performWithdrawal(selectedAmount, this);
        }
    }

    private void init() {
        // Set before anything else so other code holding the static reference finds this instance.
        instance = new WeakReference<>(this);
        weChatLoginService = (IWeChatLoginService) Router.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
        userInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        GoldCoinManager.getInstance().setWalletListener(this);
    }

    private boolean isLoggedIn() {
        // Looks up the manager again before asking for the login state.
        if (userInfoManager == null) {
            userInfoManager = (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
        }
        return userInfoManager.isLoggedIn();
    }

    private void loadData() {
        GoldCoinManager.getInstance().loadUserAccountInfo(new SuccessFailureCallback() {
            @Override
            public void onSuccess() {
                if (UserStatus.isCashUser()) {
                    // Cash users see the cash balance as it is, with no conversion and no coin
                    // text.
                    String balance = String.valueOf(GoldCoinManager.getInstance().getCashBalance());
                    moneyText.setText(balance);
                } else {
                    coinBalance = GoldCoinManager.getInstance().getCoinTotal();
                    coinThreshold = GoldCoinManager.getInstance().getFreeCoinCount();
                    // Float division, so 12345 coins over a divisor of 10000 gives 1.2345. A
                    // divisor of 0 gives infinity or NaN instead of throwing.
                    float progress = (float) coinBalance / (float) coinThreshold;
                    DecimalFormat df = new DecimalFormat("0.00");
                    // FLOOR cuts digits off instead of rounding, so 1.2345 and 1.239 both show as
                    // 1.23, and the shown amount does not exceed what the coins cover.
                    df.setRoundingMode(RoundingMode.FLOOR);
                    String amount = df.format(progress);
                    moneyText.setText(amount);
                    // Gives text such as "12345≈1.23元".
                    coinText.setText(coinBalance + "≈" + amount + "元");
                }
            }

            @Override
            public void onFailure() {

            }
        });
        GoldCoinManager.getInstance().loadWithdrawTiers(new ResultCallback<WithdrawRuleResponse>() {
            @Override
            public void onResult(int code, Exception ex, WithdrawRuleResponse data) {
                // A failed or empty response keeps the tiers and views from the last good load.
                if (data == null || code != 0) {
                    return;
                }
                // Uses the tier index as the view index, so rules past the six views are left out.
                List<WithdrawRuleResponse.WithdrawRule> rule = data.data.withdrawRules;
                int size = Math.min(rule.size(), amountViews.size());
                // A reload after a wallet update replaces the tiers of the previous load.
                amountList.clear();
                labelList.clear();
                for (int i = 0; i < size; i++) {
                    WithdrawRuleResponse.WithdrawRule withdrawRule = rule.get(i);
                    // After the clear, add at index i appends, which keeps both lists lined up
                    // with the view indexes.
                    amountList.add(i, withdrawRule.amount);
                    labelList.add(i, withdrawRule.showAmount);
                    amountViews.get(i).setVisibility(View.VISIBLE);
                    amountViews.get(i).setText(withdrawRule.showAmount + "元");
                    // Cash users get hint W0 on the first tier only; other users get hint n0
                    // filled with each tier's remaining withdraw count.
                    if (UserStatus.isCashUser()) {
                        if (i == 0) {
                            hintViews.get(i).setVisibility(View.VISIBLE);
                            hintViews.get(i).setText(R.string.W0);
                        } else {
                            hintViews.get(i).setVisibility(View.GONE);
                        }
                    } else {
                        hintViews.get(i).setVisibility(View.VISIBLE);
                        hintViews.get(i).setText(getResources().getString(R.string.n0, withdrawRule.leftWithdrawNum));
                    }
                }
                // Hides the views past the loaded tiers; for example, four rules hide indexes 4
                // and 5.
                for (int i = size; i < amountViews.size(); i++) {
                    amountViews.get(i).setVisibility(View.GONE);
                    hintViews.get(i).setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindClickListeners() {
        // Every tier view shares this listener, and onClick tells them apart by id.
        for (TextView item : amountViews) {
            item.setOnClickListener(this);
        }
        recordButton.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        findViewById(R.id.D).setOnClickListener(this);
    }

    private void initViews() {
        amountViews.add(0, findViewById(R.id.j7));
        amountViews.add(1, findViewById(R.id.p7));
        amountViews.add(2, findViewById(R.id.n7));
        amountViews.add(3, findViewById(R.id.h7));
        amountViews.add(4, findViewById(R.id.f7));
        amountViews.add(5, findViewById(R.id.l7));
        hintViews.add(0, findViewById(R.id.k7));
        hintViews.add(1, findViewById(R.id.q7));
        hintViews.add(2, findViewById(R.id.o7));
        hintViews.add(3, findViewById(R.id.i7));
        hintViews.add(4, findViewById(R.id.g7));
        hintViews.add(5, findViewById(R.id.m7));
        coinText = findViewById(R.id.U5);
        moneyText = findViewById(R.id.Y4);
        recordButton = findViewById(R.id.t7);
        withdrawButton = findViewById(R.id.B2);
        // The first tier starts selected so the withdraw button works before any tier is tapped.
        selectedIndex = 0;
        // For cash users, the header background grows to 137 dp and uses the cash image, and the
        // coin line is hidden.
        if (UserStatus.isCashUser()) {
            ImageView coinBg = findViewById(R.id.G);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) coinBg.getLayoutParams();
            params.height = DensityUtil.dpToPx(this, 137.0F);
            coinBg.setLayoutParams(params);
            coinBg.setBackgroundResource(R.drawable.econ_withdrawal_cash_bg);
            coinText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWalletUpdated() {
        // Reloads both the account info and the tiers, replacing what is shown.
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.j7) {
            selectedIndex = 0;
            // The size check skips the stats report while that tier is not loaded yet, but the
            // view is still highlighted.
            if (labelList.size() >= 1) {
                StatsReporter.reportWithdraw("click", "money", labelList.get(selectedIndex));
            }
            highlightSelected();
        } else if (id == R.id.p7) {
            selectedIndex = 1;
            if (labelList.size() >= 2) {
                StatsReporter.reportWithdraw("click", "money", labelList.get(selectedIndex));
            }
            highlightSelected();
        } else if (id == R.id.n7) {
            selectedIndex = 2;
            if (labelList.size() >= 3) {
                StatsReporter.reportWithdraw("click", "money", labelList.get(selectedIndex));
            }
            highlightSelected();
        } else if (id == R.id.h7) {
            selectedIndex = 3;
            if (labelList.size() >= 4) {
                StatsReporter.reportWithdraw("click", "money", labelList.get(selectedIndex));
            }
            highlightSelected();
        } else if (id == R.id.f7) {
            selectedIndex = 4;
            if (labelList.size() >= 5) {
                StatsReporter.reportWithdraw("click", "money", labelList.get(selectedIndex));
            }
            highlightSelected();
        } else if (id == R.id.l7) {
            selectedIndex = 5;
            if (labelList.size() >= 6) {
                StatsReporter.reportWithdraw("click", "money", labelList.get(selectedIndex));

            }
            highlightSelected();
        } else if (id == R.id.t7) {
            StatsReporter.reportWithdraw("click", "record", "");
            openRecord();
        } else if (id == R.id.B2) {
            StatsReporter.reportWithdraw("click", "withdraw", "");
            // Withdraws the tier at the current selectedIndex, which starts at 0 if no tier was
            // tapped.
            selectAmount();
        } else if (id == R.id.D) {
            ISoundEffectService soundEffectService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService")
                    .navigation();
            if (soundEffectService != null) {
                soundEffectService.playEffect(8, 0L);
            }
            StatsReporter.reportWithdraw("click", "back", "");
            // The isFinishing check keeps repeated back taps from finishing twice.
            if (!isFinishing()) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.econ_activity_withdrawal);
        // init runs first so the services and wallet listener exist before data loads. initViews
        // must come before bindClickListeners and highlightSelected, which read the view lists.
        init();
        initViews();
        bindClickListeners();
        highlightSelected();
        loadData();
        StatsReporter.reportWithdraw("show", "withdrawpage", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setWalletListener in init, so the manager stops holding this activity as its
        // listener.
        GoldCoinManager.getInstance().releaseWalletListener();
    }
}
