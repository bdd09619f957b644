/*
 * ARouter provider contract with one call that plays an effect for a duration.
 */
package com.elraro.charge.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISoundEffectService extends IProvider {
    void playEffect(int effectId, long durationMs);
}
