package com.qihoo360.crazyidiom.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.dialog.RedEnvelopeDialog;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerDatabase;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameFragment;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import syratia.GameFlowHelper;
import syratia.LevelProgress;
import syratia.ReviveDialog;
import syratia.Router;

/**
 * The game tab's container opens the game of the next mixture level: solitaire, guess and quiz in
 * turn.
 */
// the solitaire level is played first, before other games leave their process-wide state
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class GameContainerFragmentTest {

    @Before
    public void setUp() {
        Application app = ChargeTestEnv.start();
        // ARouter starts once per JVM, so its providers keep the first test's Application: the
        // level archives are unzipped again into this Application's files
        IIdiomBarrierService<Integer> levels = (IIdiomBarrierService<Integer>) Router.getInstance()
                .build("/idiom_solitaire/IdiomBarrierService").navigation();
        levels.init(app);
        levels.requestBarrier((code, e, progress) -> { });
    }

    private GameContainerFragment container;

    private Fragment current() {
        return container.getChildFragmentManager().findFragmentById(R.id.games_container);
    }

    /** Waits, letting the main looper run, until the level's work off the main thread is done. */
    private void idleFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Fragment gameAfterPassing(int passed) {
        GameFlowHelper.setMixturePassedLevel(passed);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new GameContainerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, container).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return current();
    }

    @Test
    public void opensTheGameOfTheNextLevel() {
        // level 1 (solitaire) is opened and played in the test below
        assertTrue(gameAfterPassing(1) instanceof GuessGameFragment);
        assertTrue(gameAfterPassing(2) instanceof AnswerGameFragment);
    }

    @Test
    public void hintsPlayASolitaireLevelToTheNextGame() throws Exception {
        PrefsUtil.put("s_p_k_hint_time", 50);
        IStrengthService strength = (IStrengthService) Router.getInstance()
                .build("/strength/StrengthServiceImpl").navigation();
        int before = strength.getStrength();
        GameFragment game = (GameFragment) gameAfterPassing(0);
        idleFor(1500);
        // starting a mixture level spends one strength
        assertEquals(before - 1, strength.getStrength());

        View hint = game.getView().findViewById(R.id.J1);
        for (int i = 0; i < 40 && current() == game; i++) {
            // a red packet found in a blank opens its dialog; the player closes it
            if (ShadowDialog.getLatestDialog() instanceof RedEnvelopeDialog
                    && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(R.id.A0).performClick();
            }
            hint.performClick();
            idleFor(550);
        }
        // passed: the container has moved on to the next level's game
        assertTrue(current() != game);
        assertEquals(1, LevelProgress.getPassedLevel(1));
    }

    @Test
    public void quizAnsweredWrongOffersReviveThenRightPasses() throws Exception {
        AnswerGameFragment quiz = (AnswerGameFragment) gameAfterPassing(2);
        idleFor(300);
        ViewGroup options = quiz.getView().findViewById(R.id.F3);
        AnswerGameBean question = GameAnswerDatabase.getInstance().getAnswerDao().getByLevel(1);
        int right = question.optionList.indexOf(question.getRightOptionBean());

        options.getChildAt(right == 0 ? 1 : 0).performClick();
        idleFor(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReviveDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.revive_button).performClick();
        idleFor(100);

        options.getChildAt(right).performClick();
        // passed: quiz progress and the mixture level move on, the success page is on its way
        assertEquals(1, LevelProgress.getPassedLevel(4));
        assertEquals(3, GameFlowHelper.getMixturePassedLevel());
    }
}
