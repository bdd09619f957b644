/*
 * Template for app-style ads with a round icon, app name and description. It replaces the base
 * view lookup and fills these extra fields after the base binding.
 */
package com.sdk.ad.view.template.base;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.ImageHolder;

import com.elvotro.crazyidiom.R;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

public abstract class BaseTemplate3 extends BaseTemplate {

    protected ImageView iconView2;

    private TextView appNameView;

    private TextView descView;

    public BaseTemplate3(Context context, IAdDataBinder adBinder, IAdStateListener stateListener) {
        super(context, adBinder, stateListener);
    }

    @Override
    protected void bindAdData() {
        super.bindAdData();
        // Runs after the base binding, so the title shows the ad title instead of the description.
        // The layout must contain R.id.r, because the title view is used here without a null
        // check.
        titleView.setText(adBinder.getNativeAd().getTitle());
        ImageHolder.getImpl().loadCircleImage(getResContent(), iconView2, adBinder.getNativeAd().getIconUrl());
        // Falls back to the ad title when the app name is empty or null.
        String name = TextUtils.isEmpty(adBinder.getNativeAd().getAppName()) ?
                adBinder.getNativeAd().getTitle() :
                adBinder.getNativeAd().getAppName();
        appNameView.setText(name);
        if (descView != null) {
            descView.setText(adBinder.getNativeAd().getDesc());
        }
    }

    @Override
    protected void findViews() {
        // The source view and base icon view are not looked up here, so they stay null and the
        // base binding skips the source label.
        titleView = (TextView) findViewById(R.id.r);
        iconView2 = (ImageView) findViewById(R.id.A);
        appNameView = (TextView) findViewById(R.id.B);
        descView = (TextView) findViewById(R.id.z);
        creativeTextView = (TextView) findViewById(R.id.d1);
        adLogoView = (ImageView) findViewById(R.id.o);
    }

}
