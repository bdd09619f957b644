/*
 * Wraps one AnimatorSet and tracks the current AnimatorSet.Builder and the animator added last.
 * play and then each open a new builder anchored on their animator; with joins the current
 * builder; then orders its animator after the one added last. So play(a).with(b).then(c) runs a
 * and b together and c after b. The shared instance from getInstance lives until release cancels
 * it, while chains from create belong to the caller.
 */
package syratia;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * Builds an AnimatorSet step by step: play starts it, with runs an animator together with the one
 * played, then runs one after the animator added last. repeat (setRepeatCount) and setInterpolator
 * apply to the animator added last, setDuration and addListener to the whole set. create gives a
 * new chain, getInstance the shared one, which release cancels and drops.
 */
public class AnimatorChain {
    private static AnimatorChain instance;

    private final AnimatorSet set = new AnimatorSet();
    private AnimatorSet.Builder builder;
    private Animator last;

    public static AnimatorChain create() {
        return new AnimatorChain();
    }

    public static synchronized AnimatorChain getInstance() {
        if (instance == null) {
            instance = new AnimatorChain();
        }
        return instance;
    }

    /**
     * Synchronized with getInstance, so release cannot interleave with creating the shared chain;
     * the next getInstance builds a new one.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.cancel();
            instance = null;
        }
    }

    public AnimatorChain play(Animator animator) {
        // Calling play again starts a new builder; animators added to an earlier builder keep
        // their own ordering.
        builder = set.play(animator);
        last = animator;
        return this;
    }

    public AnimatorChain with(Animator animator) {
        // Without a prior play, with and then act as play, so a chain may begin with any of the
        // three.
        if (builder == null) {
            return play(animator);
        }
        builder.with(animator);
        last = animator;
        return this;
    }

    public AnimatorChain then(Animator animator) {
        if (builder == null) {
            return play(animator);
        }
        Animator previous = last;
        // The new builder is anchored on the new animator, so a following with runs alongside it.
        builder = set.play(animator).after(previous);
        last = animator;
        return this;
    }

    /** -1 repeats for ever. */
    public AnimatorChain repeat(int count) {
        // Only a ValueAnimator added last is changed; for any other Animator type the call does
        // nothing.
        if (last instanceof ValueAnimator) {
            ((ValueAnimator) last).setRepeatCount(count);
        }
        return this;
    }

    public AnimatorChain setRepeatCount(int count) {
        return repeat(count);
    }

    public AnimatorChain setInterpolator(TimeInterpolator interpolator) {
        if (last != null) {
            last.setInterpolator(interpolator);
        }
        return this;
    }

    public AnimatorChain setDuration(long duration) {
        // AnimatorSet applies this duration to its child animators, overriding their own
        // durations.
        set.setDuration(duration);
        return this;
    }

    public AnimatorChain addListener(Animator.AnimatorListener listener) {
        set.addListener(listener);
        return this;
    }

    public AnimatorSet build() {
        return set;
    }

    public void start() {
        set.start();
    }

    public void cancel() {
        set.cancel();
    }
}
