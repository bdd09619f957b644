/*
 * Checks that the music service waits for volume: with the music switch on and the music stream at
 * 0, the home page's start sequence prepares a player but does not start it, and raising the
 * volume with a volume-change broadcast starts it. setUp makes every shadowed player report a
 * ten-second track, records each new player, and rebinds the shared music service to this
 * Application. startHomeMusic replays the home's two calls in their order.
 */
package com.qihoo360.crazyidiom.musicplayer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.elraro.charge.ChargeTestEnv;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import syratia.Router;

import static org.robolectric.Shadows.shadowOf;

/**
 * Background music as the home page starts it (startBgMusic, then R.raw.a by its route): with the
 * music switch on and the music stream silent, it waits for the volume.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerServiceTest {

    /**
     * Players in creation order; the last one is the one the service just prepared.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private AudioManager audio;

    @Before
    public void setUp() {
        app = ChargeTestEnv.start();
        // the platform decoder: any source is a ten-second track
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // the provider lives as long as the process: stop what an earlier page played
        ((IMusicPlayerService) Router.getInstance().build("/music_player/MusicPlayerService")
                .navigation()).bindMusicPlayer(app);
    }

    private IMusicPlayerService startHomeMusic() {
        IMusicPlayerService music = (IMusicPlayerService) Router.getInstance()
                .build("/music_player/MusicPlayerService").navigation();
        // startBgMusic comes before setMusicVolume, as the home page calls them.
        music.startBgMusic();
        music.setMusicVolume(app, R.raw.a);
        return music;
    }

    @Test
    public void silentStreamWaitsForTheVolume() {
        PrefsUtil.put("s_p_k_music_on", Boolean.TRUE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        IMusicPlayerService music = startHomeMusic();
        MediaPlayer mp = players.get(players.size() - 1);
        ShadowMediaPlayer player = shadowOf(mp);
        // PREPARED rather than STARTED because the stream volume is 0.
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        // The change is announced by an explicit broadcast naming the music stream; idling the
        // main looper then lets the receiver run before the state is read.
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // Leaves the process-wide service paused at the end.
        music.pauseBgMusic();
    }
}
