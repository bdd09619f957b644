/*
 * Answers with the inverse of UserStatus.isAdRestricted: a restricted user gets false, and any
 * other user gets true.
 */
package syratia;

import android.content.Context;

/**
 * Whether this user's ad clicks count: they do unless the user is barred from ads. The app starts
 * the ad SDKs, and pays out ad-watching tasks, only for users whose clicks count.
 */
public class AdClickChecker {

    public static boolean isAdClick(Context context) {
        return !UserStatus.isAdRestricted();
    }
}
