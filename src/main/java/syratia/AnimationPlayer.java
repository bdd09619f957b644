/*
 * Drives one LottieDrawable at a time. The setters fill in the asset, listener, repeat count and
 * ImageView; play loads the composition synchronously from the assets, replaces any running
 * drawable, installs it on the view and starts it. stop only cancels the current drawable. release
 * also removes its listeners, clears the view if it still shows that drawable and forgets it, so a
 * later play starts fresh. The listener and repeat count are read at play time, so changing them
 * afterwards does not reach the running drawable.
 */
package syratia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;

/**
 * Plays a Lottie animation from the assets in an ImageView: set the asset, the repeat count and
 * the target, then play; stop cancels it, release also drops it from the target. A listener hears
 * the start, the end of the last repeat and a failed load.
 */
public class AnimationPlayer {

    public interface AnimationListener {
        void onLottieViewStart();

        void onLottieViewEnd();

        void onLottieViewError(Throwable throwable);
    }

    private String assetName;
    private AnimationListener listener;
    private int repeatCount;
    private ImageView target;
    private LottieDrawable drawable;

    public AnimationPlayer setAnimation(String assetName) {
        this.assetName = assetName;
        return this;
    }

    public AnimationPlayer setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    /** -1 repeats for ever. */
    public AnimationPlayer setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public AnimationPlayer setTarget(ImageView target) {
        this.target = target;
        return this;
    }

    /** Does nothing while the asset or the target is missing or the asset cannot be read. */
    public void play() {
        if (target == null || assetName == null) {
            return;
        }
        // Loads on the calling thread; a missing or unreadable asset gives a result with no value
        // and the exception instead.
        LottieResult<LottieComposition> result =
                LottieCompositionFactory.fromAssetSync(target.getContext(), assetName);
        if (result.getValue() == null) {
            if (listener != null) {
                listener.onLottieViewError(result.getException());
            }
            return;
        }
        // Cancels the previous drawable before the field is overwritten with a new one.
        stop();
        drawable = new LottieDrawable();
        drawable.setComposition(result.getValue());
        drawable.setRepeatCount(repeatCount);
        // Copied to a final local, so the callbacks keep the listener set at play time even if
        // setListener is called later.
        final AnimationListener l = listener;
        if (l != null) {
            drawable.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    l.onLottieViewStart();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reported when the animator ends, after its final repeat.
                    l.onLottieViewEnd();
                }
            });
        }
        target.setImageDrawable(drawable);
        drawable.playAnimation();
    }

    /** Shows the given frame of the playing animation. */
    public void setFrame(int frame) {
        // Before play or after release there is no drawable, and the call is ignored.
        if (drawable != null) {
            drawable.setFrame(frame);
        }
    }

    public void stop() {
        if (drawable != null) {
            drawable.cancelAnimation();
        }
    }

    /** Stops the animation and takes it off its target. */
    public void release() {
        stop();
        if (drawable != null) {
            drawable.removeAllAnimatorListeners();
            // Clears the view only while it still shows this drawable, so an image set on it since
            // then is left alone.
            if (target != null && target.getDrawable() == drawable) {
                target.setImageDrawable(null);
            }
            drawable = null;
        }
    }
}
