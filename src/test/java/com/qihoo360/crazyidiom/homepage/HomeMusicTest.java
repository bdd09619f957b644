/*
 * Checks under Robolectric that the home page's background music stays off until the settings
 * switch turns it on, and then follows the home activity's resume and pause. setUp starts the game
 * server and the app environment, makes every shadowed MediaPlayer report a playable track,
 * records each new player in players, and raises the music stream above zero. The test opens home
 * by route, goes through settings and back, then inspects the last player created.
 */
package com.qihoo360.crazyidiom.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.elvotro.stub.server.GameServer;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.settings.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import syratia.RouteWait;
import syratia.Router;

/**
 * The game home's music with the settings switch: silent while the switch is off; switched on in
 * the settings page (opened from the home's title bar), the home plays its track when it comes
 * back and pauses it when it is left.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMusicTest {

    /**
     * Every MediaPlayer created during the test, in creation order; the last entry is taken as the
     * one home started after the switch changed.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        GameServer.start();
        app = ChargeTestEnv.start();
        // A duration of 10000 ms and no preparation delay, so players can prepare and start
        // without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // the provider lives as long as the process: stop what an earlier page played
        ((IMusicPlayerService) Router.getInstance().build("/music_player/MusicPlayerService")
                .navigation()).bindMusicPlayer(app);
    }

    @After
    public void tearDown() {
        // The server is started per test in setUp rather than by a class rule, so it is stopped
        // here after each test.
        GameServer.stop();
    }


    @Test
    public void musicFollowsTheSwitch() throws Exception {
        Router.getInstance().build("/home_page/HomeActivity").navigation();
        // Route navigation only records the start; RouteWait hands back that intent so Robolectric
        // can build the activity from it.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, RouteWait.nextStartedActivity()).setup();
        // With the switch still off no player may be STARTED; an empty list passes too.
        for (MediaPlayer mp : players) {
            assertTrue(shadowOf(mp).getState() != ShadowMediaPlayer.State.STARTED);
        }

        home.get().findViewById(R.id.iv_setting).performClick();
        // Pausing home stands for it leaving the foreground while settings is shown, so the later
        // resume is what starts the music.
        home.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, RouteWait.nextStartedActivity()).setup().get();
        ((ListView) settings.findViewById(R.id.settings_list)).performItemClick(null, 1, 1);
        settings.finish();

        home.resume();
        // The most recently created player, read after resume.
        ShadowMediaPlayer player = shadowOf(players.get(players.size() - 1));
        assertEquals(R.raw.a, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Leaving home again must move the same player from STARTED to PAUSED.
        home.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
    }
}
