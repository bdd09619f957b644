/*
 * A counter view that shows the user's cash or coin amount and reacts to taps according to login
 * state. The constructor reads the background and source-page attributes. Then init inflates one
 * of three layouts, seeds the counter from the gold-coin service, and registers with EventBus and
 * the cash service; onDetachedFromWindow undoes both registrations. Cash changes from the service
 * and coin-animation events from EventBus animate the counter, and each new cash value is passed
 * to an optional callback. A tap reports statistics and then opens the user center, shows a toast,
 * opens the coin task, or shows a red envelope dialog whose success triggers a reward animation.
 */
package com.qihoo360.crazyidiom.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import syratia.StatsReporter;
import syratia.ScreenUtil;
import syratia.TitleCoinAddAnimFinishEvent;
import syratia.UserStatus;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.DensityUtil;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.RedPacketCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RedPackageNumView extends FrameLayout implements View.OnClickListener, ICashService.CashChangeListener, RedPacketCallback {

    /**
     * Source-page values read from the gamesRedNumFrom attribute; 1 is also the default when the
     * attribute is absent. Both values select the charge layout, and each adds a withdraw-button
     * click report.
     */
    public static final int FROM_CHARGE_PAGE = 1;
    public static final int FROM_CHARGE_CHAT_PAGE = 2;
    /**
     * Set once in the constructor before init runs, because both init and onClick branch on it.
     */
    private final int mFrom;
    private CoinNumView mNumView;
    private ICashService mICashService;
    private RedEnvelopeDialog commonRedPackageDialog;
    private IGoldCoinService mIGoldCoinService;
    /**
     * When false, a logged-in tap shows clickToast instead of opening the user center; it changes
     * only through setClickable(boolean, String).
     */
    private boolean isClickable = true;
    private String clickToast;
    private CurrentCashAmountCallback currentCashAmountCallback;
    /**
     * Last cash value shown. When logged out, onClick uses it to choose between the coin task
     * (above zero) and the red envelope dialog (zero or less).
     */
    private float currentCashAmount;
    /**
     * Coin count last shown, so onCoinChangeEvent animates only when the service reports a
     * different count.
     */
    private int lastCoinCount;
    /**
     * Read from gamesRedNumBackground: 1 swaps the v4 container background, and any other value
     * keeps the layout's own.
     */
    private int backgroundMode;
    /**
     * Set by setGameType; 1 to 5 select the label for the withdraw click report, and other values
     * report nothing.
     */
    private int mGameType;


    public RedPackageNumView(Context context) {
        this(context, null);
    }

    public RedPackageNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackageNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.Q0, defStyleAttr, 0);
        backgroundMode = ta.getInt(R.styleable.Q0_gamesRedNumBackground, 0);
        mFrom = ta.getInt(R.styleable.Q0_gamesRedNumFrom, FROM_CHARGE_PAGE);
        // The source page must be read before init, since init chooses the layout from it.
        init();
    }

    private void init() {
        EventBus.getDefault().register(this);
        boolean logged = UserStatus.isLoggedIn();
        if (logged){
            // Logged-in views from either charge page get the charge layout; any other source uses
            // the default layout with the H background on r0.
            if (mFrom==FROM_CHARGE_PAGE||mFrom==FROM_CHARGE_CHAT_PAGE) {
                LayoutInflater.from(getContext()).inflate(R.layout.games_red_num_charge, this);
            }else{
                LayoutInflater.from(getContext()).inflate(R.layout.games_red_num, this);
                findViewById(R.id.r0).setBackgroundResource(R.drawable.H);
            }
        }else{
            LayoutInflater.from(getContext()).inflate(R.layout.games_red_num_logged_out, this);
        }
        mNumView = (CoinNumView) findViewById(R.id.F5);
        setOnClickListener(this);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.v4);
        // Runs after inflation, so the v4 container exists in whichever layout was chosen.
        if (backgroundMode == 1) {
            layout.setBackgroundResource(R.drawable.A);
        }
        mIGoldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // The counter is seeded and the cash listener added only when the cash service resolves;
        // otherwise the view keeps its layout defaults and gets no cash updates.
        if ((mICashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation()) != null) {
            int myGold = mIGoldCoinService.getCoinTaskCount();
            lastCoinCount = myGold;
            mNumView.setCashAmount(myGold);
            currentCashAmount = myGold;
            // Passes the seed value to the callback if one is already set; a callback set later
            // receives only subsequent changes.
            setCurrentCashAmountCallback((float) myGold);
            mICashService.addCashListener(this);
            // More than 200 counts as full and sends a show report; exactly 200 does not.
            if (myGold > 200) {
                StatsReporter.reportCashFull("show", "cash_full");
            }
        }
    }

    @Override
    public void addRedSuccess(int redNum, boolean isChannelsuccess) {
        // Converts the gap between the screen width and this view's right edge (in parent
        // coordinates) to dp. Exactly 10 dp picks animation type 130, and any other gap picks type
        // 110. For example, on a 1080 px screen at density 3, a right edge at 1050 px gives 10 dp.
        if (DensityUtil.pxToDp(getContext(), ScreenUtil.getScreenWidth() - getRight()) == 10) {
            LogUtil.log("redNumViewAnim", "RedView 10");
            Router.getInstance().build("/common/ReceiveRedPackageAnimationActivity")
                    .withInt("animation_type", 130)
                    .navigation();
        } else {
            LogUtil.log("redNumViewAnim", "RedView");
            Router.getInstance().build("/common/ReceiveRedPackageAnimationActivity")
                    .withInt("animation_type", 110)
                    .navigation();
        }
    }

    @Override
    public void addRedFiled(int i, Exception e) {
    }

    @Override
    public void close() {
    }

    public interface CurrentCashAmountCallback {
        void currentCashAmount(float cash);
    }

    public float getCurrentCashAmount() {
        return currentCashAmount;
    }

    @Override
    public void onCashChanged(final float cashAmount, final float change) {
        // The listener gets the previous amount and the change separately, and their sum is the
        // new total. For example, 150 + 60 = 210, which also passes the full threshold below.
        final float newCashAmount = change + cashAmount;
        mNumView.setCashNumPlayAni(newCashAmount);
        currentCashAmount = newCashAmount;
        setCurrentCashAmountCallback(newCashAmount);
        if (currentCashAmount > 200) {
            StatsReporter.reportCashFull("show", "cash_full");
        }
    }

    @Override
    public void onClick(View v) {
        // The sound service is resolved on every tap, and the effect plays only if it resolves.
        ISoundEffectService mISoundEffectService = (ISoundEffectService) Router.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (mISoundEffectService !=null){
            mISoundEffectService.playEffect(8,0L);
        }
        boolean logged = UserStatus.isLoggedIn();
        if (logged) {
            if (mFrom==FROM_CHARGE_PAGE){
                StatsReporter.reportCashFull("click", "withdraw_button");
            }
            if (mFrom==FROM_CHARGE_CHAT_PAGE){
                StatsReporter.reportCashFull("click", "withdraw_button");
            }
            // Maps the game type set by setGameType to a report label; types outside 1 to 5 send
            // no report.
            if (1 == mGameType) {
                StatsReporter.reportCashPop("click", "cash_withdraw", "idiom_jielong");
            } else if (2 == mGameType) {
                StatsReporter.reportCashPop("click", "cash_withdraw", "idiom_picture");
            } else if (3 == mGameType) {
                StatsReporter.reportCashPop("click", "cash_withdraw", "idiom_eliminate");
            } else if (4 == mGameType) {
                StatsReporter.reportCashPop("click", "cash_withdraw", "answer");
            } else if (5 == mGameType) {
                StatsReporter.reportCashPop("click", "cash_withdraw", "riddles");
            }
            if (isClickable) {
                Router.getInstance().build("/settings/UserCenterActivity")
                        .withInt("from", 10)
                        .navigation(); //点击进入用户个人中心页
            } else {
                // With clicks disabled and no toast text, the tap does nothing beyond the reports
                // above.
                if (!TextUtils.isEmpty(clickToast)) {
                    ToastUtils.show(getContext(), clickToast, Toast.LENGTH_SHORT);
                }
            }
        } else {
            // Logged-out taps need the view's context to be an Activity, since both branches cast
            // it.
            if (currentCashAmount > 0) {
                if (mIGoldCoinService != null) {
                    mIGoldCoinService.showCoinTask((Activity) getContext(), true);
                }
            } else {
                commonRedPackageDialog = new RedEnvelopeDialog((Activity) getContext(),
                        1,
                        1, -1);
                // This view receives the dialog's result, so a successful claim runs addRedSuccess
                // and its animation.
                commonRedPackageDialog.setListener(this);
                commonRedPackageDialog.show();
            }
        }
    }

    @Subscribe
    public void onCoinChangeEvent(TitleCoinAddAnimFinishEvent event) {
        // The coins that flew to the title are counted in: the counter moves to the new count.
        int coinCount = mIGoldCoinService.getCoinTaskCount();
        // lastCoinCount starts from the count read in init, so an event that brings no change
        // leaves the counter still.
        if (coinCount != lastCoinCount) {
            lastCoinCount = coinCount;
            mNumView.setCashNumPlayAni(coinCount);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases both registrations made in init: EventBus unconditionally, and the cash
        // listener only if the service had resolved.
        if (mICashService != null) {
            mICashService.removeCashListener(this);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Overloads View.setClickable with an extra toast text. It only changes how onClick behaves
     * and does not touch the view's own clickable flag.
     */
    public void setClickable(boolean clickable, String clickToast) {
        isClickable = clickable;
        this.clickToast = clickToast;
    }

    public void setCurrentCashAmountCallback(CurrentCashAmountCallback currentCashAmountCallback) {
        this.currentCashAmountCallback = currentCashAmountCallback;
    }

    /**
     * Forwards a value to the registered callback and does nothing when none is set.
     */
    private void setCurrentCashAmountCallback(float currentCashAmount) {
        if (currentCashAmountCallback != null) {
            currentCashAmountCallback.currentCashAmount(currentCashAmount);
        }
    }
    public void setGameType(int gameType) {
        mGameType = gameType;
    }
}
