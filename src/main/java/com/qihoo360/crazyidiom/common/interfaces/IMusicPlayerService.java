/*
 * Router-provided contract for background music: bind a player to a Context, start or pause it,
 * read or set the volume, and set a mode.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 音乐播放
 */
public interface IMusicPlayerService extends IProvider {

    void startBgMusic();

    void pauseBgMusic();

    void bindMusicPlayer(Context context);

    void setMusicVolume(Context context, int newVolume);

    int getMusicVolume();

    void setMusicMode(Context context, int mode);
}
