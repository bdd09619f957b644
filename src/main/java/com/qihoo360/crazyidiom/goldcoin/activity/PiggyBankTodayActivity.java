/*
 * Shows a dimmed pop-up with the coin amount passed in the launching intent, and raises that
 * amount by a percentage bonus when a stored switch is on. onCreate runs its setup in a fixed
 * order: it dims the window, reads the amount from the intent, fills the views with that amount,
 * wires the clicks and loads an ad into a container. A click on R.id.T plays a sound, reports the
 * close and finishes the page. A click on R.id.a0 asks GoldCoinManager to load coins for a stored
 * id and finishes the page whatever the result.
 */
package com.qihoo360.crazyidiom.goldcoin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.StatsReporter;
import syratia.GoldCoinManager;
import syratia.CoinConfigKeys;
import syratia.Router;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.List;

@Route(path = "/gold_coin/PiggyBankTodayActivity")
public class PiggyBankTodayActivity extends BaseImmersiveActivity implements View.OnClickListener {

    /**
     * Read from the intent extra, then raised in place by setupViews, so after onCreate it holds
     * the amount that is displayed.
     */
    private int coinAmount;
    /**
     * Looked up in setupViews and filled later by the ad callback, which checks it for null first.
     */
    private ViewGroup adContainer;
    private TextView additionText;

    private void bindClickListeners() {
        findViewById(R.id.T).setOnClickListener(this);
        findViewById(R.id.a0).setOnClickListener(this);
    }

    private void setupViews() {
        adContainer = findViewById(R.id.b);
        GradientStrokeTextView redPackageAmount = findViewById(R.id.j5);
        additionText = findViewById(R.id.x5);
        // Only the exact string "1" turns the bonus on; a missing value falls back to the empty
        // string and leaves it off.
        String switchStatus = (String) PrefsUtil.get("UPGRADE_SWITCH", "");
        if (!TextUtils.isEmpty(switchStatus) && switchStatus.equals("1")) {
            // Sums three stored percentages that each default to 0, for example 5 + 10 + 0 = 15.
            int totalAddition = (Integer) PrefsUtil.get("LEVEL_ADDITION_PERSON", 0)
                    + (Integer) PrefsUtil.get("LEVEL_ADDITION_HOUSE", 0)
                    + (Integer) PrefsUtil.get("LEVEL_ADDITION_PET", 0);
            if (totalAddition > 0) {
                // Adds the rounded percentage of the base amount: with 100 coins and a total of
                // 15, 100 * 15 / 100f = 15.0, which rounds to 15 and gives 115. The product is
                // computed in int before the float division.
                coinAmount += Math.round((coinAmount * totalAddition) / 100f);
                // The bonus label is shown and filled only when the total is above zero; otherwise
                // it keeps its state from the layout.
                additionText.setVisibility(View.VISIBLE);
                additionText.setText(getResources().getString(R.string.Y, totalAddition));
            }
        }
        // Set after the bonus step, so the text already includes the bonus.
        redPackageAmount.setText(getResources().getString(R.string.A0, coinAmount));
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The 0.8 dim amount darkens the screen behind this window, together with FLAG_DIM_BEHIND
        // added below.
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is absent; this must run before setupViews, which reads
            // coinAmount.
            coinAmount = intent.getIntExtra("gold_coin_in_piggy_bank", 0);
        }
    }

    private void loadAd() {
        AdSdkManager.getInstance().loadAd(this, "piggy_today", new AdCallbackAdapter() {
            @Override
            public void onLoadedView(AdInfo adInfo, List<View> viewList) {
                super.onLoadedView(adInfo, viewList);
                // Shows only the first loaded view and replaces whatever the container already
                // held; an empty list leaves the container unchanged.
                if (adContainer != null && viewList.size() > 0) {
                    adContainer.removeAllViews();
                    adContainer.addView(viewList.get(0));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.T) {
            ISoundEffectService soundEffectService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (soundEffectService != null) {
                soundEffectService.playEffect(8, 0L);
            }
            StatsReporter.reportPiggyBank("click", "close", "today");
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.a0) {
            StatsReporter.reportPiggyBank("click", "receive", "today");
            // The value stored under CoinConfigKeys.getKey(48) defaults to 0 and is passed on as
            // the id for the coin load.
            Integer storedValue = (Integer) PrefsUtil.get(CoinConfigKeys.getKey(48), 0);
            GoldCoinManager.getInstance().loadGoldCoinCountById(storedValue, new ResultCallback<Integer>() {
                @Override
                public void onResult(int code, Exception ex, Integer data) {
                    // A code of 0 counts as success. Either way the page closes only when the
                    // callback arrives, so it stays open while the request runs.
                    if (code == 0) {
                        StatsReporter.reportPiggyBank("return", "receive_success", "today");
                    } else {
                        StatsReporter.reportPiggyBank("return", "receive_fail", "today");
                    }
                    if (!isFinishing()) {
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.econ_activity_piggy_bank_today);
        setupWindow();
        parseIntent();
        setupViews();
        bindClickListeners();
        loadAd();
        // Reported only after the window, views, clicks and ad request are all set up.
        StatsReporter.reportPiggyBank("show", "piggy_bank_pop", "today");
    }
}
