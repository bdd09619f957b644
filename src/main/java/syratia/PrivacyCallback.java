package syratia;

import android.content.Context;

/**
 * What SdkBootstrap asks of the Application around the privacy consent.
 */
public interface PrivacyCallback {
    /**
     * Starts the SDKs and services; runs only once the user has agreed.
     */
    void onAfterAgreePrivacy();

    /**
     * Runs at every start, before the consent is checked.
     */
    void onBeforeAgreePrivacy();

    /**
     * Opens the app's main page.
     */
    void openMainPage(Context context);
}
