/*
 * Router-provided service that plays a sound by id for a given duration and stops playback.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISoundEffectService extends IProvider {

  void playEffect(int soundId, long durationTime);

  void stop();
}
