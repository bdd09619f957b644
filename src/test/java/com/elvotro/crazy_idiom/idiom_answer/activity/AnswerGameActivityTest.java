/*
 * Tests the quiz under Robolectric. Each test starts the app through ChargeTestEnv, opens
 * AnswerGameActivity by its route, and reads the expected question for a level from
 * GameAnswerDatabase. It then clicks the option row at the index of the right option, or a wrong
 * one, and checks LevelProgress, the mixture level in GameFlowHelper, the latest dialog and the
 * fragment held in R.id.w4. Progress set beforehand decides which level opens; the video test also
 * starts the ad layer and polls until the reveal changes a row's background color.
 */
package com.elvotro.crazy_idiom.idiom_answer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.charge.MainProcessShadow;
import com.elvotro.crazyidiom.CrazyIdiomApplication;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerDatabase;
import com.qihoo360.crazyidiom.idiombarrier.activity.AnswerGameSuccessFragment;
import com.sdk.ad.AdConfigManager;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import syratia.GameFlowHelper;
import syratia.LevelProgress;
import syratia.ReviveDialog;
import syratia.RouteWait;
import syratia.Router;

/**
 * The quiz through its route: the question of the next level comes from the bundled bank; a right
 * choice passes the level (level 1 and every fifth with a red packet first, others straight to the
 * success page); a wrong one offers a revive, and giving up breaks the combo and moves on. A
 * rewarded video reveals the right option.
 */
// the app's main-process start (statistics, services), as the start command runs it
@Config(shadows = MainProcessShadow.class)
@RunWith(RobolectricTestRunner.class)
public class AnswerGameActivityTest {

    /**
     * Set anew for each test by setUp and open(); current() reads the fragment through activity.
     */
    private Application app;
    private AnswerGameActivity activity;

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
    }

    /** Opens the quiz by its route; the activity starts once the route has passed its interceptors. */
    private AnswerGameFragment open() throws InterruptedException {
        // The route is followed in the app's context; nextStartedActivity returns the intent once
        // the route's interceptors have let it through, and null fails the assertion.
        Router.getInstance().build("/idiom_answer/AnswerGameActivity").navigation(app);
        Intent started = RouteWait.nextStartedActivity();
        assertNotNull(started);
        activity = Robolectric.buildActivity(AnswerGameActivity.class, started).setup().get();
        // Runs the fragment transaction the activity posted, so current() finds the quiz fragment
        // in its container.
        shadowOf(Looper.getMainLooper()).idle();
        return (AnswerGameFragment) current();
    }

    private Fragment current() {
        // Returns whatever fragment the container holds at the moment, so after a pass it can be
        // the success fragment instead of the quiz.
        return activity.getSupportFragmentManager().findFragmentById(R.id.w4);
    }

    /** Taps the right option of the level, or a wrong one. */
    private void choose(AnswerGameFragment quiz, int level, boolean right) {
        AnswerGameBean question = GameAnswerDatabase.getInstance().getAnswerDao().getByLevel(level);
        // Rows are assumed to follow optionList order, which the first test checks for row 0.
        int index = question.optionList.indexOf(question.getRightOptionBean());
        if (!right) {
            // A wrong choice is row 0, or row 1 when the right option is row 0: right at index 2
            // gives 0, right at 0 gives 1.
            index = index == 0 ? 1 : 0;
        }
        ViewGroup options = quiz.getView().findViewById(R.id.F3);
        options.getChildAt(index).performClick();
        // The click's consequences (dialogs, fragment changes) are posted, so the looper is
        // drained before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void routeShowsTheBankQuestionAndARightChoicePassesWithARedPacket() throws Exception {
        AnswerGameFragment quiz = open();
        AnswerGameBean question = GameAnswerDatabase.getInstance().getAnswerDao().getByLevel(1);
        assertEquals(question.question, ((TextView) quiz.getView().findViewById(R.id.L5)).getText().toString());
        ViewGroup options = quiz.getView().findViewById(R.id.F3);
        assertEquals(question.optionList.size(), options.getChildCount());
        assertEquals(question.optionList.get(0).getContent(), ((TextView) options.getChildAt(0)).getText().toString());

        // Level 1 is one of the levels that show a red packet first, so the dialog, not the
        // success page, follows the right choice.
        choose(quiz, 1, true);
        assertEquals(1, LevelProgress.getPassedLevel(4));
        assertEquals(1, GameFlowHelper.getMixturePassedLevel());
        assertTrue(ShadowDialog.getLatestDialog() instanceof RedEnvelopeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void levelWithoutRedPacketGoesStraightToTheSuccessPage() throws Exception {
        // Level 1 is marked passed and the mixture level set to 2, so the quiz opens at level 2,
        // which has no red packet.
        LevelProgress.update(1, 4);
        GameFlowHelper.setMixturePassedLevel(2);
        AnswerGameFragment quiz = open();
        AnswerGameBean question = GameAnswerDatabase.getInstance().getAnswerDao().getByLevel(2);
        assertEquals(question.question, ((TextView) quiz.getView().findViewById(R.id.L5)).getText().toString());

        choose(quiz, 2, true);
        assertEquals(2, LevelProgress.getPassedLevel(4));
        // Without a red packet the success fragment replaces the quiz in the container at once.
        assertFalse(ShadowDialog.getLatestDialog() instanceof RedEnvelopeDialog);
        assertTrue(current() instanceof AnswerGameSuccessFragment);
    }

    @Test
    public void wrongChoiceThenGivingUpBreaksTheComboAndMovesOn() throws Exception {
        // the level after this one is a quiz again
        GameFlowHelper.setMixturePassedLevel(2);
        // The combo is set to 3 beforehand so a reset to 0 can be seen; it is read back through a
        // new bean, so the value lives outside any one instance.
        new AnswerGameBean().setComboCurrent(3);
        AnswerGameFragment quiz = open();

        choose(quiz, 1, false);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReviveDialog);
        // Cancelling the revive dialog is giving up on the level.
        ShadowDialog.getLatestDialog().findViewById(R.id.revive_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Giving up leaves level 1 unpassed, breaks the combo, and puts a new quiz fragment in the
        // container.
        assertEquals(0, LevelProgress.getPassedLevel(4));
        assertEquals(0, new AnswerGameBean().getComboCurrent());
        assertTrue(current() instanceof AnswerGameFragment);
        assertNotSame(quiz, current());
    }

    @Test
    public void videoRevealsTheRightOption() throws Exception {
        // the app's ad start, which follows the privacy consent
        new CrazyIdiomApplication().initAd();
        // The rewarded video can be offered only once the local ad config for "video_d" has
        // loaded, which happens off the main thread.
        waitFor(() -> AdConfigManager.getInstance().getLocalAd(app, "video_d") != null);
        GameFlowHelper.setMixturePassedLevel(2);
        AnswerGameFragment quiz = open();
        ViewGroup options = quiz.getView().findViewById(R.id.F3);
        AnswerGameBean question = GameAnswerDatabase.getInstance().getAnswerDao().getByLevel(1);
        int right = question.optionList.indexOf(question.getRightOptionBean());
        // Row backgrounds are ColorDrawables, so their colors can be compared; plain is the right
        // row's color before the reveal.
        int plain = background(options.getChildAt(right));

        // The reveal button is clicked; the row changes only after the ad layer finishes, so the
        // test polls for it.
        quiz.getView().findViewById(R.id.R6).performClick();
        waitFor(() -> background(options.getChildAt(right)) != plain);
        // Only the right row's color changes; every other row keeps the plain color.
        for (int i = 0; i < options.getChildCount(); i++) {
            assertEquals(i != right, background(options.getChildAt(i)) == plain);
        }
        // revealing does not answer: the level is still to be passed
        assertEquals(0, LevelProgress.getPassedLevel(4));
    }

    private static int background(View row) {
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    /** Runs the main looper until the condition holds; the ad layer also works on its own thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 300 rounds of idling plus 10 ms sleeps, about 3 s or more; the final call checks
        // the condition once more and fails with "timed out".
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
