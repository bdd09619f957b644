/*
 * Drives the guess-from-picture game end to end under Robolectric. Each test opens the game
 * through the router and takes the started intent from RouteWait. It builds GuessGameActivity from
 * that intent and reads the GuessGameFragment held in container R.id.w4. Character taps go through
 * the options grid's item-click path, and the main looper is idled after every step so posted UI
 * work has run before anything is asserted. Results are read back through ShadowToast,
 * LevelProgress and the fragment's own views. The class rule runs once, before any setUp, so the
 * game server is up by the time ChargeTestEnv.start runs.
 */
package com.elvotro.crazy_idiom.idiom_guess.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.charge.MainProcessShadow;
import com.elvotro.crazyidiom.CrazyIdiomApplication;
import com.elvotro.crazyidiom.R;
import com.sdk.ad.AdConfigManager;

import org.junit.rules.ExternalResource;
import org.junit.ClassRule;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import syratia.LevelProgress;
import syratia.OptionsAdapter;
import syratia.RouteWait;
import syratia.Router;
import syratia.WordOption;

/**
 * The guess-from-picture game through its route: level 1's picture and characters are shown; the
 * four characters of the answer, tapped in order, pass the level and the next game follows; a
 * wrong character is refused and its blank is freed for another try.
 */
// the app's main-process start (statistics, services), as the start command runs it
@Config(shadows = MainProcessShadow.class)
@RunWith(RobolectricTestRunner.class)
public class GuessGameActivityTest {

    /**
     * Level 1's answer; its characters are tapped in this order, so a different order would fill
     * the blanks differently and fail the level.
     */
    private static final String ANSWER = "画蛇添足";

    private Application app;
    private GuessGameActivity activity;

    /** The stand-in game server, which the start command starts before the app. */
    @ClassRule
    public static final ExternalResource SERVER = ChargeTestEnv.gameServer();

    @Before
    public void setUp() {
        // A fresh app is started for every test, and each test opens its own activity on it.
        app = ChargeTestEnv.start();
    }

    /** Opens the game by its route; the activity starts once the route has passed its interceptors. */
    private GuessGameFragment open() throws InterruptedException {
        // navigation only requests the start; the intent is taken from RouteWait afterwards, and a
        // null there means the route never reached an activity start.
        Router.getInstance().build("/idiom_guess/GuessGameActivity").navigation(app);
        Intent started = RouteWait.nextStartedActivity();
        assertNotNull(started);
        // setup() runs the activity through create, start and resume, so the fragment has its view
        // before anything reads it.
        activity = Robolectric.buildActivity(GuessGameActivity.class, started).setup().get();
        // Idling lets pending fragment transactions and posted work finish, so current() finds the
        // game fragment rather than an empty container.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast throws if the container holds any fragment other than the game.
        return (GuessGameFragment) current();
    }

    private Fragment current() {
        // After a level is passed this returns a different fragment, which the tests compare by
        // identity.
        return activity.getSupportFragmentManager().findFragmentById(R.id.w4);
    }

    /** Taps the option cell holding the character, as a tap on the grid does. */
    private void tap(GuessGameFragment game, char c) {
        GridView grid = game.getView().findViewById(R.id.x);
        List<WordOption> options = ((OptionsAdapter) grid.getAdapter()).getItems();
        for (int i = 0; i < options.size(); i++) {
            // Only unchecked cells match, so a character already placed is skipped, and a
            // character whose blank was freed is found again.
            if (options.get(i).word.equals(String.valueOf(c)) && !options.get(i).checked) {
                // A null view with position i as both position and id is enough to reach the
                // grid's item-click listener.
                grid.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails loudly when no free cell holds the character, for example when it is already in a
        // blank.
        throw new AssertionError("no option " + c);
    }

    private static String toastText() {
        // Only the most recent toast is read, so each check has to follow the tap that raised it;
        // the toast's view is assumed to be a TextView.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void routeShowsLevelOneAndItsAnswerPassesIt() throws Exception {
        GuessGameFragment game = open();
        ImageView picture = game.getView().findViewById(R.id.X1);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, picture.getVisibility());
        GridView grid = game.getView().findViewById(R.id.x);
        // Level 1 offers 20 option cells, among them the answer's four characters.
        assertEquals(20, grid.getAdapter().getCount());

        for (char c : ANSWER.toCharArray()) {
            tap(game, c);
        }
        assertEquals("恭喜您成功答对", toastText());
        // After the fourth correct tap, LevelProgress reports 1 for argument 2.
        assertEquals(1, LevelProgress.getPassedLevel(2));
        // the next mixture level's game has taken its place
        assertNotSame(game, current());
    }

    @Test
    public void wrongCharacterIsRefusedAndItsBlankFreed() throws Exception {
        GuessGameFragment game = open();
        RadioButton first = game.getView().findViewById(R.id.K);
        // This character is not in the answer, so it fills the first blank, K, and is then
        // refused.
        tap(game, '底');
        assertEquals("猜错了,再试一次吧", toastText());
        assertEquals("底", first.getText().toString());

        // after the shake the blank is emptied and checked again, the character offered again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", first.getText().toString());
        assertTrue(first.isChecked());
        // The freed cell is found again because its checked flag was cleared; the character is
        // still wrong, so progress stays at 0 and the same fragment remains.
        tap(game, '底');
        assertEquals(0, LevelProgress.getPassedLevel(2));
        assertSame(game, current());
    }

    @Test
    public void twoFreeHintsThenHintAndAnswerByVideo() throws Exception {
        // the app's ad start, which follows the privacy consent
        new CrazyIdiomApplication().initAd();
        // The video hint needs the local ad "video_d", so the game is opened only once the ad
        // layer has it.
        waitFor(() -> AdConfigManager.getInstance().getLocalAd(app, "video_d") != null);
        GuessGameFragment game = open();
        View hint = game.getView().findViewById(R.id.E1);
        TextView freeCount = game.getView().findViewById(R.id.F1);
        RadioGroup blanks = game.getView().findViewById(R.id.W1);

        hint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first free hint drops the counter in F1 to 1.
        assertEquals("1", freeCount.getText().toString());
        hint.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the second free hint the counter is gone and D1 is shown instead, while the first
        // two blanks hold the answer's first two characters in order.
        assertEquals(View.GONE, freeCount.getVisibility());
        assertEquals(View.VISIBLE, game.getView().findViewById(R.id.D1).getVisibility());
        assertEquals("画", ((TextView) blanks.getChildAt(0)).getText().toString());
        assertEquals("蛇", ((TextView) blanks.getChildAt(1)).getText().toString());

        // no free hint left: the third comes after a rewarded video
        hint.performClick();
        // The rewarded video finishes off the main thread, so the test polls until the third blank
        // is filled.
        waitFor(() -> ((TextView) blanks.getChildAt(2)).getText().length() > 0);
        assertEquals("添", ((TextView) blanks.getChildAt(2)).getText().toString());

        // the answer video marks each remaining character in or out of the idiom
        game.getView().findViewById(R.id.y).performClick();
        GridView grid = game.getView().findViewById(R.id.x);
        List<WordOption> options = ((OptionsAdapter) grid.getAdapter()).getItems();
        // The answer video's result arrives asynchronously; the first option marked wrongHint
        // shows that the marks have been applied.
        waitFor(() -> options.stream().anyMatch(o -> o.wrongHint));
        for (WordOption option : options) {
            if (!option.checked) {
                // With three characters placed, only the fourth is still missing, so it alone
                // counts as in the idiom; the option's word is the assert message, so a failure
                // names the cell.
                assertEquals(option.word, "足".equals(option.word), option.inIdiom);
                assertEquals(option.word, !"足".equals(option.word), option.wrongHint);
            }
        }
    }

    /** Runs the main looper until the condition holds; the ad layer also works on its own thread. */
    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of idling plus 10 ms sleep, roughly three seconds, before the final
        // check fails with "timed out".
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
