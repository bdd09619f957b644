/*
 * A Dialog that stores its Activity only weakly. The two constructors differ only in theme, and a
 * theme of 0 leaves Dialog's default dialog theme in place.
 */
package syratia;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * Base of the app's dialogs: a Dialog that keeps a weak reference to the Activity it belongs to,
 * so a dialog outliving its screen does not hold the screen.
 */
public class BaseDialog extends Dialog {

    /**
     * Subclasses must null-check activity.get(), which returns null once the Activity has been
     * collected.
     */
    protected WeakReference<Activity> activity;

    public BaseDialog(Activity activity) {
        this(activity, 0);
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = new WeakReference<>(activity);
    }
}
