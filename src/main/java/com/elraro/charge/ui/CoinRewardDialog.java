/*
 * Shows a full-screen, non-cancellable dialog with the coins just earned and the new balance, then
 * closes it after two seconds. The constructor builds all the content at once. The text is filled
 * in only when the router returns a reward service; otherwise the labels keep their layout
 * defaults.
 */
package com.elraro.charge.ui;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.BaseDialog;
import syratia.StatsReporter;
import syratia.Router;

import com.elraro.ad_export.R;
import com.elraro.crazyanswer.IRewardService;
import com.qihoo.utils.ThreadUtils;

import java.text.DecimalFormat;

public class CoinRewardDialog extends BaseDialog {
  private ImageView rewardImage;

  public CoinRewardDialog(Activity context, float reward) {
    super(context, R.style.ChargeRewardDialog);
    showReward(reward);
  }

  private void showReward(float reward) {
    setContentView(R.layout.charge_dialog_coin_reward);
    // -1 is MATCH_PARENT, so the dialog fills the window in both directions.
    getWindow().setLayout(-1, -1);
    rewardImage = (ImageView) findViewById(R.id.c);
    TextView nameText = (TextView) findViewById(R.id.g);
    TextView amountText = (TextView) findViewById(R.id.h);

    IRewardService rewardService =
        (IRewardService) Router.getInstance().build("/reward/RewardService").navigation();
    if (rewardService != null) {
      nameText.setText(activity.get().getResources().getString(R.string.charge_coin_reward_got,
          (int) rewardService.calculateReward(reward)));
      // The balance appears twice: once as a whole coin count, and once divided by 1000 with two
      // decimals. For example, 2500 coins gives 2500 and "2.50".
      amountText.setText(activity.get().getResources().getString(R.string.charge_coin_reward_balance,
          (int) rewardService.getRewardCoins(), new DecimalFormat("0.00").format(rewardService.getRewardCoins() / 1000f)));
    }
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    // Back presses and outside touches are disabled just above, so this delayed task closes the
    // dialog and reports the success event.
    ThreadUtils.postDelayed(() -> {
      dismissAfterDelay();
    }, 2000);
    StatsReporter.onEvent("ZS_jscdn_coin_show");
  }

  private void dismissAfterDelay() {
    StatsReporter.onEvent("ZS_jscdn_coin_all_success");
    dismiss();
  }

}
