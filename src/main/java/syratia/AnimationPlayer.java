package syratia;

import android.widget.ImageView;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieResult;

/**
 * Plays a Lottie animation from the assets in an ImageView: set the asset, the repeat count and
 * the target, then play; stop cancels it.
 */
public class AnimationPlayer {
    private String assetName;
    private int repeatCount;
    private ImageView target;
    private LottieDrawable drawable;

    public AnimationPlayer setAnimation(String assetName) {
        this.assetName = assetName;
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
        LottieResult<LottieComposition> result =
                LottieCompositionFactory.fromAssetSync(target.getContext(), assetName);
        if (result.getValue() == null) {
            return;
        }
        stop();
        drawable = new LottieDrawable();
        drawable.setComposition(result.getValue());
        drawable.setRepeatCount(repeatCount);
        target.setImageDrawable(drawable);
        drawable.playAnimation();
    }

    public void stop() {
        if (drawable != null) {
            drawable.cancelAnimation();
        }
    }
}
