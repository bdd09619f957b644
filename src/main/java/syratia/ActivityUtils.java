/*
 * Walks the chain of wrapped contexts behind a view until it meets an Activity.
 */
package syratia;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the activity a view is shown in.
 */
public class ActivityUtils {

    /**
     * Unwraps the view's context down to its activity; null for a view outside any activity.
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        Context context = view.getContext();
        // Each ContextWrapper is unwrapped one level; the first context that is not a wrapper ends
        // the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
