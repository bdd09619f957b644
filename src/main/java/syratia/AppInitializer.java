/*
 * A single eager instance keeps the application context, not the context passed in, so an Activity
 * given to init is not retained. Calling init again replaces the stored context.
 */
package syratia;

import android.content.Context;

/**
 * The host's last start-up step after consent, once the helper's SDKs and services are up. It keeps
 * the application context for the host's modules; no host module needs more set-up here.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    private Context context;

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
