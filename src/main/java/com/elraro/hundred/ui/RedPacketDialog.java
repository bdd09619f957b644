/*
 * Full-screen dialog that can't be cancelled from outside, shown after a rewarded video. When
 * built, it reads the pending amount, banks it into the total, then shows the new total, the
 * amount left to 100 and the chances left. All content is filled once in the constructor, while
 * the callback arrives later through setCallback and is used only by the click handlers. Opening
 * with chances left plays another rewarded video, and its reward counts a watch, draws a packet
 * and shows a new dialog with the same callback.
 */
package com.elraro.hundred.ui;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.AmountFormatter;
import syratia.BaseDialog;
import syratia.Router;

import com.elraro.charge.interfaces.IHundredService;
import com.elraro.charge.interfaces.ResultCallback;
import com.elraro.hundred.HundredManager;
import com.elraro.hundred.R;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;

public class RedPacketDialog extends BaseDialog {
    private ImageView closeButton;
    private TextView titleText;
    private TextView amountText, remainingText, cashCountText;
    private FrameLayout openLayout;
    private ImageView coinImage;
    private TextView tipText;
    private ResultCallback<Boolean> callback;
    private IHundredService hundredService;

    public RedPacketDialog(Activity activity) {
        super(activity, R.style.HundredDialog);
        initViews();
    }

    private void updateContent(){
        if (hundredService == null){
            return;
        }

        // Must be read before start below, because start zeroes the pending amount.
        float rate = hundredService.getRate();

        String money = AmountFormatter.format(rate);

        String hintStr = getContext().getString(R.string.hundred_packet_got, money);
        SpannableString spannableString = new SpannableString(hintStr);
        // The colour runs from character 4 to one before the end, which assumes the resource
        // string's layout.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ee4138")), 4,
                hintStr.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        titleText.setText(spannableString);

        // Banks the pending amount, so getProgress now includes it. For example, a total of 91.23
        // with 0.74 pending shows a title of 0.74, a total of 91.97 and 8.03 remaining.
        hundredService.start();
        amountText.setText(AmountFormatter.format(hundredService.getProgress()));

        float total = 100f - hundredService.getProgress();
        String balance = AmountFormatter.format(total);

        String text = getContext().getString(R.string.hundred_packet_remaining, balance);
        SpannableString remainingStr = new SpannableString(text);
        // The highlight runs from character 2 to five before the end, which again depends on the
        // string's layout.
        remainingStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ffcf00")), 2,
                text.length() - 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        remainingText.setText(remainingStr);

        int count = hundredService.getCoinCount();
        // With chances left, the coin and count are shown; otherwise the tip text replaces them.
        if (count > 0){
            coinImage.setVisibility(View.VISIBLE);
            cashCountText.setVisibility(View.VISIBLE);
            cashCountText.setText(getContext().getString(R.string.hundred_packet_chances, count));
            tipText.setVisibility(View.INVISIBLE);
        }else {
            coinImage.setVisibility(View.INVISIBLE);
            cashCountText.setVisibility(View.INVISIBLE);
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getContext().getString(R.string.hundred_packet_no_chance));
        }
    }

    private void initViews() {
        setContentView(R.layout.hundred_dialog_red_packet);
        Window window = this.getWindow();
        // Stretches the window to the full screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        titleText = findViewById(R.id.m);
        amountText = findViewById(R.id.a);
        remainingText = findViewById(R.id.k);
        cashCountText = findViewById(R.id.j);
        closeButton = findViewById(R.id.b);
        tipText = findViewById(R.id.s);
        coinImage = findViewById(R.id.i);
        openLayout = findViewById(R.id.d);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null){
                    // Result code 0 is what makes the fragment refresh its page.
                    callback.onResult(0, null, true);
                }
                HundredManager.getInstance().reportAction("click", "redPackets_close");
            }
        });

        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The close event is reported on every open click, and a second event then reports
                // which branch ran.
                HundredManager.getInstance().reportAction("click", "redPackets_close");
                if (hundredService != null && hundredService.getCoinCount() > 0){
                    showAdAndReceive();
                    HundredManager.getInstance().reportAction("click", "redPackets_click");
                }else {
                    // With no chances left, opening ends like a close: it dismisses and sends
                    // result 0.
                    if (callback != null){
                        callback.onResult(0, null, true);
                    }
                    HundredManager.getInstance().reportAction("click", "redPackets_agree");
                }
            }
        });

        // Only the two buttons can dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // Looked up after the listeners are bound but before the content is filled; if it is null,
        // the views keep their layout content.
        hundredService = (IHundredService) Router.getInstance().build("/hundred/IHundredServiceImp").navigation();
        updateContent();
        HundredManager.getInstance().reportAction("show", "redPackets_show");
    }

    private void showAdAndReceive(){
        // Uses the activity held by BaseDialog; only a granted reward acts.
        AdSdkManager.getInstance().loadRewardVideo(activity.get(), "hundred", new AdCallbackAdapter() {
            @Override
            public void onError(AdInfo adInfo, int eventCode, String msg) {
                super.onError(adInfo, eventCode, msg);
            }

            @Override
            public void onReward(AdInfo adInfo) {
                super.onReward(adInfo);
                if (hundredService != null){
                    hundredService.refresh();
                    // Passes the same callback on, so chained dialogs report to the original
                    // caller; an ad error never calls it.
                    hundredService.showRewardAd((Activity) activity.get(), callback);
                }
            }
        });
    }

    public void setCallback(ResultCallback<Boolean> callback) {
        this.callback = callback;
    }
}
