/*
 * Non-cancelable dialog whose window fills the screen, showing a gold-coin reward and letting the
 * user close it, take the reward, or take it doubled after a rewarded video. Construction runs
 * setupDialog, which inflates the layout, wires the buttons, queries the coin amount and loads a
 * banner ad into adContainer. Two modes share the code: with rewardType -1 the query and claim go
 * through the game-level task path using passedStage, otherwise through claimCoinReward with the
 * result forwarded to resultCallback. The queried amount is kept in awardAmount and sent with the
 * claim.
 */
package com.qihoo360.crazyidiom.common.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import syratia.AdCallbackAdapter;
import syratia.BaseDialog;
import syratia.StatsReporter;
import syratia.LevelProgress;
import syratia.Router;

import com.elvotro.crazyidiom.R;
import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.List;

/**
 * 描述： 金币奖励信息弹框
 */
public class GoldCoinRewardDialog extends BaseDialog implements View.OnClickListener{
    /**
     * 当前已通过的关卡
     */
    private int passedStage;
    /**
     * 当前成语游戏的玩法
     */
    private int stage;
    /**
     * 奖励类型，为 -1 时按当前玩法计算
     */
    public int rewardType = -1;

    public GradientStrokeTextView rewardText;
    public FrameLayout adContainer;
    /**
     * Starts at 0 and is filled by the query callback; a claim made before the query returns sends
     * 0.
     */
    private int awardAmount; // 当前获得的金币数量

    private Handler handler = new Handler(Looper.getMainLooper());

    private RewardActionListener listener;

    private ResultCallback<Integer> resultCallback;

    private TextView receiveButton;

    public GoldCoinRewardDialog(Activity activity, int type, ResultCallback<Integer> resultCallback) {
        super(activity, R.style.EconDialog);
        // rewardType must be set before setupDialog, because initViews and fetchRewardCoins read
        // it; here stage receives the reward type too.
        this.rewardType = type;
        this.resultCallback = resultCallback;
        setupDialog(type);
    }
    public GoldCoinRewardDialog(Activity activity, int stage, int passedStage) {
        super(activity, R.style.EconDialog);
        // rewardType stays -1 here, selecting the level-task path; passedStage is only read at
        // claim time, so setting it after setup is enough.
        setupDialog(stage);

        this.passedStage = passedStage;
    }

    private void fetchRewardCoins(int gameType) {
        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            // Level mode queries the task type LevelProgress derives from the game type with 5 as
            // the second argument; reward mode queries rewardType with 8.
            goldCoinService.queryCoinRecord(rewardType == -1 ? LevelProgress.getTaskType(gameType) : rewardType,
                    rewardType == -1 ? 5 : 8, new ResultCallback<Integer>() {
                @Override
                public void onResult(int statusCode, Exception e, Integer integer) {
                    // The result is dropped once the activity is finishing, so neither the text
                    // nor awardAmount changes.
                    if (!((Activity) activity.get()).isFinishing()) {
                        rewardText.setText(((Activity) activity.get()).getResources().getString(R.string.u, integer));
                        awardAmount = integer;
                    }
                }
            });
        }
    }

    private void setupDialog(int type) {
        this.stage = type;
        setContentView(R.layout.econ_dialog_gold_coin_reward);
        initViews();
        fetchRewardCoins(stage);
        loadAwardAd();
    }

    private void initViews() {
        rewardText = (GradientStrokeTextView) findViewById(R.id.D0);
        findViewById(R.id.z0).setOnClickListener(this);
        findViewById(R.id.Y3).setOnClickListener(this);
        receiveButton = (TextView) findViewById(R.id.X3);
        receiveButton.setOnClickListener(this);
        receiveButton.setVisibility(View.INVISIBLE);
        adContainer = (FrameLayout) findViewById(R.id.b);
        // Shows 0 coins until the query callback replaces it.
        rewardText.setText(activity.get().getResources().getString(R.string.u, 0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // In level mode the receive button appears at once; in reward mode it appears after 3000
        // ms on the main-thread handler, leaving the other two buttons as the only actions until
        // then.
        if(rewardType == -1){
            receiveButton.setVisibility(View.VISIBLE);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    receiveButton.setVisibility(View.VISIBLE);
                }
            },3000);
        }

    }

    private void receiveReward(final int gameType, int doubleReward, final int awardAmount) {
        LogUtil.e("CrazyIdiom",
                "[红包对话框场景]：当前已通过关卡：" +
                        passedStage + "  当前成语玩法：" + gameType);
        IGoldCoinService goldCoinService = (IGoldCoinService) Router.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (goldCoinService != null) {
            // doubleReward is 0 for a plain claim and 2 from the rewarded video; the awardAmount
            // parameter is the one sent, not the field.
            if (rewardType == -1) {
                goldCoinService.submitCoinTask(LevelProgress.getTaskType(gameType), doubleReward, passedStage,
						awardAmount, new ResultCallback<Integer>() {
							@Override
							public void onResult(int statusCode, Exception e, Integer integer) {
								// The success stat is reported whatever the status code or
								// exception.
								StatsReporter.reportGoldPop("return", "receive_success",
										GoldCoinRewardDialog.this.stage);
							}
						});
            } else {
                goldCoinService.claimCoinReward(rewardType, 8, doubleReward, new ResultCallback<Integer>() {
                    @Override
                    public void onResult(int statusCode, Exception e, Integer integer) {
                        if (resultCallback != null) {
                            resultCallback.onResult(statusCode, e, integer);
                        }
                    }
                });
            }
        }
    }

    private void receiveDoubleReward(final int gameType) {
        // The dialog closes before the video loads; the claim happens only if the ad reports
        // onReward, using awardAmount as it stands then.
        dismiss();
        AdSdkManager.getInstance().loadRewardVideo(activity.get(), "after_game", new AdCallbackAdapter(){
			@Override
			public void onReward(AdInfo adInfo) {
				super.onReward(adInfo);

				receiveReward(gameType, 2, awardAmount);
			}
		});
    }

    public void loadAwardAd() {
        AdSdkManager.getInstance().loadAd(activity.get(), "after_game_award", new AdCallbackAdapter(){
			@Override
			public void onLoadedView(
					AdInfo adInfo, List<View> views) {
				super.onLoadedView(adInfo, views);

				// Only the first returned view is shown, replacing earlier content; an empty list
				// leaves the container as is.
				if (adContainer != null && views.size() > 0) {
					adContainer.removeAllViews();
					adContainer.addView(views.get(0));
				}
			}
		});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.z0) {
            StatsReporter.reportGoldPop("click", "close", stage);
            dismiss();
        } else if (id == R.id.Y3) {
            StatsReporter.reportGoldPop("click", "double_receive", stage);
            receiveDoubleReward(stage);
            if (listener != null) {
                listener.onDoubleReceive();
            }
        } else if (id == R.id.X3) {
            // The claim is issued before the dialog is dismissed, and the listener hears about it
            // after the stat report.
            receiveReward(stage, 0, awardAmount);
            StatsReporter.reportGoldPop("click", "receive", stage);
            if (listener != null) {
                listener.onReceive();
            }
            dismiss();
        }
    }

    public void setListener(RewardActionListener listener) {
        this.listener = listener;
    }

    public interface RewardActionListener {
        void onReceive();
        void onDoubleReceive();
    }
}
