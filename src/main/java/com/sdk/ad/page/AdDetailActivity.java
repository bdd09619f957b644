/*
 * Shows a full-screen page for one native ad. A caller uses startActivity, which stores the ad's
 * detail binder and state listener in AdManager under an integer key and passes only that key in
 * the intent. onCreate looks both up again, setupAd builds and fills the views and hands them to
 * the binder for click handling, and onDestroy drops the entry.
 */
package com.sdk.ad.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import syratia.EnvironmentHolder;
import syratia.ImageHolder;
import syratia.AdLogger;

import com.elvotro.crazyidiom.R;
import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.bean.AdRequestConfig;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.manager.AdManager;

import java.util.ArrayList;
import java.util.List;

public class AdDetailActivity extends Activity implements View.OnClickListener {
    private int mItemKey;
    private IAdDataBinder mDataBinder;
    private IAdStateListener mStatListener;
    private INativeAd mNativeAd;

    private ImageView mAdImgv;
    private ImageView mIconV;
    private TextView mTitleTv;
    private TextView mDescTv;
    private TextView mCreativeTv;
    private View mAdLayout;
    private View mCloseV;

    /**
     * Removes at most one child: the first ImageView whose id is not R.id.A, and only when the
     * container has two or more children. Returning right after removeView means the loop never
     * reads shifted indexes.
     */
    private void removeFirstImageView(ViewGroup adContainer) {
        if (adContainer == null || adContainer.getChildCount() <= 1) return;

        for (int i = 0; i < adContainer.getChildCount(); i++) {
            View view = adContainer.getChildAt(i);
            if (view instanceof ImageView) {
                if (view.getId() != R.id.A) {
                    adContainer.removeView(view);
                    return;
                }
            }
        }
    }

    private void setupAd() {
        final FrameLayout rootViewBase= new FrameLayout(this);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        mAdLayout = layoutInflater.inflate(R.layout.ad_detail, null);
        // The binder may supply its own container to wrap the inflated layout; when it returns
        // null the layout goes straight into the root frame.
        ViewGroup adContainer = (ViewGroup) mDataBinder.getAdContainer(mDataBinder.getPluginContext(), 0);
        if(adContainer != null) {
            adContainer.addView(mAdLayout);
            rootViewBase.addView(adContainer);
        }else{
            rootViewBase.addView(mAdLayout);
        }
        setContentView(rootViewBase);
        mDataBinder.onViewAttached(rootViewBase);
        if(mDataBinder.isRegisterAtyLifecycleCallback()) {
            EnvironmentHolder.getEnvironment().hookRootViewBase(this, rootViewBase);
        }
        // findViewById only sees views once setContentView has run, so these lookups must stay
        // after it.
        mCloseV = findViewById(R.id.D);
        mAdImgv = (ImageView) findViewById(R.id.m2);
        mIconV = (ImageView) findViewById(R.id.A);
        mTitleTv = (TextView) findViewById(R.id.B);
        mDescTv = (TextView) findViewById(R.id.z);
        mCreativeTv = (TextView) findViewById(R.id.d);

        mCloseV.setOnClickListener(this);

        // Only the first image is shown. With no images, nothing is loaded.
        List<?> imageList = mNativeAd.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            ImageHolder.getImpl().loadImage(this, mAdImgv, (String) imageList.get(0));
        }
        ImageHolder.getImpl().loadCircleImage(this, mIconV, mNativeAd.getIconUrl());
        AppInfoData appInfoData = mNativeAd.getAppInfoData();
        String title;
        // For an app ad whose app name is "Foo" and whose title is "Bar", the page shows "Foo";
        // with no app info or an empty name it shows "Bar".
        if (mNativeAd.isAppAd() && appInfoData != null && !TextUtils.isEmpty(appInfoData.getAppName())) {
            title = appInfoData.getAppName();
        } else {
            title = mNativeAd.getTitle();
        }
        mTitleTv.setText(title);
        mDescTv.setText(mNativeAd.getDesc());
        mCreativeTv.setText(mNativeAd.getCreativeText());

        // The creative text view is the only view in each of the two lists passed to bindAction.
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(mCreativeTv);
        List<View> creandviews = new ArrayList<View>();
        creandviews.add(mCreativeTv);

        // The ad_detail layout id and the ids of the image, icon, description and creative views
        // reach the binder through these builder setters.
        AdRequestConfig adRequestConfig = new AdRequestConfig.Builder(R.layout.ad_detail)
                .setCount(R.id.m2)
                .setDuration(R.id.A)
                .setWidth(R.id.z)
                .setHeight(R.id.d)
                .build();

        mDataBinder.binViewId(adRequestConfig);
        mDataBinder.bindAction(this, rootViewBase, clickViews, creandviews, mCloseV, mStatListener);
        // Runs last, after binding, on the container the binder supplied; a null container is
        // skipped.
        removeFirstImageView(adContainer);
    }

    /**
     * onCreate finishes at once unless AdManager holds a binder for this key. The stored binder is
     * the one from getDetailBinder, not dataBinder itself. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start the page.
     */
    public static void startActivity(Context context, IAdDataBinder dataBinder, IAdStateListener statListener, int itemKey) {
        AdManager.INSTANCE.register(itemKey, dataBinder.getDetailBinder(), statListener);
        Intent intent = new Intent();
        intent.setClass(context, AdDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("item_key", itemKey);
        EnvironmentHolder.getEnvironment().startActivity(context,intent);
        AdLogger.log("startActivity dataBinder = " + dataBinder + ", statListener = " + statListener);
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseV) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras, or without a binder registered for the key, the activity closes before
        // building any views.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mItemKey = bundle.getInt("item_key");
            mStatListener = AdManager.INSTANCE.getStateListener(mItemKey);
            mDataBinder = AdManager.INSTANCE.getDataBinder(mItemKey);
            AdLogger.log("ad Detail onCreate mDataBinder = " + mDataBinder + ", mStatListener = " + mStatListener);
            if (mDataBinder != null) {
                mNativeAd = mDataBinder.getNativeAd();
                setupAd();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the key registered in startActivity.
        AdManager.INSTANCE.unregister(mItemKey);

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // mCreativeTv is non-null only after setupAd has run, so mNativeAd is set here; the
        // creative text is read again on each resume.
        if (mCreativeTv != null) {
            mCreativeTv.setText(mNativeAd.getCreativeText());
        }
    }
}
