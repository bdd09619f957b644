/*
 * Builds its two children in code with no layout file: a centred spinner and a title that stays
 * empty until setLoadingTitle.
 */
package syratia;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A page-sized loading state: a spinner over a title line.
 */
public class LoadingView extends FrameLayout {

    private final TextView title;

    public LoadingView(Context context) {
        super(context);
        ProgressBar spinner = new ProgressBar(context);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        title = new TextView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Raises the title a third of the screen height above the bottom, so on a screen 1920
        // pixels high it sits 640 pixels up.
        lp.bottomMargin = context.getResources().getDisplayMetrics().heightPixels / 3;
        addView(title, lp);
    }

    public void setLoadingTitle(CharSequence text) {
        title.setText(text);
    }
}
