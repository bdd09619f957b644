/*
 * Wraps an Android MediaPlayer so that playback calls never throw into the caller. The static
 * factory builds the player from a raw resource and returns a wrapper even when creation failed,
 * in which case the held player is null. Each control method returns quietly on a null player, and
 * otherwise forwards the call inside a try block. Any exception is logged only in debug builds and
 * counted through a stats event named after the method, so the caller gets a no-op instead of a
 * crash. Callers must still follow MediaPlayer's own state order, because a call made in the wrong
 * state is simply swallowed.
 */
package com.qihoo360.crazyidiom.musicplayer;

import android.content.Context;
import android.media.MediaPlayer;

import syratia.StatsReporter;

import com.qihoo.utils.LogUtil;

public class MediaPlayerWrapper {
    /**
     * May be null when creation failed; each method below checks for this before touching it.
     */
    private final MediaPlayer mediaPlayer;

    public MediaPlayerWrapper(MediaPlayer mp) {
        this.mediaPlayer = mp;
    }

    /**
     * Never returns null, which is why callers can chain setLooping straight after create.
     * MediaPlayer.create returns null on failure, and a thrown exception also leaves mp null.
     */
    public static MediaPlayerWrapper create(Context c, int resId) {
        MediaPlayer mp = null;
        try {
            mp = MediaPlayer.create(c, resId);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "create: [context, resid]");
            }
            StatsReporter.onEvent("MediaPlayerWrapper_create_error");
        }

        return new MediaPlayerWrapper(mp);
    }

    public boolean isPlaying() {
        if (mediaPlayer == null) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "isPlaying: [] return");
            }
            return false;
        }

        // Stays false when the call throws, so a player in an error state reads as not playing.
        boolean result = false;
        try {
            result = mediaPlayer.isPlaying();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "isPlaying: []");
            }
            StatsReporter.onEvent("MediaPlayerWrapper_isPlaying_error");
        }
        return result;
    }

    public void pause() {
        if (mediaPlayer == null) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "pause: [] return");
            }
            return;
        }

        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "pause: []");
            }
            StatsReporter.onEvent("MediaPlayerWrapper_pause_error");
        }
    }

    /**
     * Calls made after this reach the released player, and whatever they throw is caught and
     * reported like any other failure.
     */
    public void release() {
        if (mediaPlayer == null) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "release: [] return");
            }
            return;
        }

        try {
            mediaPlayer.release();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "release: []");
            }
            StatsReporter.onEvent("MediaPlayerWrapper_release_error");
        }
    }

    public void setLooping(boolean isLooping) {
        if (mediaPlayer == null) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "setLooping: [looping] return");
            }
            return;
        }

        try {
            mediaPlayer.setLooping(isLooping);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "setLooping: [looping]");
            }
            StatsReporter.onEvent("MediaPlayerWrapper_setLooping_error");
        }
    }

    public void start() {
        if (mediaPlayer == null) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "start: [] return");
            }
            return;
        }

        try {
            mediaPlayer.start();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "start: []");
            }
            StatsReporter.onEvent("MediaPlayerWrapper_start_error");
        }
    }

    public void stop() {
        if (mediaPlayer == null) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "stop: [] return");
            }
            return;
        }

        try {
            mediaPlayer.stop();
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                LogUtil.e("MediaPlayerWrapper", "stop: []");
            }
            StatsReporter.onEvent("MediaPlayerWrapper_stop_error");
        }
    }
}
