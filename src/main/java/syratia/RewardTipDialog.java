/*
 * Full-screen, non-cancelable dialog that shows a randomly chosen reward tip made of an icon and a
 * text. It dismisses itself five seconds after construction. The constructor sets up the window,
 * inflates the views, picks a tip, and posts the delayed dismiss to a main-looper handler. Indices
 * 0 and 1 need live data: one fetches cash-task info and the other registers a coin listener. Each
 * of those picks again when its service is missing or its data is unusable. Other indices show
 * static text from the table. Touches the dialog does not consume are passed to the host activity.
 */
package syratia;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.ThreadUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.appdata.account.model.CashTaskInfo;
import com.qihoo360.crazyidiom.common.interfaces.SuccessFailureCallback;
import com.qihoo360.crazyidiom.homepage.bean.IntPair;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RewardTipDialog extends BaseDialog {

    /**
     * The list position is the index picked in showReward. Each pair holds a drawable in first and
     * a string resource in second; the strings for indices 0 and 1 take format arguments.
     */
    private static final List<IntPair> rewardItems = new ArrayList<>();

    static {

        rewardItems.add(0, new IntPair(R.drawable.ic_reward_tip, R.string.cash_task_dialog_tip));
        rewardItems.add(1, new IntPair(R.drawable.ic_reward_tip_coin, R.string.gold_coin_toast));
        rewardItems.add(2, new IntPair(R.drawable.ic_reward_tip_coin, R.string.gold_coin_toast2));
        rewardItems.add(3, new IntPair(R.drawable.ic_reward_tip, R.string.prop_toast));
        rewardItems.add(4, new IntPair(R.drawable.ic_reward_tip_coin, R.string.gold_coin_toast1));
        rewardItems.add(5, new IntPair(R.drawable.ic_reward_tip, R.string.prop_toast_1));
        rewardItems.add(6, new IntPair(R.drawable.ic_reward_tip, R.string.prop_toast_2));
        rewardItems.add(7, new IntPair(R.drawable.ic_reward_tip_coin, R.string.gold_coin_toast4));
        rewardItems.add(8, new IntPair(R.drawable.ic_reward_tip_extra, R.string.prop_toast_3));
        rewardItems.add(9, new IntPair(R.drawable.ic_reward_tip, R.string.reward_tip_general));

    }

    private final int type;
    private TextView textView;
    /**
     * Message 0 is the auto-dismiss; binding to the main looper makes dismiss run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                dismiss();
            }
        }
    };
    /**
     * Stored so that callbacks arriving later read the table entry of the current pick.
     */
    private int index;
    private ImageView iconView;

    public RewardTipDialog(Activity context) {
        super(context, R.style.RewardTipDialogStyle);
        type = 0;
        setupWindow();
        initViews();
        // initViews must run before showReward, which writes into textView and iconView.
        showReward();
        // Message 0 dismisses the dialog 5000 ms after construction.
        handler.sendEmptyMessageDelayed(0, 5000);
    }

    private int pickRandomIndex() {
        // Uniform over 0 to 9, one value for each of the ten table entries.
        int index = new Random().nextInt(10);
        return index;
    }

    private void showReward() {
        int index = this.index = pickRandomIndex();
        if (index == 0) {
            ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
            if (cashService != null) {
                // 请求余额
                cashService.fetchCashTaskInfo(this::onCashTaskResult);
            } else {
                // Falls back to a fresh random pick when the cash service is absent.
                showReward();
            }
        } else if (index == 1) {
            IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
            if (goldCoinService != null) {
                goldCoinService.addCoinListener(new SuccessFailureCallback() {
                    @Override
                    public void onSuccess() {
                        // The value from getCoinTaskId fills the format argument of the chosen
                        // string.
                        int coins = goldCoinService.getCoinTaskId();
                        IntPair pair = rewardItems.get(RewardTipDialog.this.index);
                        // Reads the index field rather than a local, so it uses whatever pick is
                        // current when the callback fires.
                        RewardTipDialog.this.textView.setText(RewardTipDialog.this.activity.get().getResources().getString(pair.second, coins));
                        RewardTipDialog.this.iconView.setBackgroundResource(pair.first);
                    }

                    @Override
                    public void onFailure() {
                        // The new pick is posted to the UI thread because it updates views.
                        ThreadUtils.runOnUiThread(() -> {
                            RewardTipDialog.this.showReward();
                        });
                    }
                });
            } else {
                showReward();
            }
        } else {
            IntPair pair = rewardItems.get(index);
            // Static tips are formatted without arguments.
            textView.setText(activity.get().getResources().getString(pair.second));
            iconView.setBackgroundResource(pair.first);
        }
    }

    private void initViews() {
        setContentView(R.layout.dialog_reward_tip);
        textView = findViewById(R.id.reward_tip_text);
        iconView = findViewById(R.id.reward_tip_icon);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void onCashTaskResult(int code, Exception e, CashTaskInfo result) {
        // The result may arrive on another thread, so the view update is posted to the UI thread.
        ThreadUtils.runOnUiThread(() -> {
            updateCashText(code, result);
        });
    }

    private void updateCashText(int error, CashTaskInfo result) {
        if (error == 0 && result != null) {
            // Shown only while the balance is below the threshold. Example: threshold 30.0 and
            // balance 12.5 give remain "17.50" and threshold argument 30; otherwise a different
            // tip is picked.
            if (result.curCashAmount < result.withdrawalThreshold) {
                DecimalFormat format = new DecimalFormat("0.00");
                String remain = format.format(result.withdrawalThreshold - result.curCashAmount);
                textView.setText(activity.get().getResources().getString(rewardItems.get(this.index).second, remain, (int) result.withdrawalThreshold));
                iconView.setBackgroundResource(rewardItems.get(index).first);
            } else {
                showReward();
            }
        } else {
            // Any nonzero code or missing result falls back to a new random tip.
            showReward();
        }
    }

    /**
     * 全屏布局，状态栏透明
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            // Clearing the decor padding lets the content reach the window edges.
            view.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            if (params != null) {
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void dismiss() {
        // Removing pending messages stops the delayed dismiss from firing after the dialog has
        // already been dismissed.
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events the dialog leaves unconsumed go to the activity, so the screen underneath still
        // reacts to touches.
        boolean ret = super.dispatchTouchEvent(ev);
        if (!ret) {
            activity.get().dispatchTouchEvent(ev);
        }
        return ret;
    }
}
