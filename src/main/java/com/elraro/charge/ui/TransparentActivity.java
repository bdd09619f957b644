/*
 * Shows a dimmed, translucent activity that loads an ad under the "h_infor" placement and puts the
 * first view it returns into a container. Closing the ad, choosing dislike or tapping the close
 * button finishes the activity and passes the event on to PromoUtils.promoAd when that is set.
 * onDestroy clears that shared listener. Back presses are ignored and outside touches don't finish
 * it, so the ad events and the close button are the exits the code provides.
 */
package com.elraro.charge.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import syratia.AdCallbackAdapter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elraro.charge.R;
import com.elraro.charge.interfaces.ServiceMarker;
import com.belrinex.plugin.weather.utils.PromoUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdSdkManager;

import java.util.List;

@Route(path = "/charge/TransparentActivity")
public class TransparentActivity extends FragmentActivity implements ServiceMarker {
  private FrameLayout adContainer;
  private ImageView closeButton;

  /**
   * Each handler calls super first, then does its own work, then passes the event on, checking
   * promoAd for null each time.
   */
  AdCallbackAdapter adListener = new AdCallbackAdapter() {
    @Override
    public void onAdClose(AdInfo ai) {
      super.onAdClose(ai);
      finish();
      if (PromoUtils.promoAd != null) {
        PromoUtils.promoAd.onAdClose(ai);
      }
    }

    @Override
    public void onLoadedView(AdInfo ai, List<View> views) {
      super.onLoadedView(ai, views);
      // Only the first view is shown. The container is cleared before the add, so a second load
      // replaces the old view rather than stacking on top of it.
      if (views != null && views.size() > 0) {
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.addView(views.get(0));
      }
      if (PromoUtils.promoAd != null) {
        PromoUtils.promoAd.onLoadedView(ai, views);
      }
    }

    @Override
    public void onDislikeSelected(AdInfo ai) {
      super.onDislikeSelected(ai);

      finish();
      if (PromoUtils.promoAd != null) {
        PromoUtils.promoAd.onDislikeSelected(ai);
      }
    }
  };

  private void init() {
    adContainer = (FrameLayout) findViewById(R.id.b);
    closeButton = (ImageView) findViewById(R.id.n);
    AdSdkManager.getInstance().loadAd(this, "h_infor", adListener);
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        if (PromoUtils.promoAd != null) {
          // No AdInfo is at hand here, so the forwarded close event carries null.
          PromoUtils.promoAd.onAdClose(null);
        }
      }
    });
  }

  protected void initTranslucentWindow() {
    Window window = getWindow();
    WindowManager.LayoutParams windowParams = window.getAttributes();
    // A dimAmount of 0.7 darkens what lies behind the window; it takes effect only with
    // FLAG_DIM_BEHIND, added below.
    windowParams.dimAmount = 0.7f;
    window.setAttributes(windowParams);
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setFinishOnTouchOutside(false);
    // The layout must be set before init looks up the container and the close button.
    setContentView(R.layout.k);
    initTranslucentWindow();
    init();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the shared listener when this activity is destroyed, so later promo events are no
    // longer passed on.
    if (PromoUtils.promoAd != null) {
      PromoUtils.promoAd = null;
    }
  }

  @Override
  public void onBackPressed() {

  }
}
