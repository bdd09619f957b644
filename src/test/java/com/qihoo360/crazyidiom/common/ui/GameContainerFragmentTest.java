package com.qihoo360.crazyidiom.common.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment;
import com.elvotro.crazyidiom.R;
import com.qihoo.appstore.statistics.StatType;
import com.qihoo.utils.ContextUtils;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import syratia.GameFlowHelper;
import syratia.Router;
import syratia.StatsReporter;
import syratia.UserStatus;

/**
 * The game tab's container opens the game of the next mixture level: solitaire, guess and quiz in
 * turn.
 */
@RunWith(RobolectricTestRunner.class)
public class GameContainerFragmentTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.setContexts(app, app);
        Router.init(app);
        // as the Application's start does (statistics in safe mode)
        StatsReporter.init(app, false, false, UserStatus.getAppKey(), UserStatus.getAppId(), "0",
                StatType.valueOf2("all"), true);
    }

    private Fragment gameAfterPassing(int passed) {
        GameFlowHelper.setMixturePassedLevel(passed);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameContainerFragment container = new GameContainerFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, container).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return container.getChildFragmentManager().findFragmentById(R.id.games_container);
    }

    @Test
    public void opensTheGameOfTheNextLevel() {
        assertTrue(gameAfterPassing(0) instanceof GameFragment);
        assertTrue(gameAfterPassing(1) instanceof GuessGameFragment);
        assertTrue(gameAfterPassing(2) instanceof AnswerGameFragment);
    }
}
