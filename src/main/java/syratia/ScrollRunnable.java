/*
 * Animates a ScrollContainer with a linear Scroller by reposting itself on the view each frame.
 * While the scroller runs, each frame reports the previous and current positions to onScrolled.
 * Once the scroller finishes, it calls onScrollFinished.
 */
package syratia;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollRunnable implements Runnable {
    private ScrollContainer view;
    private Scroller scroller;
    private int lastX;
    private int lastY;
    private int duration = 250;

    public ScrollRunnable(ScrollContainer scrollContainer) {
        view=scrollContainer;
        scroller=new Scroller(view.getContext(),new LinearInterpolator());
    }

    public boolean isScrolling() {
        return scroller.isFinished() == false;
    }

    public void smoothScrollBy(int dx, int dy, int duration) {
        // Starts from the origin, so with dx 100 the reported x positions climb from 0 to 100.
        startScroll(0, 0, dx, dy, duration);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int mduration) {
        duration = mduration;
        scroller.startScroll(startX, startY, dx, dy, duration);
        // Dropping pending posts first leaves only one frame loop running when a scroll restarts
        // mid-animation.
        view.removeCallbacks(this);
        view.post(this);
        // Setting these to the start point makes the first onScrolled delta measured from it.
        lastX = startX;
        lastY = startY;
    }

    @Override
    public void run() {
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            int currY = scroller.getCurrY();
            // Passing both the old and new positions lets the container apply only the increment
            // since the last frame.
            view.onScrolled(lastX, lastY, currX, currY);
            view.post(this);
            lastX = currX;
            lastY = currY;
        } else {
            view.removeCallbacks(this);
            view.onScrollFinished();
        }
    }
}
