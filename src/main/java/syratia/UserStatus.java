/*
 * Answers edition, display, reward and login questions for the rest of the app through static
 * methods. Most answers are constants of this build, so every branch elsewhere that asks them
 * takes the same path on each call. Only the new-user state, login, nickname, user id and session
 * id are read at call time, from preferences, from the user-info service found through Router and
 * from SessionStore.
 */
package syratia;

import android.app.Activity;

import com.qihoo.utils.PrefsUtil;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.qihoo360.crazyidiom.userinfo.SessionStore;

/**
 * The user's state and the app's edition.
 *
 * <p>This build is the standard edition with the idiom games mixed into the app's own pages
 * (mixture mode) and cash rewards on; none of the review, limited or restricted editions apply.
 * Login comes from the user-info service, the new-user state from the gift-pack flag, the SDK ids
 * are this build's own.
 */
public class UserStatus {

    /**
     * Fixed ids of this build, returned unchanged by the getters in the ids section.
     */
    private static final String APP_KEY = "cb8ef489b5002ffe";
    private static final String APP_ID = "100107";
    private static final String WECHAT_APP_ID = "wx5c8e1f2a9b7d3e61";

    // -- edition --

    public static boolean isStandardMode() {
        // A constant: standard mode is always on, and every other edition check below except the
        // enabled, allowed, active, popup and ad-group ones always returns false.
        return true;
    }

    public static boolean isLiteMode() {
        return false;
    }

    public static boolean isSimpleMode() {
        return false;
    }

    public static boolean isAuditMode() {
        return false;
    }

    public static boolean isLimited() {
        return false;
    }

    public static boolean isRestrictedMode() {
        return false;
    }

    public static boolean isAdRestricted() {
        return false;
    }

    public static boolean isDebugUser() {
        return false;
    }

    public static boolean isWhitelisted() {
        return false;
    }

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isAllowed() {
        return true;
    }

    public static boolean isActive() {
        return true;
    }

    public static boolean isPopupEnabled() {
        return true;
    }

    public static boolean isAdGroupEnabled() {
        return true;
    }

    // -- how the games are shown --

    /**
     * Games run inside the app's pages: progress-driven levels, combo bar, no own title bar.
     */
    public static boolean isMixtureMode() {
        return true;
    }

    /** The quiz's name for the same container flow as {@link #isMixtureMode()}. */
    public static boolean isJielongMode() {
        // Delegates rather than repeating the constant, so both names change together if mixture
        // mode changes.
        return isMixtureMode();
    }

    public static boolean isLevelMode() {
        return false;
    }

    public static boolean isTitleHidden() {
        return false;
    }

    public static boolean isActivityLoadEnabled() {
        return true;
    }

    public static boolean isWindowBackground() {
        return false;
    }

    public static boolean useActivityBackground() {
        return false;
    }

    public static boolean isSplashDisabled() {
        return false;
    }

    public static boolean isTtsDisabled() {
        return false;
    }

    // -- rewards --

    public static boolean isCashMode() {
        return true;
    }

    /**
     * Whether the withdrawal page is the cash user's: this account withdraws coins, so the page
     * shows the coin balance and each tier's withdrawals left.
     */
    public static boolean isCashUser() {
        return false;
    }

    public static boolean isGiveUpMode() {
        return false;
    }

    public static boolean shouldResetGiveUpTimes() {
        return false;
    }

    /**
     * A new user until the new-user gift pack has been taken.
     */
    public static boolean isNewUserMode() {
        // An absent key reads as the default 0, so a fresh install is a new user; any stored
        // non-zero value ends new-user mode. The cast unboxes the stored object, so the stored
        // value must be an Integer.
        return (int) PrefsUtil.get("s_p_k_new_user", 0) == 0;
    }

    // -- login --

    private static IUserInfoManager userInfoManager() {
        // The service is looked up by its route path on every call, not cached; callers treat a
        // null result as no service.
        return (IUserInfoManager) Router.getInstance().build("/user_info/UserInfoManager").navigation();
    }

    public static boolean isLoggedIn() {
        IUserInfoManager manager = userInfoManager();
        // A missing manager counts as logged out, so isGuest is then true as well.
        return manager != null && manager.isLoggedIn();
    }

    public static boolean isGuest() {
        return !isLoggedIn();
    }

    public static boolean canSkipLogin() {
        return false;
    }

    public static String getNickname() {
        IUserInfoManager manager = userInfoManager();
        IUserInfoManager.UserInfo info = manager == null ? null : manager.getUserInfo();
        // Returns null with no manager or no user info, unlike getUserId, which returns an empty
        // string in the same case.
        return info == null ? null : info.getNickname();
    }

    /**
     * The server's id of the logged-in user, or "" when no one is logged in.
     */
    public static String getUserId() {
        IUserInfoManager manager = userInfoManager();
        IUserInfoManager.UserInfo info = manager == null ? null : manager.getUserInfo();
        // A user info with a null userId also gives the empty string, so callers never receive
        // null from this method.
        return info == null || info.userId == null ? "" : info.userId;
    }

    /**
     * The session id the server gave this user.
     */
    public static String getToken() {
        // Reads the store directly and never consults isLoggedIn, so the result does not depend on
        // the manager's login state.
        return SessionStore.getSid();
    }

    /**
     * Sends a user who has not unlocked a withdrawal yet to the games, where it is unlocked.
     */
    public static void goUnlock(Activity activity) {
        // Opens the home route with the given activity as the starting context.
        Router.getInstance().build("/home_page/HomeActivity").navigation(activity);
    }

    public static String getHomeClassName() {
        // A fixed class name in a string, so renaming or moving the class does not update it.
        return "com.qihoo360.crazyidiom.homepage.HomeActivity";
    }

    // -- ids of this build --

    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getWeChatAppId() {
        return WECHAT_APP_ID;
    }

    /**
     * Returns the same value as getGromoreAppId.
     */
    public static String getCsjAppId() {
        return "5000001";
    }

    public static String getGdtAppId() {
        return "1100000001";
    }

    public static String getGromoreAppId() {
        return "5000001";
    }
}
