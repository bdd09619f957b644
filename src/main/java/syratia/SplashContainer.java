/*
 * A frame that, once attached to a window while still empty, shows its splash ad in its parent
 * view group.
 */
package syratia;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;

public class SplashContainer extends FrameLayout {

  private SplashAD nativeAd;

  public SplashContainer(Context context) {
    super(context);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (getChildCount() == 0 && nativeAd != null) {
      if (getParent() instanceof ViewGroup) {
        nativeAd.showAd((ViewGroup) getParent());
      }
    }
  }

  /**
   * Must be set before attachment; a later call has no effect until the view is attached again.
   */
  public void setNativeAd(SplashAD nativeAd) {
    this.nativeAd = nativeAd;
  }
}
