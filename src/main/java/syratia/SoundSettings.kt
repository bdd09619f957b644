/*
 * Each read fetches the preference again, and @JvmStatic lets Java call
 * SoundSettings.getEnabled().
 */
package syratia

import com.qihoo.utils.PrefsUtil

/**
 * The sound-effect switch of the settings page (pref s_p_k_sound_on, on by default).
 */
object SoundSettings {
    @JvmStatic
    val enabled: Boolean
        get() = PrefsUtil.get("s_p_k_sound_on", true) as Boolean
}
