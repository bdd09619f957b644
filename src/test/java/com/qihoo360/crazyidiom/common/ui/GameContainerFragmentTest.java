/*
 * Checks which game GameContainerFragment picks for a given count of passed mixture levels. setUp
 * starts the app and re-initialises the solitaire barrier service on the current Application.
 * gameAfterPassing stores the passed level, hosts a new container in a fresh FragmentActivity,
 * idles the main looper and returns the child fragment in the games container. Passed counts 0, 1
 * and 2 must give GameFragment, GuessGameFragment and AnswerGameFragment.
 */
package com.qihoo360.crazyidiom.common.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment;
import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syratia.GameFlowHelper;
import syratia.Router;

/**
 * The game tab's container opens the game of the next mixture level: solitaire, guess and quiz in
 * turn.
 */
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
        // The result is ignored: the test only needs the request to have been made before any
        // container opens.
        levels.requestBarrier((code, e, progress) -> { });
    }

    /**
     * gameAfterPassing sets this field and current reads it, so current only works after
     * gameAfterPassing has run.
     */
    private GameContainerFragment container;

    private Fragment current() {
        return container.getChildFragmentManager().findFragmentById(R.id.games_container);
    }

    private Fragment gameAfterPassing(int passed) {
        GameFlowHelper.setMixturePassedLevel(passed);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        container = new GameContainerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, container).commitNow();
        // Idling runs any work the container posted while attaching, so its child fragment is in
        // place before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return current();
    }

    @Test
    public void opensTheGameOfTheNextLevel() {
        // Each call builds a new activity and container, so the three checks share no fragments.
        assertTrue(gameAfterPassing(0) instanceof GameFragment);
        assertTrue(gameAfterPassing(1) instanceof GuessGameFragment);
        assertTrue(gameAfterPassing(2) instanceof AnswerGameFragment);
    }
}
