/*
 * Holds the content URI and column projection for querying step records from a steps content
 * provider.
 */
package syratia;

import android.net.Uri;

public class StepsContract {

    public static final Uri stepsUri =Uri.parse("content://com.miui.providers.steps/item");


    public static String[] projection = {
            "_id",
            "_begin_time",
            "_end_time",
            "_mode",
            "_steps"
    };
}
