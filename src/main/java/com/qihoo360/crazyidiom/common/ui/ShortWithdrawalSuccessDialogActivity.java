/*
 * A success screen shown after a short withdrawal. onCreate reads the amount and source value from
 * the intent. Then init fills the amount text, builds a highlighted line of coin statistics from
 * the gold-coin service, and schedules a brief WeChat notice dialog. Closing with either close
 * button or back posts a RedPacketEvent carrying the source value, and onDestroy dismisses a
 * notice still on screen.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import syratia.StatsReporter;
import syratia.RedPacketEvent;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseImmersiveActivity;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class ShortWithdrawalSuccessDialogActivity extends BaseImmersiveActivity implements View.OnClickListener{
    private String mWithdrawalMoney;
    private WeChatNoticeDialog mWeChatNoticeDialog;
    /**
     * Source value from the intent extra "from", defaulting to 0; it goes into every report and
     * into the RedPacketEvent.
     */
    private int mFrom;

    /**
     * Formats to one decimal place: 1.26 gives "1.3" and 12 gives "12.0". The result's length also
     * sizes the second highlight span in init.
     */
    private String formatWithdrawalAmount(float amount) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(amount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.econ_activity_short_withdrawal_success);
        // Must run before init, which reads the amount and source value.
        parseIntent();
        init();
    }

    private void init() {
        StatsReporter.reportWithdraw("short_withdrawal","success_init",String.valueOf(mFrom));
        findViewById(R.id.r2).setOnClickListener(this);
        findViewById(R.id.M5).setOnClickListener(this);
        TextView tvWithdrawal = (TextView) findViewById(R.id.R5);
        TextView tvWithdrawalText = (TextView) findViewById(R.id.T5);
        TextView friendInvite = (TextView) findViewById(R.id.P5);
        TextView friendInvitedExtra = (TextView) findViewById(R.id.f5);
        TextView friendInvitedExtraInfo = (TextView) findViewById(R.id.k6);
        // An empty or missing amount hides the label row rather than showing a blank amount.
        if (!TextUtils.isEmpty(mWithdrawalMoney)) {
            tvWithdrawalText.setVisibility(View.VISIBLE);
            tvWithdrawal.setText(mWithdrawalMoney);
        } else {
            tvWithdrawalText.setVisibility(View.GONE);
        }
        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // When the service does not resolve, the statistics block is skipped and these views keep
        // their layout visibility.
        if (goldCoinService != null) {
            friendInvitedExtra.setVisibility(View.VISIBLE);
            friendInvitedExtraInfo.setVisibility(View.VISIBLE);
            friendInvite.setVisibility(View.GONE);
            String extra = getResources().getString(R.string.c0, goldCoinService.getCoinMaxCount(), formatWithdrawalAmount(goldCoinService.getTodayCoinEarned()));
            SpannableString spannableString = new SpannableString(extra);
            // The span offsets assume the format string puts three characters before the first
            // value and seven characters between the end of the first value and the start of the
            // second. For a max count of 3000 and an amount of "1.5", the first span covers 3 to 7
            // and the second covers 14 to 17.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd4444")), 3, String.valueOf(goldCoinService.getCoinMaxCount()).length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd4444")), String.valueOf(goldCoinService.getCoinMaxCount()).length() + 10, String.valueOf(goldCoinService.getCoinMaxCount()).length() + 10 + formatWithdrawalAmount(goldCoinService.getTodayCoinEarned()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The same two ranges are also enlarged with a relative size span.
            spannableString.setSpan(new RelativeSizeSpan(1.4736842f), 3, String.valueOf(goldCoinService.getCoinMaxCount()).length() + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.4736842f), String.valueOf(goldCoinService.getCoinMaxCount()).length() + 10, String.valueOf(goldCoinService.getCoinMaxCount()).length() + 10 + formatWithdrawalAmount(goldCoinService.getTodayCoinEarned()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            friendInvitedExtraInfo.setText(spannableString);
            // API 26 and above use the platform auto-size call, and older versions use the support
            // library equivalent, so the long line fits its view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                friendInvitedExtraInfo.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            } else {
                TextViewCompat.setAutoSizeTextTypeWithDefaults(friendInvitedExtraInfo, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            }
        }

        mWeChatNoticeDialog = new WeChatNoticeDialog(this);
        // The notice shows 500 ms after creation and is dismissed 2 s later; these runnables are
        // never removed, so the notice is only shown while the activity is not finishing.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed() && mWeChatNoticeDialog != null && !mWeChatNoticeDialog.isShowing()) {
                    mWeChatNoticeDialog.show();
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mWeChatNoticeDialog.isShowing()) {
                                mWeChatNoticeDialog.dismiss();
                            }
                        }
                    }, 2000L);
                }
            }
        }, 500L);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing intent leaves the amount null and the source 0.
            mWithdrawalMoney = intent.getStringExtra("param_amount");
            mFrom = intent.getIntExtra("from",0);
        }
    }

    @Override
    protected void onDestroy() {
        // A notice still on screen is dismissed so it is not left attached to the destroyed
        // activity's window.
        if (mWeChatNoticeDialog != null && mWeChatNoticeDialog.isShowing()) {
            mWeChatNoticeDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back posts the same event as the close buttons, so listeners are notified however the
        // screen is left.
        EventBus.getDefault().post(new RedPacketEvent(mFrom));
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.r2 || id == R.id.M5) {
            StatsReporter.reportWithdraw("short_withdrawal","success_close_remit",String.valueOf(mFrom));
            // The finishing check keeps a quick second tap from posting the event twice, while the
            // close report is still sent on every tap.
            if (!isFinishing()) {
                EventBus.getDefault().post(new RedPacketEvent(mFrom));
                finish();
            }
        }
    }
}
