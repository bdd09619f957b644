/*
 * Big-image template built on BaseTemplate3 that loads the ad's first image URL through
 * loadCircleImage into the view R.id.v1. AdBigImageTemplate5 extends it and points mainImage at a
 * different view.
 */
package com.sdk.ad.view.template;

import com.elvotro.crazyidiom.R;
import android.content.Context;
import android.widget.ImageView;

import syratia.ImageHolder;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate3;

public class AdBigImageTemplate3 extends BaseTemplate3 {

    /**
     * Protected so a subclass can reassign it in its own findViews; the bindAdData here then loads
     * into whichever view it holds.
     */
    protected ImageView mainImage;

    public AdBigImageTemplate3(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }

    @Override
    protected void bindAdData() {
        super.bindAdData();
        // Assumes a non-empty image list; the image is loaded as a rounded image.
        String url = (String) adBinder.getNativeAd().getImageList().get(0);
        ImageHolder.getImpl().loadCircleImage(getResContent(), mainImage, url);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mainImage = findViewById(R.id.v1);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_template_big_image3;
    }

    @Override
    protected int getMainImageId() {
        // Returns the same id that findViews looks up.
        return R.id.v1;
    }


}
