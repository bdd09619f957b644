package syratia;

import android.app.Activity;

import com.qihoo360.crazyidiom.common.dialog.GoldCoinRewardDialog;

/**
 * The reward for a level passed in the mixed mode, shown when the next game opens: the gold coin
 * reward dialog of that game type, counted at the mixed levels passed so far.
 */
public class AwardDialog extends GoldCoinRewardDialog {

    public AwardDialog(Activity activity, int which) {
        super(activity, which, GameFlowHelper.getMixturePassedLevel());
    }
}
