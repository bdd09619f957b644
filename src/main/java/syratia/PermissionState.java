/*
 * Consent is read through one shared instance from the same preference key that SdkBootstrap
 * writes when the user agrees.
 */
package syratia;

import com.qihoo.utils.PrefsUtil;

/**
 * Whether the user has already agreed to the app's terms, so account actions such as WeChat login
 * may go ahead without the settings dialog first.
 */
public class PermissionState {
    private static final PermissionState instance = new PermissionState();

    public static PermissionState getInstance() {
        return instance;
    }

    /**
     * Reads the preference on every call, so consent stored later is seen at once; it is false
     * while nothing is stored.
     */
    public boolean isPermitted() {
        return (boolean) PrefsUtil.get("s_p_k_is_agreed_privacy", Boolean.FALSE);
    }
}
