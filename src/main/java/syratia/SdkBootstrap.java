/*
 * One shared instance keeps the Application and the callback from init, and every later method
 * calls that callback, so init must come first. start is guarded by an in-memory flag, so it runs
 * at most once per process. canStart and agree use the same preference key that PermissionState
 * reads.
 */
package syratia;

import android.app.Application;
import android.content.Context;

import com.qihoo.utils.PrefsUtil;

/**
 * Privacy-gated start-up: the consent is kept in preferences, and nothing that collects data starts
 * before it is given.
 */
public class SdkBootstrap {
    private static final String AGREED_PRIVACY_KEY = "s_p_k_is_agreed_privacy";
    private static final SdkBootstrap instance = new SdkBootstrap();

    private Application application;
    private PrivacyCallback callback;
    /**
     * Lives in memory only: it resets with each process, while the stored consent persists.
     */
    private boolean started;

    public static SdkBootstrap getInstance() {
        return instance;
    }

    /**
     * Keeps the callback and runs onBeforeAgreePrivacy, at every start: what starts after consent
     * (start) rests on it.
     */
    public void init(Application application, PrivacyCallback callback) {
        this.application = application;
        this.callback = callback;
        callback.onBeforeAgreePrivacy();
    }

    /**
     * True once the user has agreed to the privacy terms.
     */
    public boolean canStart() {
        return (boolean) PrefsUtil.get(AGREED_PRIVACY_KEY, false);
    }

    /**
     * Starts the SDKs and services, once per process.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        callback.onAfterAgreePrivacy();
    }

    /**
     * The user agreed: keeps the consent, starts and opens the main page.
     */
    public void agree(Context context) {
        // Consent is stored before start runs, so it is already kept if anything in start fails.
        PrefsUtil.put(AGREED_PRIVACY_KEY, true);
        start();
        callback.openMainPage(context);
    }

    /**
     * Opens the main page without touching the consent or start.
     */
    public void openMainPage(Context context) {
        callback.openMainPage(context);
    }
}
