/*
 * Renders a big-image ad into the view R.id.f. The first image URL is loaded, and the image height
 * is sized to the ad's aspect ratio at screen width minus 30 times the density. That height is
 * capped by, or defaults to, 146dp or 170dp depending on the shorter screen side.
 */
package com.sdk.ad.view.template;

import com.elvotro.crazyidiom.R;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;
import syratia.ImageHolder;
import syratia.ScreenUtil;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

public class AdBigImageTemplate2 extends BaseTemplate {

    private ImageView mainImage;

    public AdBigImageTemplate2(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }

    @Override
    protected void bindAdData() {
        super.bindAdData();

        // The image list must be non-empty. The load is requested before the height below is
        // applied to the view.
        String url = (String) adBinder.getNativeAd().getImageList().get(0);
        ImageHolder.getImpl().loadImage(getResContent(), mainImage, url);
        ViewGroup.LayoutParams lp = mainImage.getLayoutParams();
        int width = getImageWidth();
        int imgWidth = adBinder.getNativeAd().getImageWidth();
        int imgHeight = adBinder.getNativeAd().getImageHeight();
        if (imgWidth > 0) {
            // For example, width 660 with a 1200x600 image gives 660*600/1200 = 330. A
            // non-positive imgWidth leaves the reported height unchanged.
            imgHeight = (width * imgHeight) / imgWidth;
        }
        //默认给一个高
        int maxHeight = DensityUtil.dpToPx(ContextUtils.getContext(), ScreenUtil.getShorterSide() <= 480 ? 146f : 170f);
        if (adBinder.isLimitImgHeight() && imgHeight > maxHeight) {
            imgHeight = maxHeight;
        }

        // A height of 0 or less, e.g. when the ad reports no size, uses maxHeight so the view does
        // not collapse.
        lp.height = imgHeight > 0 ? imgHeight : maxHeight;
        mainImage.setLayoutParams(lp);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mainImage = findViewById(R.id.f);
    }

    /**
     * For example, in portrait with a shorter side of 720 at density 2.0, the width is 720 - 60 =
     * 660.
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
        return R.layout.ad_template_big_image2;
    }

    @Override
    protected int getMainImageId() {
        return R.id.f;
    }
}
