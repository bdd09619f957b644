/*
 * Shows the same kind of dimmed pop-up as the today page, but for an amount that cannot be
 * received yet. The amount from the intent is shown unchanged, and the bonus percentage appears
 * only as a label. onCreate dims the window, reads the intent, fills the views, wires three clicks
 * and loads an ad. A click on R.id.T reports the close and finishes; R.id.o0 reports and shows a
 * toast without closing. Taps on R.id.T1 go to a DebugTapCounter created on first use, which opens
 * the debug page on the sixth tap in a row when each gap is under 300 ms.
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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.List;

@Route(path = "/gold_coin/PiggyBankTomorrowActivity")
public class PiggyBankTomorrowActivity extends BaseImmersiveActivity implements View.OnClickListener {

    private int coinAmount;
    private ViewGroup adContainer;
    private TextView additionText;
    /**
     * Created on the first tap and kept for the life of the activity, so its count carries over
     * between taps; its reset task runs on the main looper.
     */
    private DebugTapCounter debugTapCounter;

    private void bindClickListeners() {
        findViewById(R.id.T).setOnClickListener(this);
        findViewById(R.id.o0).setOnClickListener(this);
        findViewById(R.id.T1).setOnClickListener(this);
    }

    private void setupViews() {
        adContainer = findViewById(R.id.b);
        GradientStrokeTextView redPackageAmount = findViewById(R.id.j5);
        additionText = findViewById(R.id.y5);
        String switchStatus = (String) PrefsUtil.get("UPGRADE_SWITCH", "");
        // Set before the bonus check, and coinAmount is never raised in this class, so the bonus
        // shows only in the label.
        redPackageAmount.setText(getResources().getString(R.string.A0, coinAmount));
        // Only the exact value "1" enables the bonus label; a missing value falls back to the
        // empty string.
        if (!TextUtils.isEmpty(switchStatus) && switchStatus.equals("1")) {
            // Sums three stored percentages that each default to 0, for example 5 + 10 + 0 = 15
            // for the label.
            int totalAddition = (Integer) PrefsUtil.get("LEVEL_ADDITION_PERSON", 0)
                    + (Integer) PrefsUtil.get("LEVEL_ADDITION_HOUSE", 0)
                    + (Integer) PrefsUtil.get("LEVEL_ADDITION_PET", 0);
            if (totalAddition > 0) {
                additionText.setVisibility(View.VISIBLE);
                additionText.setText(getResources().getString(R.string.Y, totalAddition));
            }
        }
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.8f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Defaults to 0 when the extra is missing; this must run before setupViews.
            coinAmount = intent.getIntExtra("gold_coin_in_piggy_bank", 0);
        }
    }

    private void loadAd() {
        AdSdkManager.getInstance().loadAd(this, "piggy_tomorrow", new AdCallbackAdapter() {
            @Override
            public void onLoadedView(AdInfo adInfo, List<View> viewList) {
                super.onLoadedView(adInfo, viewList);
                // Only the first ad view is kept, replacing earlier content; an empty list changes
                // nothing.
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
            StatsReporter.reportPiggyBank("click", "close", "tomorrow");
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.o0) {
            StatsReporter.reportPiggyBank("click", "tomorrow_receive", "tomorrow");
            // The page stays open after this toast.
            ToastUtils.showShort(this, getResources().getString(R.string.H0));
        } else if (id == R.id.T1) {
            // Creating the counter lazily means a page that is never tapped there never makes one.
            if (debugTapCounter == null) {
                debugTapCounter = new DebugTapCounter();
            }
            debugTapCounter.onTap();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.econ_activity_piggy_bank_tomorrow);
        setupWindow();
        parseIntent();
        setupViews();
        bindClickListeners();
        loadAd();
        StatsReporter.reportPiggyBank("show", "piggy_bank_pop", "tomorrow");
    }
}
