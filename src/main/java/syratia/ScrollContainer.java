/*
 * Mirrors View's getContext, post and removeCallbacks, so a View can implement it without new code
 * for those three.
 */
package syratia;

import android.content.Context;

/**
 * A view that a {@link ScrollRunnable} scrolls: it posts the runnable and takes each step's offsets.
 */
public interface ScrollContainer {

    Context getContext();

    boolean post(Runnable action);

    boolean removeCallbacks(Runnable action);

    void onScrolled(int lastX, int lastY, int currX, int currY);

    void onScrollFinished();
}
