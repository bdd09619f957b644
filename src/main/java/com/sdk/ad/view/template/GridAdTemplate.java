/*
 * Shows up to eight ad items in a four-column RecyclerView grid, with an optional ad logo. The
 * base constructor inflates the layout and then calls initViews, which finds the list and logo
 * views and installs the layout manager and row spacing. It then calls bindData, which caps the
 * list, creates or refreshes the adapter, and sets the logo from the source config. Both hooks run
 * inside the superclass constructor. The adapter and logo fields have no initializers, so the
 * values set there persist.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import syratia.AppsRecAdapter;
import com.qihoo.utils.ContextUtils;
import com.qihoo.utils.DensityUtil;
import syratia.EnvironmentHolder;

import com.elvotro.crazyidiom.R;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.view.template.base.RecyclerAdTemplate;

import java.util.List;

/**
 * 网格广告模板
 **/
public class GridAdTemplate extends RecyclerAdTemplate{
    private ImageView adLogoView;
    private AppsRecAdapter adapter;

    public GridAdTemplate(Context context, AdSourceConfigBase sourceConfig, List<IAdDataBinder> items, IAdStateListener listener) {
        super(context, sourceConfig, items, listener);
    }

    @Override
    protected void bindData() {
        super.bindData();
        List<IAdDataBinder> list = items;
        // The cap uses a view of the same list, not a copy. With ten items, positions 0 to 7 are
        // shown, filling two rows of four.
        if (items.size() > 8) {
            // 只显示前8个
            list = items.subList(0, 8);
        }
        // The first call creates the adapter and attaches it. Later calls hand the capped list to
        // the existing adapter instead of replacing it.
        if (adapter == null) {
            adapter = new AppsRecAdapter(getResContent(), list, stateListener, config.getCardType());
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else{
            adapter.setData(list);
        }
        if (adLogoView != null) {
            String pkg = EnvironmentHolder.getEnvironment().getPluginName();
            String resName = config.getAdLogoResName();
            // getIdentifier looks up the drawable by its fully qualified name in the plugin
            // package. It yields 0 when no such drawable exists, which hides the logo.
            int id = getResContent().getResources().getIdentifier(pkg + ":drawable/" + resName,
                    null, null);
            if (id != 0) {
                int[] size = config.getAdLogoSize();
                // Without a configured size the logo keeps its layout dimensions. Otherwise the
                // first element is the width and the second is the height.
                if (size != null) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adLogoView.getLayoutParams();
                    lp.width = size[0];
                    lp.height = size[1];
                    adLogoView.setLayoutParams(lp);
                }
                adLogoView.setBackgroundResource(id);
                adLogoView.setVisibility(VISIBLE);
            } else {
                adLogoView.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.C);
        adLogoView = (ImageView) findViewById(R.id.o);
        setupGridLayout();
    }

    protected void setupGridLayout() {
        GridLayoutManager layoutManager = new GridLayoutManager(getResContent(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With four spans and single-span items, positions 0 to 3 form group 0 and get no
                // offset. Position 5 is in group 1 and gets 15dp of top space, so the gap appears
                // only between rows.
                int pos = parent.getChildLayoutPosition(view) ;
                int spanCount = layoutManager.getSpanCount();
                int spanIndex = layoutManager.getSpanSizeLookup().getSpanIndex(pos, spanCount);
                int group = layoutManager.getSpanSizeLookup().getSpanGroupIndex(pos, spanCount);
                if (group > 0) {
                    outRect.top = DensityUtil.dpToPx(ContextUtils.getContext(), 15.0F);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_template_grid;
    }

}
