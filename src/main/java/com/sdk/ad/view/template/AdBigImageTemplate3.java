package com.sdk.ad.view.template;

import android.content.Context;
import android.widget.ImageView;

import syratia.ImageLoadUtil;

import com.elvotro.crazyidiom.R$id;
import com.elvotro.crazyidiom.R$layout;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.BaseTemplate3;

public class AdBigImageTemplate3 extends BaseTemplate3 {

    protected ImageView mainImage;

    public AdBigImageTemplate3(Context context, IAdDataBinder adBinder, IAdStateListener adStateListener) {
        super(context, adBinder, adStateListener);
    }

    @Override
    protected void bindAdData() {
        super.bindAdData();
        // Assumes a non-empty image list; the image is drawn with corner radius 10.
        String url = (String) adBinder.getNativeAd().getImageList().get(0);
        ImageLoadUtil.loadRoundImage(getResContent(), mainImage, url, 10);
    }

    @Override
    protected void findViews() {
        super.findViews();
        // Subclasses such as AdBigImageTemplate5 override this and reassign mainImage to their own
        // id.
        mainImage = findViewById(R$id.v1);

    }

    @Override
    protected int getLayoutId() {
        return R$layout.Q;
    }

    @Override
    protected int getMainImageId() {
        return R$id.v1;
    }


}
