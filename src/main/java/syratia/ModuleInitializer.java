/*
 * Eager singleton whose only state is the stored context.
 */
package syratia;

import android.content.Context;

/**
 * Late start-up step of the game modules, run from initServices. Their routed services set
 * themselves up when first reached, so it only keeps the application context.
 */
public class ModuleInitializer {
    private static final ModuleInitializer instance = new ModuleInitializer();

    private Context context;

    public static ModuleInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held past its life.
        this.context = context.getApplicationContext();
    }
}
