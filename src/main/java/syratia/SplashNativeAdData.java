/*
 * A FrameLayout that keeps a TTSplashAd and calls showAd on itself when attached to a window.
 * setNativeAd must come before attachment, or nothing shows until a later attach.
 */
package syratia;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.splash.TTSplashAd;

/**
 * The view a mediated splash is handed out as: once it is put on screen, the splash shows itself
 * in it.
 */
public class SplashNativeAdData extends FrameLayout {

    private TTSplashAd nativeAd;

    public SplashNativeAdData(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shown once: a frame that already holds the splash is not filled again on reattach.
        if (getChildCount() == 0 && nativeAd != null) {
            nativeAd.showAd(this);
        }
    }

    /**
     * The ad is only stored here and takes effect at the next attach.
     */
    public void setNativeAd(TTSplashAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
