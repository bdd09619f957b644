/*
 * Reuses the grid template's data binding but lays the ad items out in a single horizontally
 * scrolling row. It replaces only setupGridLayout, which initViews calls, so the eight-item cap
 * and logo handling carry over unchanged.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;

import com.elvotro.crazyidiom.R;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.List;

public class LinearAdTemplate extends GridAdTemplate {

    public LinearAdTemplate(Context context, AdSourceConfigBase sourceConfig, List<IAdDataBinder> items, IAdStateListener listener) {
        super(context, sourceConfig, items, listener);
    }

    @Override
    protected void setupGridLayout() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getResContent());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int padding = DensityUtil.dpToPx(ContextUtils.getContext(), 19.0F);
        // A non-empty card title is shown above the row and replaces the 19dp top padding. The
        // bottom padding stays 19dp either way. config is already set here because the base
        // constructor assigns it before inflating.
        if (!TextUtils.isEmpty(config.getCardTitle())) {
            padding = 0;
            TextView cardTitleView = (TextView) findViewById(R.id.x0);
            cardTitleView.setVisibility(VISIBLE);
            cardTitleView.setText(config.getCardTitle());
        }
        recyclerView.setPadding(0, padding, 0, DensityUtil.dpToPx(ContextUtils.getContext(), 19.0F));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildLayoutPosition(view) ;
                // Adds 4dp before the first item and after the last so the row's ends are inset.
                // With a single item only the left side gets it, because the first branch wins.
                if (pos == 0) {
                    outRect.left += DensityUtil.dpToPx(ContextUtils.getContext(), 4.0F);
                } else if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.right += DensityUtil.dpToPx(ContextUtils.getContext(), 4.0F);
                }
            }
        });
    }
}
