package syratia;

import android.app.Activity;

import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;

/**
 * 答题游戏View
 */
public interface AnswerGameView {
    /**
     * 隐藏等待窗口
     */
    void dismissWaitDialog();

    /**
     * 显示等待窗口
     */
    void showWaitDialog();

    /**
     * 获取绑定的Activity
     */
    Activity getAttachActivity();

    /**
     * 开启游戏
     *
     * @param gameType
     * @param hasOnePen
     */
    void jumpToGamePageByType(int gameType, boolean hasOnePen);

    /**
     * 可以切换游戏类型
     *
     * @param isEnable
     */
    void setCanChangeChoose(boolean isEnable);

    /**
     * Replaces the displayed game state with the values in the given bean.
     */
    void refreshUi(AnswerGameBean bean);

    void finish();

    boolean isFinishing();

    /**
     * Shows the red package dialog for the given coin count and open type.
     */
    void showRedPackageDialog(int coins, int openType);

    /**
     * Shows the pass page of the game container for the answered question.
     */
    void jumpToSuccessFragment(GameAnswerData answerData);

    /**
     * Offers another try after a wrong answer.
     */
    void showReviveDialog();

    /**
     * Shows the guide for a new player.
     */
    void showNewUserGuide();

    /**
     * Closes the screen hosting the game.
     */
    void finishActivity();
}
