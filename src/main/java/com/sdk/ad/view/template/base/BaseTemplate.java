/*
 * Base view for single native ad templates. It inflates a subclass layout, fills title, source,
 * call-to-action text and logo from the binder's native ad, and hands the views to the binder for
 * click handling. The three-argument constructor drives initLayout, which inflates, pads, runs
 * findViews and then bindAdData; subclasses override those hooks to change which views exist. When
 * the binder asks for it, attaching to a window registers activity lifecycle callbacks. These
 * release the ad once the host activity is gone and no ad activity is open. Download callbacks
 * rewrite the call-to-action text to show progress and state.
 */
package com.sdk.ad.view.template.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syratia.ActivityUtils;
import syratia.AdLogger;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;
import syratia.EnvironmentHolder;
import syratia.ScreenUtil;

import com.elvotro.crazyidiom.R;
import com.sdk.ad.base.ActivityProxy;
import com.sdk.ad.base.bean.AdRequestConfig;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseTemplate extends RelativeLayout implements IAdDownloadListener {
    protected IAdDataBinder adBinder;
    protected View contentView;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView adSourceView;
    protected TextView creativeTextView;
    protected ImageView adLogoView;
    protected IAdStateListener stateListener;
    protected FrameLayout mediaContainer;

    private INativeAd nativeAd;
    private Activity activity;
    private ViewGroup adContainer;
    /**
     * Views handed to the binder in bindAdData as click targets and creative targets. contentView
     * is always added, and creativeTextView is added when present.
     */
    private List<View> clickableViews = new ArrayList<>();
    private List<View> creativeViews = new ArrayList<>();
    /**
     * Works with hostActivityDestroyed so the ad is released only once the host is destroyed and
     * no ad activity remains. This flag is set on an ad activity's resume and cleared only on its
     * destruction.
     */
    boolean adActivityResumed = false;
    boolean hostActivityDestroyed = false;

    public BaseTemplate(Context context, IAdDataBinder adBinder, IAdStateListener stateListener) {
        // Chains to the three-argument constructor, which builds the view on
        // ContextUtils.getContext() rather than the given context. The binder and listener must be
        // stored before initLayout, because inflating and binding read them.
        this(context);
        this.adBinder = adBinder;
        this.stateListener = stateListener;
        initLayout();
    }

    protected abstract int getLayoutId();

    /**
     * The default of 0 is passed to the request config as the count. Subclasses with a main image
     * return its view id.
     */
    protected int getMainImageId() {
        return 0;
    }

    protected int getMediaViewIdId() {
        return 0;
    }

    protected int getImageWidth() {
        return 0;
    }

    protected boolean shouldApplyPadding() {
        return true;
    }

    protected boolean shouldShowAdLogo() {
        return false;
    }

    /**
     * 是否重置logo大小
     */
    protected boolean shouldResizeLogo() {
        return true;
    }

    public BaseTemplate(Context context) {
        this(context, null);
    }

    public BaseTemplate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ContextUtils.getContext(), attrs, defStyleAttr);

    }

    protected void removeExtraImages() {
        // Nothing is removed when there is no binder container or when it holds only the inflated
        // layout.
        if (adContainer == null || adContainer.getChildCount() <= 1) {
            return;
        }
        //移除容器中第一个非图标的图片视图
        for (int i = 0; i < adContainer.getChildCount(); i++) {
            View view = adContainer.getChildAt(i);
            // Only the first ImageView child of the container is removed, and the view with id
            // R.id.A is kept.
            if (view instanceof ImageView &&
                    view.getId() != R.id.A) {
                adContainer.removeView(view);
                break;
            }
        }
    }

    protected void initLayout() {
        //获取布局
        View layout = LayoutInflater.from(getResContent()).inflate(getLayoutId(), this, false);
        //获取广告容器并将布局填入
        adContainer = (ViewGroup) adBinder.getAdContainer(adBinder.getPluginContext(), 0);
        // When the binder supplies a container, the layout goes inside it and the container
        // becomes this view's child. Otherwise the layout is added directly.
        if (adContainer != null) {
            adContainer.addView(layout);
            addView(adContainer);
        } else {
            addView(layout);
        }
        contentView = layout.findViewById(R.id.E2);
        // Layouts without an R.id.E2 view take their padding on the inflated root instead.
        if (contentView == null) {
            contentView = layout;
        }
        Resources resources = getResContent().getResources();
        int left = resources.getDimensionPixelOffset(R.dimen.ad_template_padding_h);
        int top = resources.getDimensionPixelOffset(R.dimen.ad_template_padding_v);
        if (shouldApplyPadding()) {
            // When the binder limits image height, the right padding is dropped so content reaches
            // the right edge. For example, a horizontal padding of 12px gives padding 12, top, 0,
            // bottom.
            int right = adBinder.isLimitImgHeight() ? 0 : left;
            int bottom = top;
            contentView.setPadding(left, top, right, bottom);
        }
        // findViews must run before bindAdData, which reads the view fields and skips most of
        // those left null.
        findViews();//实现了对其中元素的找寻和定位
        bindAdData();
    }

    protected void bindAdData() {
        // Kept in a field so setAdLogo, updateCreativeText and getAdLogoResNmae can read it. The
        // title gets the ad's description here, and subclasses may overwrite it afterwards.
        INativeAd nativeAd = adBinder.getNativeAd();
        this.nativeAd = nativeAd;
        if (titleView != null) {
            titleView.setText(nativeAd.getDesc());
            if (adBinder.isDarkMode()) {
                titleView.setTextColor(getResources().getColor(R.color.ad_title_dark));
            }
        }
        //小屏设备缩小标题字号和媒体区域高度
        if (ScreenUtil.getShorterSide() <= 480) {
            if (titleView != null) {
                titleView.setLineSpacing(0, 1);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            }
            if (mediaContainer != null) {
                ViewGroup.LayoutParams layoutParams = mediaContainer.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = DensityUtil.dpToPx(ContextUtils.getContext(), 146.0F);
                    mediaContainer.setLayoutParams(layoutParams);
                }
            }
        }
        if (adSourceView != null) {
            String adSource = nativeAd.getAdSource();
            String sourceDesc;
            // An empty or null source falls back to the default label. Otherwise the source name
            // is inserted into the format string.
            if (TextUtils.isEmpty(adSource)) {
                sourceDesc = getResources().getString(R.string.ad_source_default);
            } else {
                sourceDesc = String.format(Locale.getDefault(), getResources().getString(R.string.ad_source_format), adSource);
            }
            adSourceView.setText(sourceDesc);
        }
        updateCreativeText();
        setAdLogo(adLogoView);
        clickableViews.add(contentView);
        if (creativeTextView != null) {
            creativeViews.add(creativeTextView);
        }
        // The binder needs an Activity. When the context is not one, ActivityProxy is asked to
        // supply one from it.
        Activity activity = null;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            activity = ActivityProxy.asActivity(getContext());
        }
        // Passes the layout id and the ids of the views the binder should find inside it,
        // including the two hook ids that default to 0.
        AdRequestConfig adConfig = new AdRequestConfig.Builder(getLayoutId())
                .setType(R.id.r)
                .setDuration(R.id.A)
                .setOrientation(R.id.q)
                .setFlags(R.id.o)
                .setCount(getMainImageId())
                .setPriority(getMediaViewIdId())
                .setHeight(R.id.d)
                .build();
        adBinder.binViewId(adConfig);
        adBinder.bindAction(activity, this, clickableViews, creativeViews, iconView, stateListener);
        // Registering this template as the download listener routes download state changes to the
        // call-to-action text.
        adBinder.setAdDownloadListener(this);
        // Only templates that show the ad logo drop the extra container image.
        if (shouldShowAdLogo()) {
            removeExtraImages();
        }
    }

    //获取成员
    protected void findViews() {
        titleView = (TextView) findViewById(R.id.r);
        adSourceView = (TextView) findViewById(R.id.q);
        creativeTextView = (TextView) findViewById(R.id.d);
        iconView = (ImageView) findViewById(R.id.U);
        adLogoView = (ImageView) findViewById(R.id.o);
    }

    public Activity getActivity() {
        Activity activity = null;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            // When the context is not an Activity, the activity is resolved from this view through
            // ActivityUtils and may be null.
            activity = ActivityUtils.getActivity(this);
        }
        return activity;
    }

    private void setAdLogo(ImageView adLogoView) {
        String imageUrl = nativeAd.getAdLogoResName();
        if (!TextUtils.isEmpty(imageUrl) && adLogoView != null) {
            // With the default shouldShowAdLogo of false, this logo name leaves the logo view
            // untouched.
            if (TextUtils.equals(imageUrl, "gdt_ad_logo")) {
                if (!shouldShowAdLogo()) return;
            }
            String pkg = EnvironmentHolder.getEnvironment().getPluginName();
            int id = getResContent().getResources().getIdentifier(pkg + ":drawable/" + imageUrl,
                    null, null);
            //按广告指定的尺寸调整logo大小
            if (shouldResizeLogo()) {
                // Resizing happens before the resource check. It expects getAdLogoSize to return
                // width then height.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adLogoView.getLayoutParams();
                int[] size = nativeAd.getAdLogoSize();
                lp.width = size[0];
                lp.height = size[1];
                adLogoView.setLayoutParams(lp);
            }
            // getIdentifier returns 0 for an unknown drawable, which hides the logo.
            if (id != 0) {
                adLogoView.setImageResource(id);
                adLogoView.setVisibility(VISIBLE);
            } else {
                adLogoView.setVisibility(GONE);
            }
        }
    }

    /**
     * Returns an empty string before bindAdData has stored the native ad.
     */
    public String getAdLogoResNmae() {
        if (nativeAd != null) {
            return nativeAd.getAdLogoResName();
        }
        return "";
    }

    private void updateCreativeText() {
        String creativeText = nativeAd.getCreativeText();
        if (creativeTextView != null) {
            if (!TextUtils.isEmpty(creativeText)) {
                creativeTextView.setText(creativeText);
                creativeTextView.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the text's space in the layout when the ad has
                // no creative text.
                creativeTextView.setVisibility(INVISIBLE);
            }
        }
    }

    public Context getResContent() {
        return EnvironmentHolder.getEnvironment().getResContext(getContext());
    }

    @Override
    public Resources getResources() {
        // All resource reads in this view, including getString, getText and getColor, go through
        // the resource context from EnvironmentHolder.
        return getResContent().getResources();
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity activity1) {
            if (adBinder.isAdActivity(activity1)) {
                adActivityResumed = true;
            } else if (activity1 == activity) {
                // Resuming the recorded host activity clears its destroyed flag.
                hostActivityDestroyed = false;
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity1) {
            // Suppose the host is destroyed while an ad activity is open. hostActivityDestroyed is
            // set but the ad is kept. When that ad activity is later destroyed, both conditions
            // hold and the ad is released.
            if (adBinder.isAdActivity(activity1)) {
                adActivityResumed = false;
                if (hostActivityDestroyed) {
                    //广告页销毁时宿主页已销毁,释放广告
                    releaseAd();
                }
                return;
            } else if (activity1 == activity) {
                hostActivityDestroyed = true;
                if (!adActivityResumed) {
                    //宿主页销毁且广告页不在前台,释放广告
                    releaseAd();
                }
                return;
            }
        }

        @Override
        public void onActivityCreated(Activity activity1, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity1) {

        }

        @Override
        public void onActivityPaused(Activity activity1) {

        }

        @Override
        public void onActivityStopped(Activity activity1) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity1, Bundle outState) {

        }
    };

    protected void registerLifecycle() {

        activity = getActivity();
        // With no activity, or a finishing one, the ad is released at once instead of registering
        // callbacks.
        if (activity == null || activity.isFinishing()) {
            if (AdLogger.isDebugEnabled()) {
                AdLogger.log(this + " BaseTemplate getActivity isFinishing = " + activity + ", mContext = " + getContext());
            }
            releaseAd();
        } else {
            Application app = (Application) EnvironmentHolder.getEnvironment().getHostContext();
            // Unregistering first keeps repeated attaches from registering the same callbacks
            // twice. The host context is cast to Application, so it must be one.
            app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    protected void releaseAd() {
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log(this + " BaseTemplate getActivity releaseAd = " + activity + ", mContext = " + getContext());
        }
        // Release order is: stop lifecycle callbacks, let the binder release the ad, detach this
        // view from its parent, then drop the activity reference.
        unregisterLifecycle();
        adBinder.onReleaseAd();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        activity = null;
    }

    protected void resumeAd() {
        adBinder.onResumedAd();
    }

    protected void unregisterLifecycle() {
        if (lifecycleCallbacks != null) {
            ((Application) EnvironmentHolder.getEnvironment().getHostContext())
                    .unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /** Download callbacks show their state on the button; templates without one skip it. */
    private void setCreativeText(CharSequence text) {
        if (creativeTextView != null) {
            creativeTextView.setText(text);
        }
    }

    @Override
    public void onApkInstalled(String s, Bundle bundle) {
        setCreativeText(getResources().getText(R.string.ad_btn_open));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // registerLifecycle must run before bl_hookRootView, because it sets the activity field
        // that the hook receives.
        if (adBinder.isRegisterAtyLifecycleCallback()) {
            //记录宿主activity并注册生命周期回调
            registerLifecycle();
            bl_hookRootView();
        }
        adBinder.onViewAttached(this);
    }

    private void bl_hookRootView() {
        EnvironmentHolder.getEnvironment().hookRootViewBase( activity,this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (AdLogger.isDebugEnabled()) {
            AdLogger.log(this + " BaseTemplate getActivity onDetachedFromWindow = " + activity + ", mContext = " + getContext());
        }
    }

    @Override
    public void onDownloadCanceled(Bundle bundle) {
        setCreativeText(getResources().getText(R.string.ad_btn_download));
    }

    @Override
    public void onDownloadContinued(Bundle bundle) {
        setCreativeText(getResources().getText(R.string.ad_btn_downloading));
    }

    @Override
    public void onDownloadFailed(Bundle bundle) {
        setCreativeText(getResources().getText(R.string.ad_btn_retry));
    }

    @Override
    public void onDownloadFinished(Bundle bundle) {
        setCreativeText(getResources().getText(R.string.ad_btn_install));
    }

    @Override
    public void onDownloadPaused(Bundle bundle) {
        setCreativeText(getResources().getText(R.string.ad_btn_continue));
    }

    @Override
    public void onDownloadProgress(int i, Bundle bundle) {
        // Progress is shown as a percentage; for example, 42 becomes 42%.
        setCreativeText(String.format(Locale.getDefault(), "%d%%", i));
    }

    @Override
    public void onDownloadStart(Bundle bundle) {
        setCreativeText(getResources().getText(R.string.ad_btn_download));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each finger-up lets the binder change the download status before normal touch handling
        // runs.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            adBinder.changeDownloadStatus();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining focus restores the ad's creative text, replacing any download state text, and
        // resumes the ad.
        if (hasWindowFocus) {
            updateCreativeText();
            resumeAd();
        }
    }
}
