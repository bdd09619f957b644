/*
 * Plays one question per screen for game type 4. start picks the level after the last passed one,
 * loads its AnswerGameBean from the question database and hands it to the view. checkAnswer either
 * passes the level or asks the view for a revive dialog, and revive, giveUp and showAnswer act on
 * the same bean. When a pass brings up the red-packet dialog, passPending holds back moving on
 * until onPopupClosed reports a non-failed close. Otherwise moveOn runs at once and either opens
 * the success screen in jielong mode or jumps to the next game page.
 */
package syratia;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.utils.LogUtil;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.model.GameAnswerDatabase;
import com.qihoo360.crazyidiom.common.model.OptionBean;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * Quiz rules. The question of a level is read from the bundled question bank; a right choice adds
 * to the combo and passes the level, a wrong one offers a revive. Giving up breaks the combo. On
 * level 1 and every fifth level a red packet is offered before moving on, when rewards are on.
 */
public class AnswerPresenterImpl implements AnswerPresenter {

    private static final String TAG = "AnswerPresenter";
    /**
     * Identifies this quiz to the shared level store, the reward flow and the page jumps.
     */
    private static final int GAME_TYPE = 4;

    private final AnswerGameView view;
    private AnswerGameBean bean;
    private int level;
    private boolean passPending;

    public AnswerPresenterImpl(AnswerGameView view) {
        this.view = view;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Like the other games, a positive flag from the container opens the home reward.
        if (intent.getIntExtra("key_show_game_success_dialog", -1) > 0) {
            Activity activity = view.getAttachActivity();
            if (activity != null) {
                GameFlowHelper.openHomeWithReward(activity, GAME_TYPE);
            }
        }
    }

    @Override
    public void start() {
        passPending = false;
        // The stored value is the last passed level, so with 4 levels passed, level 5 is loaded.
        level = LevelProgress.getPassedLevel(GAME_TYPE) + 1;
        view.showWaitDialog();
        AnswerGameBean loaded = null;
        try {
            // A database failure is only logged; the bean then stays null, so the view gets null
            // and choosing is disabled.
            loaded = GameAnswerDatabase.getInstance().getAnswerDao().getByLevel(level);
        } catch (Exception e) {
            LogUtil.e(TAG, "load question of level " + level + " failed: " + e);
        }
        view.dismissWaitDialog();
        // Assigned only after the wait dialog closes; it replaces any bean from an earlier start,
        // even when this load failed.
        bean = loaded;
        if (bean != null) {
            bean.resetChoose();
            bean.checkCombo();
        }
        view.setCanChangeChoose(bean != null);
        view.refreshUi(bean);
        // The new-user guide is shown only while the shared mixed-mode pass count is still 0.
        if (bean != null && GameFlowHelper.getMixturePassedLevel() == 0) {
            view.showNewUserGuide();
        }
    }

    @Override
    public void resume() {
        if (bean != null) {
            GameFlowHelper.startSpeechDelayed(bean.question);
        }
    }

    @Override
    public void pause() {
        GameFlowHelper.stopSpeech();
    }

    @Override
    public void checkAnswer() {
        // Nothing is judged until at least one option is picked.
        if (bean == null || bean.getSelectedCount() == 0) {
            return;
        }
        // Choices are locked before judging; after a wrong answer only revive unlocks them.
        view.setCanChangeChoose(false);
        if (bean.isChooseCorrect()) {
            // The combo rises before refreshUi, so the view shows the new count.
            bean.addCombo();
            view.refreshUi(bean);
            onLevelPassed();
        } else {
            view.refreshUi(bean);
            view.showReviveDialog();
        }
    }

    @Override
    public void showAnswer() {
        if (bean == null) {
            return;
        }
        OptionBean right = bean.getRightOptionBean();
        // The right option is applied to the bean through doAnswer and the view is redrawn; a bean
        // with no right option is left as it is.
        if (right != null) {
            bean.doAnswer(right);
            view.refreshUi(bean);
        }
    }

    @Override
    public void giveUp() {
        if (bean != null) {
            // The combo is broken before leaving, and the page jump gets false where a passed
            // level gives true.
            bean.setComboCurrent(0);
        }
        view.jumpToGamePageByType(GAME_TYPE, false);
    }

    @Override
    public void revive() {
        if (bean == null) {
            return;
        }
        bean.resetChoose();
        view.setCanChangeChoose(true);
        view.refreshUi(bean);
    }

    @Override
    public void onPopupClosed(boolean failed) {
        // A failed popup breaks the combo and ends the screen. A normal close continues only if a
        // pass is waiting, so closing any other popup changes nothing.
        if (failed) {
            if (bean != null) {
                bean.setComboCurrent(0);
            }
            view.finishActivity();
        } else if (passPending) {
            // Cleared before moveOn, so a second close does not move on twice.
            passPending = false;
            moveOn();
        }
    }

    private void onLevelPassed() {
        // The reward, the pass event and the mixed-mode count are handled before the red-packet
        // check, so they happen even when moving on waits for the popup.
        GameFlowHelper.showLevelReward(level, GAME_TYPE);
        EventBus.getDefault().post(new LevelPassEvent(level));
        if (UserStatus.isJielongMode()) {
            GameFlowHelper.setMixturePassedLevel(GameFlowHelper.getMixturePassedLevel() + 1);
        }
        ICashService cashService = (ICashService) Router.getInstance().build("/cash/ICashService").navigation();
        // Levels 1, 5, 10 and 15 qualify, while 2 or 6 do not; a missing service counts as rewards
        // off.
        if (cashService != null && cashService.isRewardEnabled() && (level == 1 || level % 5 == 0)) {
            passPending = true;
            view.showRedPackageDialog(level, 1);
            return;
        }
        moveOn();
    }

    private void moveOn() {
        if (UserStatus.isJielongMode()) {
            // In jielong mode the success screen gets the question and its right answer, both as
            // the single answer and as a one-item list; without a right option both stay unset.
            GameAnswerData data = new GameAnswerData();
            data.setGameType(GAME_TYPE);
            data.setLevel(level);
            data.setQuestion(bean.question);
            OptionBean right = bean.getRightOptionBean();
            if (right != null) {
                data.setSingleAnswer(right.getContent());
                data.setAnswerList(Collections.singletonList(right.getContent()));
            }
            view.jumpToSuccessFragment(data);
        } else {
            view.jumpToGamePageByType(GAME_TYPE, true);
        }
    }
}
