/*
 * Three-image card built on BaseTemplate. findViews collects the three image slots after the base
 * lookups, and bindAdData fills them from the ad's image list after the base binding. The first
 * slot doubles as the main image.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.widget.ImageView;

import syratia.ImageHolder;

import com.elvotro.crazyidiom.R;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate;

import java.util.List;

/**
 * Three-image card: the ad's title over up to three of its images side by side.
 */
public class MultipleImgTemplate2 extends BaseTemplate {

    private ImageView[] images;

    public MultipleImgTemplate2(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // bindAdData relies on this array, so findViews has to run before it.
        images = new ImageView[]{findViewById(R.id.ad_image_1), findViewById(R.id.ad_image_2),
                findViewById(R.id.ad_image_3)};
    }

    @Override
    protected void bindAdData() {
        super.bindAdData();
        List<String> urls = (List<String>) adBinder.getNativeAd().getImageList();
        // Slot i gets URL i: with five URLs only the first three are used, and with two the third
        // slot stays empty.
        for (int i = 0; i < images.length; i++) {
            // Image slots beyond the ad's own images stay empty.
            if (urls != null && i < urls.size()) {
                ImageHolder.getImpl().loadImage(getResContent(), images[i], urls.get(i));
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_template_multiple_image2;
    }

    @Override
    protected int getMainImageId() {
        // Video subclasses or shared helpers that look up the main image find this first slot.
        return R.id.ad_image_1;
    }
}
