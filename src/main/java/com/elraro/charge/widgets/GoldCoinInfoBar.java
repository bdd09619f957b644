/*
 * Top bar that shows a number, a tip line and back and settings buttons. Construction inflates the
 * layout and looks up the gold-coin and cash services through the Router by path. It seeds the
 * number from the coin service and asks that service to fetch the amount, rebuilding the tip when
 * the fetch answers. It also subscribes to cash updates that animate the number to cash plus
 * pending cash. setShowType chooses which children show and the dark or light artwork; the stored
 * type also decides what the back button does. Tapping the bar opens the withdraw screen and
 * reports a click event.
 */
package com.elraro.charge.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.StatsReporter;
import syratia.Router;

import com.elraro.ad_export.R;
import com.elraro.charge.interfaces.IMainService;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public class GoldCoinInfoBar extends ConstraintLayout {

    private ImageView backButton;
    private TextView tipText;
    private ImageView settingsButton;

    private CoinNumView coinNumView;

    /**
     * Null when the Router finds no service; every use in this class is guarded.
     */
    private IGoldCoinService goldCoinService;

    /**
     * Last value passed to setShowType, 0 until then; read when the back button is pressed.
     */
    private int showType;

    private View backgroundView;
    private ImageView iconView;

    public GoldCoinInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoldCoinInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.charge_gold_coin_info_bar, this);
        backButton = findViewById(R.id.d);
        tipText = findViewById(R.id.j);
        settingsButton = findViewById(R.id.e);
        coinNumView = findViewById(R.id.g);
        backgroundView = findViewById(R.id.a);
        iconView = findViewById(R.id.f);


        // Either lookup may return null, and each service is used below only after a null check.
        goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl")
                .navigation();
        ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService")
                .navigation();

        if (goldCoinService != null) {
            // The first number is shown at once without animation; later cash updates animate it.
            coinNumView.setCoinNum(goldCoinService.getCoinTaskCount());
            // The fetch result is not shown directly; the reply only triggers a tip rebuild from
            // the service's current values.
            goldCoinService.fetchCoinAmount((coinAmount, error, pendingCoins) -> onGoldCoinUpdated(coinAmount, error, pendingCoins));
        }

        if (cashService != null) {
            // The listener is added here and never removed in the code shown, so it holds this bar
            // only weakly and does nothing once the bar has been collected.
            final WeakReference<GoldCoinInfoBar> barRef = new WeakReference<>(this);
            cashService.addCashListener((cashAmount, cashPending) -> {
                GoldCoinInfoBar bar = barRef.get();
                if (bar != null) {
                    bar.onCashUpdated(cashAmount, cashPending);
                }
            });
        }

        // The tip is built immediately from what the service already holds, and again when the
        // fetch answers.
        setTipText();

        setOnClickListener(v -> {
            Router.getInstance().build("/charge/WithdrawActivity").withInt("from", 10).navigation();

            Map<String,String> map = new HashMap<>();
            map.put("action","click");
            map.put("type","cash");
            // The event is reported with action "click" and type "cash".
            StatsReporter.reportEvent("_ZS_jscdn_charge",map);
        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 closes the host screen, which requires the context to be an Activity;
                // every other type calls showBatteryLevel with 0.
                if (showType == 3) {
                    ((Activity) getContext()).finish();
                }else {
                    IMainService iMainService = (IMainService) Router.getInstance().build("/charge/MainServiceImp").navigation();
                    iMainService.showBatteryLevel(getContext(),0);
                }
            }
        });

        settingsButton.setOnClickListener(v -> {
            Router.getInstance().build("/settings/SettingsActivity").navigation();
        });
    }

    /**
     * The arguments are unused; only the tip is refreshed.
     */
    private void onGoldCoinUpdated(int coinAmount, Exception error, Float pendingCoins) {
        setTipText();
    }

    private void onCashUpdated(float cashAmount, float cashPending) {
        // The sum is truncated to int before animating, e.g. 12.7 + 0.5 = 13.2 shows 13 after
        // CoinNumView's delay.
        coinNumView.setCoinNumPlayAni((int) (cashAmount + cashPending));
    }

    private void setTipText() {
        if (goldCoinService == null) {
            return;
        }
        // "0.3" is kept when today's earnings are zero or negative.
        String defaultCoinNum = "0.3";

        if (goldCoinService.getTodayCoinEarned() > 0) {
            // One decimal place, e.g. 2.34 becomes "2.3".
            defaultCoinNum = new DecimalFormat("0.0").format(goldCoinService.getTodayCoinEarned());
        }

        if (goldCoinService.getCoinRatio() == 1) {
            String str = getContext().getString(R.string.charge_bar_tip_ratio, defaultCoinNum);
            SpannableString spannableString = new SpannableString(str);

            // Colors the four characters just before the last one: indices length-5 up to length-1
            // exclusive, e.g. 15 to 18 for a 20-character string. The resource text must be at
            // least five characters long.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), spannableString.length() - 5, spannableString.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            tipText.setText(spannableString);
        } else {
            // 300 is used when the service reports a maximum of zero or less.
            int maxCoinPerDay = 300;

            if (goldCoinService.getCoinMaxCount() > 0) {
                maxCoinPerDay = goldCoinService.getCoinMaxCount();
            }

            String str = getContext().getString(R.string.charge_bar_tip_max, maxCoinPerDay, defaultCoinNum);

            SpannableStringBuilder builder = new SpannableStringBuilder(str);

            String amoutStr = builder.toString();

            // Colors from index 3 up to the first "金" in the resource text, so that character must
            // appear at index 3 or later for the range to be accepted.
            builder.setSpan(new ForegroundColorSpan(Color.RED), 3,
                    amoutStr.indexOf("金"),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // Colors the five characters that precede the final one.
            builder.setSpan(new ForegroundColorSpan(Color.RED), amoutStr.length() - 6,
                    amoutStr.length() - 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            tipText.setText(builder);
        }

    }

    /**
     * 根据显示类型切换各控件的可见性和背景，1和4时隐藏整个控件
     */
    public void setShowType(int showType) {
        // Stored before the switch, so the back button sees even values that have no case.
        this.showType = showType;
        switch (showType) {
            case 0:
                setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                tipText.setVisibility(View.GONE);
                backgroundView.setBackgroundResource(R.drawable.charge_bar_bg_dark);
                settingsButton.setVisibility(View.INVISIBLE);
                iconView.setBackgroundResource(R.drawable.charge_bar_icon_dark);
                break;

            // Types 1 and 4 only make the bar invisible while it still takes its space; the
            // children keep the state from the previous type.
            case 1:
                setVisibility(View.INVISIBLE);
                break;

            case 2:
                setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                tipText.setVisibility(View.VISIBLE);
                settingsButton.setVisibility(View.VISIBLE);
                backgroundView.setBackgroundResource(R.drawable.charge_bar_bg_light);
                iconView.setBackgroundResource(R.drawable.charge_bar_icon_light);
                break;

            case 3:
                setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                // The tint is applied only here and no other case resets it, so it stays after
                // switching to another type.
                backButton.setColorFilter(Color.parseColor("#e07509"));
                tipText.setVisibility(View.GONE);
                settingsButton.setVisibility(View.INVISIBLE);
                backgroundView.setBackgroundResource(R.drawable.charge_bar_bg_dark);
                iconView.setBackgroundResource(R.drawable.charge_bar_icon_dark);
                break;

            case 4:
                setVisibility(View.INVISIBLE);
        }
    }
}
