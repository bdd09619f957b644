/*
 * Base view for templates that show several ads in a RecyclerView, built from a source config and
 * a list of ad binders. Subclasses supply the layout, find their views in initViews and fill them
 * in bindData.
 */
package com.sdk.ad.view.template.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import syratia.EnvironmentHolder;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.listener.AppsRecStatListener;

import java.util.List;

/**
 * 基于RecyclerView的广告模板
 */
public abstract class RecyclerAdTemplate extends RelativeLayout {
    protected IAdStateListener stateListener;
    protected List<IAdDataBinder> items;
    protected RecyclerView recyclerView;
    protected AdSourceConfigBase config;

    public RecyclerAdTemplate(Context context, AdSourceConfigBase sourceConfig, List<IAdDataBinder> items, IAdStateListener listener) {
        super(context);
        this.items = items;
        // The caller's listener is wrapped together with this view before subclasses see it.
        this.stateListener = new AppsRecStatListener(listener, this);
        this.config = sourceConfig;
        // setupView runs inside the constructor. Subclass initViews and bindData therefore execute
        // before the subclass constructor body and its field initializers.
        setupView(context);
    }

    protected abstract int getLayoutId();

    protected void setupView(Context context) {
        // Inflates through the plugin resource context. initViews must find the views before
        // bindData fills them.
        View view = LayoutInflater.from(getResContent()).inflate(getLayoutId(), this, false);
        addView(view);
        initViews();
        bindData();

    }

    protected abstract void initViews();

    public Context getResContent() {
        return EnvironmentHolder.getEnvironment().getResContext(getContext());
    }

    /**
     * Empty hook that subclasses call first before binding their items.
     */
    protected void bindData() {


    }
}
