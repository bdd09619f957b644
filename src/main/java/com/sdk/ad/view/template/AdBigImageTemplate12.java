/*
 * Renders a single big-image ad into the view R.id.f. The image height follows the ad's aspect
 * ratio at a width of the screen minus 30 times ScreenUtil.getDensity(), and a fixed default
 * height is used as cap or fallback. When the logo resource is named gdt_ad_logo, the source label
 * is hidden and the logo is resized. Touches are intercepted: one outside iconView clicks
 * contentView and finishes the host activity, while one on iconView is dispatched normally.
 */
package com.sdk.ad.view.template;

import com.elvotro.crazyidiom.R;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;
import syratia.ImageHolder;
import syratia.ScreenUtil;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.RoundImageView;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 大图模板12
 */
public class AdBigImageTemplate12 extends BaseTemplate {

    private RoundImageView mainImage;

    public AdBigImageTemplate12(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }

    /**
     * Hit test in screen coordinates, edges included: getLocationOnScreen gives the top-left
     * corner and the measured size extends it. For example, a view at (100,200) measuring 50x40
     * accepts x in 100..150 and y in 200..240. A null view returns false, so every touch then
     * counts as outside.
     */
    private boolean isPointInView(View view, int touchX, int touchY) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];

        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        // 区域
        int width = view.getMeasuredWidth() + x;
        int height = view.getMeasuredHeight() + y;
        return touchY >= y && touchY <= height && touchX >= x && touchX <= width;
    }

    @Override
    protected void bindAdData() {
        super.bindAdData();

        ViewGroup.LayoutParams lp = mainImage.getLayoutParams();
        int width = getImageWidth();
        int imgWidth = adBinder.getNativeAd().getImageWidth();
        int imgHeight = adBinder.getNativeAd().getImageHeight();
        // Scales the ad's reported height to the display width. For example, width 990 with a
        // 1280x720 image gives 990*720/1280 = 556 after integer division. When imgWidth is 0 or
        // less, the raw reported height is kept.
        if (imgWidth > 0) {
            imgHeight = (width * imgHeight) / imgWidth;
        }
        //默认给一个高
        int maxHeight = DensityUtil.dpToPx(ContextUtils.getContext(), ScreenUtil.getShorterSide() <= 480 ? 146f : 170f);
        // maxHeight is 146dp when the shorter screen side is at most 480 and 170dp otherwise. It
        // caps the height only when the binder asks for a limit, but it is always the fallback for
        // a height of 0 or less.
        if (adBinder.isLimitImgHeight() && imgHeight > maxHeight) {
            imgHeight = maxHeight;
        }

        lp.height = imgHeight > 0 ? imgHeight : maxHeight;
        mainImage.setLayoutParams(lp);
        // The image list must have at least one entry, or get(0) throws.
        String url = (String) adBinder.getNativeAd().getImageList().get(0);
        ImageHolder.getImpl().loadImage(getResContent(), mainImage, url);
        String resName = getAdLogoResNmae();
        // Applies only when the logo resource is named gdt_ad_logo and adSourceView exists. The
        // source label is hidden, and the logo gets a 16dp height, wrap-content width and no left
        // margin. adLogoView must carry RelativeLayout params, or the cast fails.
        if (!TextUtils.isEmpty(resName) && null != adSourceView && TextUtils.equals(resName, "gdt_ad_logo")) {
            adSourceView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams adLogoLayoutParams = (RelativeLayout.LayoutParams) adLogoView.getLayoutParams();
            adLogoLayoutParams.height = DensityUtil.dpToPx(ContextUtils.getContext(), 16f);
            adLogoLayoutParams.width = LayoutParams.WRAP_CONTENT;
            adLogoLayoutParams.leftMargin = 0;
            adLogoView.setLayoutParams(adLogoLayoutParams);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mainImage = findViewById(R.id.f);
    }

    /**
     * Takes the longer side in landscape and the shorter side in portrait, then subtracts 30 times
     * the density. For example, 1080 at density 3.0 gives 1080 - 90 = 990.
     */
    @Override
    protected int getImageWidth() {
        //需要自己设置一下
        double screenWidth;
        if (ScreenUtil.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = ScreenUtil.getLongerSide();
        } else {
            screenWidth = ScreenUtil.getShorterSide();
        }
        screenWidth = screenWidth - ScreenUtil.getDensity() * 30.0;
        return (int) screenWidth;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_template_big_image12;
    }

    @Override
    protected boolean shouldShowAdLogo() {
        return true;
    }

    /**
     * Runs for every touch event reaching this group, not only completed taps. A down event
     * outside iconView already triggers the click and finishes the activity, and returning true
     * keeps child views from receiving it. Raw coordinates are used because isPointInView compares
     * against on-screen positions.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        if (!isPointInView(iconView, x, y)) {
            contentView.performClick();
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @Override
    protected boolean shouldApplyPadding() {
        return false;
    }

}
