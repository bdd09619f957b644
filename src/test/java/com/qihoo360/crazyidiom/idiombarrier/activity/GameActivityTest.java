/*
 * Runs the solitaire game through its route on a Robolectric app: setUp starts the app with
 * ChargeTestEnv, hands it to the level service and asks for level data. Tests navigate by route,
 * take the intent the router started from RouteWait (null when an interceptor stopped the route),
 * build GameActivity with it and advance with idleFor. idleFor lets both real time and the main
 * looper pass, so background loading and posted UI work both progress. place() and inPool() look
 * up pieces by word in the pool's SolitaireListAdapter, and writeLevelOne() overwrites level 1's
 * file to give a test its own board.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.FixedWordPiece;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import syratia.GameFlowHelper;
import syratia.LevelProgress;
import syratia.RouteWait;
import syratia.Router;
import syratia.SolitaireListAdapter;
import syratia.StorageUtils;
import syratia.WordCellView;

/**
 * The solitaire game opened by its route: the interceptors let a player with strength in, a wrong
 * piece is refused, the right pieces pass the level and the next level's game follows; no strength
 * or no level left stops the route.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
        // ARouter's providers keep the first test's Application: the levels are unzipped into this one's
        IIdiomBarrierService<Integer> levels = (IIdiomBarrierService<Integer>) Router.getInstance()
                .build("/idiom_solitaire/IdiomBarrierService").navigation();
        // The level service is initialised with this test's app and asked for levels with a no-op
        // callback; writeLevelOne later waits for its isLoading() to turn true.
        levels.init(app);
        levels.requestBarrier((code, e, progress) -> { });
    }

    private void idleFor(long ms) throws InterruptedException {
        // Steps of 50 ms: a real sleep for background threads, then the same span on the main
        // looper; a span that isn't a multiple of 50 is rounded up, so idleFor(120) runs three
        // steps, 150 ms.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private Intent navigateToGame() throws InterruptedException {
        Router.getInstance().build("/idiom_solitaire/GameActivity").navigation(app);
        // Returns the intent the route started, or null when an interceptor stopped it.
        return RouteWait.nextStartedActivity();
    }

    /** Taps the pool piece showing the word (after the pool's fast-tap filter has let time pass). */
    private void place(GridView pool, String word) throws InterruptedException {
        idleFor(350);
        SolitaireListAdapter adapter = (SolitaireListAdapter) pool.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            FixedWordPiece piece = adapter.getItem(i);
            // Only an unlocked piece counts, so a piece already placed is never clicked again; the
            // first match is clicked with its position also passed as the id.
            if (piece.getWord().equals(word) && !piece.isLocked()) {
                pool.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no free piece " + word);
    }

    private boolean inPool(GridView pool, String word) {
        SolitaireListAdapter adapter = (SolitaireListAdapter) pool.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A locked piece counts as out of the pool, so this turns false once the word's piece
            // is placed and true again when it comes back.
            if (adapter.getItem(i).getWord().equals(word) && !adapter.getItem(i).isLocked()) return true;
        }
        return false;
    }

    @Test
    public void playsLevelOneThroughTheRoute() throws Exception {
        IStrengthService strength = (IStrengthService) Router.getInstance()
                .build("/strength/StrengthServiceImpl").navigation();
        // Read before navigating, since entering the game must cost exactly one.
        int before = strength.getStrength();
        Intent started = navigateToGame();
        assertNotNull(started);
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(GameActivity.class, started).setup().get();
        idleFor(1500);
        assertEquals(before - 1, strength.getStrength());
        GridView pool = activity.findViewById(R.id.x);
        // Three pool pieces, one for each blank of level 1.
        assertEquals(3, pool.getAdapter().getCount());

        // level 1: 一心一意 / 意气风发 / 发愤图强; the first blank (心) is selected. 风 is refused:
        // it is shaken out and goes back to the pool
        place(pool, "风");
        // Right after the tap the refused piece is out of the pool; 1500 ms later it is back and
        // level 1 is still not passed.
        assertFalse(inPool(pool, "风"));
        idleFor(1500);
        assertTrue(inPool(pool, "风"));
        assertEquals(0, LevelProgress.getPassedLevel(1));

        place(pool, "心");
        place(pool, "风");
        place(pool, "图");
        // Waits up to 40 rounds of 100 ms for the guess fragment to take the game's place in the
        // container.
        for (int i = 0; i < 40 && !(current(activity) instanceof GuessGameFragment); i++) {
            // the red packet found in a blank opens its dialog; the player closes it
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.A0) != null) {
                ShadowDialog.getLatestDialog().findViewById(R.id.A0).performClick();
            }
            idleFor(100);
        }
        // passed: progress recorded and the next mixture level's game (level 2, guess) is shown
        assertEquals(1, LevelProgress.getPassedLevel(1));
        // The mixture count goes to 1 along with level 1's own progress.
        assertEquals(1, GameFlowHelper.getMixturePassedLevel());
        assertTrue(current(activity) instanceof GuessGameFragment);
    }

    /** Replaces level 1 of the unzipped levels with the given grid, blanks and idioms (JSON). */
    private void writeLevelOne(String data) throws Exception {
        IIdiomBarrierService<Integer> levels = (IIdiomBarrierService<Integer>) Router.getInstance()
                .build("/idiom_solitaire/IdiomBarrierService").navigation();
        // Waits up to 100 rounds of 50 ms for the level service to be loading; the file is written
        // only after that.
        for (int i = 0; i < 100 && !levels.isLoading(); i++) {
            idleFor(50);
        }
        assertTrue(levels.isLoading());
        // The data is wrapped as {"errcode":0,"data":{"level":1,...}} and written as level_1.json
        // in the directory StorageUtils gives for levels.zip.
        Files.write(new File(StorageUtils.getStorageDir(app, "levels.zip"), "level_1.json").toPath(),
                ("{\"errcode\":0,\"data\":{\"level\":1," + data + "}}").getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void longRowJudgesTheIdiomTheCellCompletes() throws Exception {
        // level 1 as one row of two idioms sharing 意 (一心一意气风发); 意, 风 and 发 are blank
        writeLevelOne("\"grid\":[\"一心一意气风发\",\".......\",\".......\",\".......\",\".......\",\".......\","
                + "\".......\"],\"blanks\":[[3,0],[5,0],[6,0]],\"idioms\":[\"一心一意\",\"意气风发\"]");
        // In the level written above, blanks are [column, row]: row 0 "一心一意气风发" has 意 at 3, 风 at 5
        // and 发 at 6, so those three cells are blank.
        FragmentActivity activity = Robolectric.buildActivity(GameActivity.class, navigateToGame()).setup().get();
        idleFor(1500);
        GridView pool = activity.findViewById(R.id.x);
        // 意 completes 一心一意: three filled cells before it, the preset 气 after it, 风 and 发 still empty
        place(pool, "意");
        idleFor(500);
        // 意 is accepted: 500 ms after the tap it has not come back to the pool.
        assertFalse(inPool(pool, "意"));
    }

    @Test
    public void smallerLevelAfterALeftBoardStarts() throws Exception {
        // a 7-wide level whose only blank, in the last column, is selected; the player leaves it
        writeLevelOne("\"grid\":[\"...一心一意\",\".......\",\".......\",\".......\",\".......\",\".......\","
                + "\".......\"],\"blanks\":[[6,0]],\"idioms\":[\"一心一意\"]");
        // This first board has its only blank at [6,0], the 意 of "...一心一意"; the activity is then
        // paused, stopped and destroyed.
        ActivityController<GameActivity> left = Robolectric.buildActivity(GameActivity.class, navigateToGame()).setup();
        idleFor(1500);
        left.pause().stop().destroy();
        // the same idiom on a 4-wide board
        writeLevelOne("\"grid\":[\"一心一意\",\"....\",\"....\",\"....\"],\"blanks\":[[3,0]],\"idioms\":[\"一心一意\"]");
        // On the 4-wide board the blank is at [3,0] and there is no column 6, yet 意 must still
        // leave the pool.
        FragmentActivity activity = Robolectric.buildActivity(GameActivity.class, navigateToGame()).setup().get();
        idleFor(1500);
        GridView pool = activity.findViewById(R.id.x);
        place(pool, "意");
        assertFalse(inPool(pool, "意"));
    }

    @Test
    public void boardLaidOutAfterTheLevelIsBoundHidesTheRedPacket() throws Exception {
        // level 1 is read and bound before the board is laid out and has a size
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, navigateToGame())
                .create().start().resume();
        // Only created, started and resumed: the level is bound during this idle, before visible()
        // lets the board be laid out.
        idleFor(1500);
        game.visible();
        idleFor(500);
        GridLayout board = game.get().findViewById(R.id.n1);
        int hints = 0;
        for (int i = 0; i < board.getChildCount(); i++) {
            // Counts board cells whose word view reports isDrawImg(); exactly one is expected.
            if (board.getChildAt(i) instanceof WordCellView && ((WordCellView) board.getChildAt(i)).getWordView().isDrawImg()) {
                hints++;
            }
        }
        assertEquals(1, hints);
        // the first blank is selected: 心 goes into it
        GridView pool = game.get().findViewById(R.id.x);
        place(pool, "心");
        assertFalse(inPool(pool, "心"));
    }

    private Intent successIntent(Class<?> page, int level, String answer) {
        GameAnswerData data = new GameAnswerData();
        // Game type 1, the given level and a one-answer list, put under the ANSWER_DATA extra.
        data.setGameType(1);
        data.setLevel(level);
        data.setAnswerList(Arrays.asList(answer));
        return new Intent(app, page).putExtra("ANSWER_DATA", data);
    }

    @Test
    public void successPagesShowTheLevelOfANewIntent() {
        PrefsUtil.put("s_p_k_new_user", 1);
        ActivityController<GameSuccessActivity> page = Robolectric.buildActivity(GameSuccessActivity.class,
                successIntent(GameSuccessActivity.class, 3, "一心一意")).setup();
        // The page was built for level 3; after the new intent for level 4 its text must be
        // R.string.C formatted with 4, and the container must hold one child, not one per intent.
        page.newIntent(successIntent(GameSuccessActivity.class, 4, "意气风发"));
        assertEquals(app.getString(R.string.C, 4), ((TextView) page.get().findViewById(R.id.m3)).getText().toString());
        assertEquals(1, ((ViewGroup) page.get().findViewById(R.id.s1)).getChildCount());

        ActivityController<AnswerGameSuccessActivity> old = Robolectric.buildActivity(AnswerGameSuccessActivity.class,
                successIntent(AnswerGameSuccessActivity.class, 3, "一心一意")).setup();
        // The older success page must react to a new intent in the same way.
        old.newIntent(successIntent(AnswerGameSuccessActivity.class, 4, "意气风发"));
        assertEquals(app.getString(R.string.C, 4), ((TextView) old.get().findViewById(R.id.m3)).getText().toString());
        assertEquals(1, ((ViewGroup) old.get().findViewById(R.id.s1)).getChildCount());
    }

    private static Fragment current(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.w4);
    }

    @Test
    public void noStrengthStopsTheGameRouteWithTheStrengthDialog() throws Exception {
        PrefsUtil.put("s_p_k_strength_max", 1);
        IStrengthService strength = (IStrengthService) Router.getInstance()
                .build("/strength/StrengthServiceImpl").navigation();
        // With a maximum of 1, taking one away leaves zero strength, as checked on the next line.
        strength.addStrength(-1);
        assertEquals(0, strength.getStrength());
        // A set-up FragmentActivity is the navigation context here; the route must start nothing
        // and leave a showing dialog.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        Router.getInstance().build("/idiom_solitaire/GameActivity").navigation(home);
        assertNull(RouteWait.nextStartedActivity());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noLevelLeftStopsTheGameRoute() throws Exception {
        // Sets the progress for 1 to getMaxLevel(1), after which the route must start nothing and
        // show the max-level toast.
        LevelProgress.update(LevelProgress.getMaxLevel(1), 1);
        assertNull(navigateToGame());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.max_level_limit_tip), toast.getText().toString());
    }

    @Test
    public void otherRoutesPassTheInterceptors() throws Exception {
        // The same zero-strength state as the strength test, yet the level-list route must still
        // start its activity.
        PrefsUtil.put("s_p_k_strength_max", 1);
        ((IStrengthService) Router.getInstance().build("/strength/StrengthServiceImpl").navigation()).addStrength(-1);
        Router.getInstance().build("/idiom_solitaire/GameLevelActivity").navigation(app);
        Intent started = RouteWait.nextStartedActivity();
        assertNotNull(started);
        assertEquals(GameLevelActivity.class.getName(), started.getComponent().getClassName());
    }
}
