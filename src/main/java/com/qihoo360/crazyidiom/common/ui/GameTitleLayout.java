/*
 * Builds the game screen's title bar from layout_game_title. The bar holds a settings icon, a
 * red-package amount view, a tappable withdrawal tip and a time-limited new-user gift pack
 * entrance. setTipText rebuilds the tip text from the gold coin service that the router supplies.
 * It does so at start, whenever the red-package view reports a new amount, and whenever a coin
 * amount or coin rate request calls back through onResult. The gift pack entrance shows only while
 * saved gift pack data exists and less than 24 hours have passed since a start time kept in
 * preferences. A CountDownTimer shows the time left and clears the saved data when it runs out.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.StatsReporter;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.text.DecimalFormat;

public class GameTitleLayout extends ConstraintLayout implements View.OnClickListener, ResultCallback<Float> {

    private ImageView ivSetting;
    private TextView mPopInfo;
    private RedPackageNumView mRedPackageNumView;
    private TextView newUserGiftPackCountDownTime;
    private FrameLayout newUserGiftPackEntrance;
    /**
     * Created by startCountDown and cancelled and cleared by stopCountDown when the view detaches.
     */
    private CountDownTimer countDownTimer;
    private boolean isHideNewUserGiftPackEntrance;

    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long TOTAL_NEW_USER_GIFT_PACK_COUNT_DOWN_TIME = 24 * 60 * 60 * 1000L;
    private IGoldCoinService goldCoinService;
    private static final int DEFAULT_WITHDRAW_AMOUNT = 300;// 默认最高300金币
    private static final int DEFAULT_UNLOCK_BUTTON = 2;
    /**
     * Chooses the stats label sent when the tip is clicked: 1 to 4 each map to one label, and any
     * other value sends no report.
     */
    private int mGameType;
    /**
     * Once true, initPopInfo stops attaching its click listener, because setOnClickListener would
     * make the tip clickable again.
     */
    private boolean isPopClick = false ;

    public GameTitleLayout(Context context) {
        this(context, null);
    }

    public GameTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameTitleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_game_title, this);
        // The service must be resolved before initPopInfo runs, since setTipText reads it; if the
        // router returns null the tip gets only its background.
        goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        mPopInfo = findViewById(R.id.tv_pop_info);
        mRedPackageNumView = findViewById(R.id.red_package_num_view);
        ivSetting = findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(this);
        // Fills the tip once now, then again on each amount the red-package view reports through
        // its callback.
        initPopInfo(mRedPackageNumView.getCurrentCashAmount());
        mRedPackageNumView.setCurrentCashAmountCallback(down -> {
            initPopInfo(down);
        });
        newUserGiftPackEntrance = findViewById(R.id.layout_new_user_gift_pack_entrance);
        newUserGiftPackCountDownTime = findViewById(R.id.new_user_gift_pack_tv_count_down_time);
        newUserGiftPackEntrance.setOnClickListener(this);
        // The entrance is made visible only when saved gift pack data exists and time remains;
        // otherwise it keeps the visibility the layout gives it.
        if (haveNewUserGiftPackData()) {
            long millisFuture = getCountDownMillisFuture();
            if (millisFuture > 0) {
                newUserGiftPackEntrance.setVisibility(View.VISIBLE);
                startCountDown(millisFuture);
            }
        }
        if (goldCoinService!=null){
            // The answer arrives through onResult, which rebuilds the tip with the service's
            // updated figures.
            goldCoinService.fetchCoinAmount(this);
        }
    }

    public void hideTaskView() {
        // 空实现
    }

    private String formatWithdrawalAmount(float amount) {
        return new DecimalFormat("0.0").format(amount);
    }

    /**
     * Resets the background and text on every call; the click listener is replaced on every call
     * unless setChipClHide has already run.
     */
    private void initPopInfo(float amount) {

        mPopInfo.setBackgroundResource(R.drawable.bg_pop_info);
        setTipText();
        if (isPopClick){
            return;
        }
        // mGameType is read when the click happens, so a later setGameType still changes the
        // label; any other type still opens the user center but reports nothing.
        mPopInfo.setOnClickListener((view)->{
            if (1 == mGameType){
                StatsReporter.reportGamePage("click", "cash_tips", "idiom_jielong");
            } else if (2 == mGameType){
                StatsReporter.reportGamePage("click", "cash_tips", "idiom_picture");
            } else if (3 == mGameType){
                StatsReporter.reportGamePage("click", "cash_tips", "idiom_eliminate");
            } else if (4 == mGameType){
                StatsReporter.reportGamePage("click", "cash_tips", "answer");
            }
            Router.getInstance().build("/settings/UserCenterActivity").navigation();
        });
    }

    private void setTipText() {
        LogUtil.d("goldCoinService","设置提示");
        // Nothing is changed when the gold coin service is missing.
        if (goldCoinService!=null){
            String coin;
            // Today's earnings are shown with one decimal, so 1.26 gives "1.3"; zero or less falls
            // back to "0.3".
            if (goldCoinService.getTodayCoinEarned() > 0) {
                coin = formatWithdrawalAmount(goldCoinService.getTodayCoinEarned());
            }else {
                coin= "0.3";
            }
            // A ratio of exactly 1 uses the unlimited message and colours red the four characters
            // before its last character.
            if (goldCoinService.getCoinRatio() == 1) {
                SpannableString spanString = new SpannableString(getContext().getString(R.string.tip_withdrawal_unlimited,coin ));
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                spanString.setSpan(span, spanString.length() - 5, spanString.length()-1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mPopInfo.setText(spanString);
            }else {
                // Any other ratio uses the limited message with a coin cap of 300, unless the
                // service reports a positive maximum.
                int coinNumber=300;
                if (goldCoinService.getCoinMaxCount()>0){
                    coinNumber=goldCoinService.getCoinMaxCount();
                }
                SpannableStringBuilder sb = new SpannableStringBuilder(getContext().getString(R.string.tip_withdrawal_limited,coinNumber, coin));
                String text=sb.toString();
                ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                // Red covers index 3 up to the first '金' in the text, then the five characters
                // before the last one; these fixed offsets depend on the wording of the string
                // resources.
                sb.setSpan(span, 3, text.indexOf("金"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                span = new ForegroundColorSpan(Color.RED);
                sb.setSpan(span,  text.length()-6, text.length()-1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mPopInfo.setText(sb);
            }
        }
    }

    /**
     * Returns the milliseconds left in the gift pack window, or -1 when the window has passed. The
     * first call finds no start time, stores the current time and returns the full 24 hours.
     * Later, if 2 hours have passed, it returns 22 hours (79,200,000 ms). A gap of 24 hours or
     * more, or a gap of zero or less, gives -1, so init leaves the entrance hidden.
     */
    private long getCountDownMillisFuture() {
        // 默认倒计时时长24小时
        long millisFuture = TOTAL_NEW_USER_GIFT_PACK_COUNT_DOWN_TIME;
        long countDownStartTime = getCountDownStartTime();
        if (countDownStartTime == 0) {
            // 第一次进入，尚未开始倒计时
            PrefsUtil.put("sp_key_new_user_gift_pack_count_down_start_time", System.currentTimeMillis());
        } else {
            // 已经开始倒计时的用户
            long deltaTime = System.currentTimeMillis() - countDownStartTime;
            if (deltaTime < TOTAL_NEW_USER_GIFT_PACK_COUNT_DOWN_TIME && deltaTime > 0) {
                // 按照上次进入的时间开始倒计时
                millisFuture = TOTAL_NEW_USER_GIFT_PACK_COUNT_DOWN_TIME - deltaTime;
            } else {
                // 不够倒计时，不需要显示
                millisFuture = -1;
            }
        }
        return millisFuture;
    }

    private long getCountDownStartTime() {
        // 0 means no start time has been saved yet, which getCountDownMillisFuture treats as a
        // first visit.
        return (long)PrefsUtil.get("sp_key_new_user_gift_pack_count_down_start_time", 0L);
    }

    private boolean haveNewUserGiftPackData() {
        String giftPackData = (String) PrefsUtil.get("sp_key_new_user_gift_pack_data", "");
        return !TextUtils.isEmpty(giftPackData);
    }

    private void startCountDown(long millisFuture) {
        // Ticks once a second until the remaining time runs out.
        countDownTimer = new CountDownTimer(millisFuture, 1000) {
            public void onTick(long millisUntilFinished) {
                // For 3,723,000 ms left this gives hour 1, minute 2 and second 3, each padded to
                // two digits as 01, 02 and 03.
                long hour = (millisUntilFinished % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long minute = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000);
                long second = (millisUntilFinished % (60 * 1000)) / 1000;
                String sSecond = second < 10 ? "0" + second : String.valueOf(second);
                String sMinute = minute < 10 ? "0" + minute : String.valueOf(minute);
                String sHour = hour < 10 ? "0" + hour : String.valueOf(hour);
                newUserGiftPackCountDownTime.setText(getResources().getString(R.string.new_user_gift_pack_count_down_time, sHour, sMinute, sSecond));
            }

            // On expiry the entrance hides, and the emptied data makes haveNewUserGiftPackData
            // false on later starts.
            public void onFinish() {
                newUserGiftPackEntrance.setVisibility(View.INVISIBLE);
                // 待领取的数据置空，防止继续进入领取金币的方式获取金币
                PrefsUtil.put("sp_key_new_user_gift_pack_data","");
            }
        };
        countDownTimer.start();
    }

    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void hideNewUserGiftPackEntrance() {
        isHideNewUserGiftPackEntrance = true;
        // Looks the entrance view up again if it has not been found yet, so hiding works
        // regardless of call order.
        if (newUserGiftPackEntrance == null) {
            newUserGiftPackEntrance = (FrameLayout) findViewById(R.id.layout_new_user_gift_pack_entrance);
        }
        newUserGiftPackEntrance.setVisibility(View.INVISIBLE);
    }

    // 隐藏设置图标
    public void hideSettingIcon() {
        ivSetting.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // One listener serves both the entrance and the settings icon, told apart by view id.
        if (view.getId() == R.id.layout_new_user_gift_pack_entrance) {
            Router.getInstance().build("/home_page/NewUserGiftPackActivity").navigation();
        } else if (view.getId() == R.id.iv_setting) { // 设置按钮
            Router.getInstance().build("/settings/SettingsActivity").navigation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer so it no longer updates views after the detach.
        stopCountDown();
        if (goldCoinService != null) {
            // The result returns through onResult and rebuilds the tip.
            goldCoinService.fetchCoinRate(this);
        }
    }

    public void setChipClHide() {
        // The flag keeps later initPopInfo calls from attaching a listener, which would make the
        // tip clickable again.
        isPopClick = true ;
        mRedPackageNumView.setClickable(false);
        mPopInfo.setClickable(false);
    }

    public void setGameType(int gameType) {
        // Stored even when the red-package view is absent, since the tip's click handler reads it.
        mGameType = gameType ;
        if (mRedPackageNumView != null ){
            mRedPackageNumView.setGameType(gameType);
        }
    }

    @Override
    public void onResult(int i, Exception e, Float price) {
        setTipText();
    }
}
