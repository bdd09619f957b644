package syratia;

import android.content.Context;

import com.qihoo.utils.PrefsUtil;

/**
 * Tells whether this install came through an ad click, as the splash screen stored it under
 * SP_KEY_IS_AD_CLICK.
 */
public class AdClickChecker {

    public static boolean isAdClick(Context context) {
        return PrefsUtil.get(context, "SP_KEY_IS_AD_CLICK", false);
    }
}
