/*
 * Renders the target-100 page: the banked total, the amount left to 100, today's remaining video
 * chances and the days left, all refreshed by updateViews from the routed IHundredService.
 * initView must run after onCreateView has inflated rootView; it binds clicks, fetches the
 * service, refreshes, and registers for EventBus events that onDestroyView unregisters. While the
 * first packet is still due, updateViews first runs the first-packet sequence. A rewarded video
 * counts a watch, draws a packet and opens RedPacketDialog, whose close result triggers another
 * refresh.
 */
package com.elraro.hundred.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.AmountFormatter;
import syratia.HundredBackEvent;
import syratia.HundredTabShowEvent;
import syratia.Router;
import syratia.TimeChangeEvent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.interfaces.IHundredService;
import com.elraro.charge.interfaces.IMainService;
import com.elraro.charge.interfaces.ResultCallback;
import com.elraro.hundred.HundredManager;
import com.elraro.hundred.R;
import com.qihoo.utils.LogUtil;
import com.qihoo.utils.ThreadUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.base.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Route(path = "/hundred/HundredFragment")
public class HundredFragment extends BaseFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView cashButton, ruleButton;
    private TextView currentAmountText, cashCountText, remainingText, remainingAmountText;
    private ProgressBar progressBar;
    private View rootView;
    private IHundredService hundredService;
    private TextView hintText;
    private FrameLayout earnLayout;
    private ImageView arrowImage;

    /**
     * Navigation may give null, and updateViews then returns before touching any view.
     */
    private void initService() {
        hundredService = (IHundredService) Router.getInstance().build("/hundred/IHundredServiceImp").navigation();
        if (hundredService != null) {
            // reset only registers the time-tick receiver.
            hundredService.reset();
        }
        updateViews();
    }

    private void showAd(){
        // Only a granted reward changes state; an error changes nothing.
        AdSdkManager.getInstance().loadRewardVideo(getActivity(), "hundred", new AdCallbackAdapter() {
            @Override
            public void onError(AdInfo adInfo, int eventCode, String msg) {
                super.onError(adInfo, eventCode, msg);
            }

            @Override
            public void onReward(AdInfo adInfo) {
                super.onReward(adInfo);
                if (hundredService != null){
                    // refresh draws the packet first, so the dialog's getRate shows the amount
                    // just drawn.
                    hundredService.refresh();
                    hundredService.showRewardAd(getActivity(), new ResultCallback<Boolean>() {
                        @Override
                        public void onResult(int what, Exception ex, Boolean result) {
                            // Only result code 0 refreshes the page.
                            if (what == 0){
                                updateViews();
                            }
                        }
                    });
                }
            }
        });
    }

    private void bindClicks() {
        ruleButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        earnLayout.setOnClickListener(this);
    }

    private void showLoadingDialog() {
        // Runs only while the first packet is due. For example: loadData sets the total to 0 and
        // re-arms the flag, pause draws 90 to 92 and clears the flag, and start banks it, giving
        // say 91.23. After that isEnabled is false for the rest of the period. This relies on
        // updateViews having already checked hundredService for null.
        if (hundredService.isEnabled()) {
            hundredService.loadData();
            hundredService.pause();
            hundredService.start();
            SurpriseDialog dialog = new SurpriseDialog(getActivity());
            dialog.show();

            // Closes the dialog after 5000 ms if it is still showing.
            ThreadUtils.postDelayed(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }, 5000);
        }
    }

    private void showRuleDialog(){
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(int what, Exception ex, Boolean result) {

            }
        });
        dialog.show();
    }

    private void showCashDialog(){
        CoinProgressDialog dialog = new CoinProgressDialog(getActivity());
        // Refreshes on any result, whatever code is passed.
        dialog.setCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(int what, Exception ex, Boolean result) {
                updateViews();
            }
        });
        dialog.show();
    }

    private void initView() {
        titleText = rootView.findViewById(R.id.n);
        currentAmountText = rootView.findViewById(R.id.c);
        cashCountText = rootView.findViewById(R.id.u);
        remainingText = rootView.findViewById(R.id.l);
        cashButton = rootView.findViewById(R.id.g);
        ruleButton = rootView.findViewById(R.id.f);
        remainingAmountText = rootView.findViewById(R.id.k);
        progressBar = rootView.findViewById(R.id.e);
        arrowImage = rootView.findViewById(R.id.i);
        hintText = rootView.findViewById(R.id.p);
        earnLayout = rootView.findViewById(R.id.v);
        // Views are found before initService because initService calls updateViews, which writes
        // into them.
        bindClicks();
        initService();
        EventBus.getDefault().register(this);
    }

    public void updateViews() {
        if (hundredService == null) {
            return;
        }
        // Runs before any text is set, so the numbers shown already include a first packet banked
        // here.
        showLoadingDialog();
        currentAmountText.setText(AmountFormatter.format(hundredService.getProgress()));

        // For example, a total of 91.23 shows 8.77 remaining.
        String remainingAmount = AmountFormatter.format(100f - hundredService.getProgress());
        String template = getString(R.string.hundred_remaining_amount, remainingAmount);

        SpannableString spannableString = new SpannableString(template);
        // The span starts at character 13 and stops one before the end; these offsets assume the
        // resource string's layout, so a different string layout needs new offsets.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3e05")),
                13, template.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),
                13, template.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        remainingAmountText.setText(spannableString);

        // The arrow and count are shown only while chances remain; otherwise the no-chance text
        // replaces them.
        if (hundredService.getCoinCount() > 0){
            arrowImage.setVisibility(View.VISIBLE);
            cashCountText.setText(getString(R.string.hundred_chances_left, hundredService.getCoinCount()));
        }else{
            arrowImage.setVisibility(View.INVISIBLE);
            cashCountText.setText(getString(R.string.hundred_no_chance));
        }

        remainingText.setText(getString(R.string.hundred_days_left, hundredService.getLevel()));
        progressBar.setMax(100);
        // The float total is truncated to int, so 99.98 shows as 99.
        progressBar.setProgress((int) hundredService.getProgress());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.f) {
            showRuleDialog();
            HundredManager.getInstance().reportAction("click", "rule_click");
        } else if (id == R.id.g) {
            // The cash dialog opens only when chances remain, but the click is reported either
            // way.
            if (hundredService != null && hundredService.getCoinCount() > 0){
                showCashDialog();
            }
            HundredManager.getInstance().reportAction("click", "cash");

        } else if (id == R.id.v) {
            // With chances left a rewarded ad is loaded; otherwise a come-tomorrow toast is shown
            // and reported.
            if (hundredService != null && hundredService.getCoinCount() > 0){
                HundredManager.getInstance().reportAction("click", "Earning_click");
                showAd();
            }else {
                ToastUtils.showShort(getActivity(), getActivity().getString(R.string.hundred_come_tomorrow));
                HundredManager.getInstance().reportAction("click", "tomorrow");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hundred_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onHundredOnRefreshEvent(HundredBackEvent event){
        if (LogUtil.isDebug()) {
            LogUtil.debug("HundredFragment", "onHundredOnRefreshEvent");
        }
        updateViews();
    }

    @Subscribe
    public void onHundredTabSelectedEvent(HundredTabShowEvent event) {
        if (LogUtil.isDebug()) {
            LogUtil.debug("HundredFragment", "HundredTabSelectedEvent");
        }
        updateViews();
    }

    @Subscribe
    public void onHundredTimeChangeEvent(TimeChangeEvent event){
        IMainService curService = (IMainService) Router.getInstance().build("/charge/MainServiceImp").navigation();
        if (LogUtil.isDebug()){
            LogUtil.debug("HundredManager", "onReceive: getCurTab= " + curService.getBatteryLevel(getActivity()));
        }

        //是新一天的消息，且在红包选项卡
        boolean isNewDay = event != null && event.type == 1;
        // A null service is treated as not being on this tab.
        boolean isCurTapHundred = curService != null ? curService.getBatteryLevel(getActivity()) == 4 : false;
        if (isNewDay && isCurTapHundred){
            // At a new day on this tab a StopDialog is shown instead of a refresh.
            new StopDialog(getActivity()).show();
        } else {
            updateViews();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 埋点
        HundredManager.getInstance().reportAction("show", "packet_show");
        initView();
    }
}
