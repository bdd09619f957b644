/*
 * Builds each card in code as a FrameLayout around a LinearLayout holding a 48dp icon and a
 * one-line name, and fills it from the IAdDataBinder at that position. Binding loads the icon
 * through ImageHolder. It then hands the card to the binder, calling onViewAttached before
 * bindAction, with the page's Activity and the shared state listener.
 */
package syratia;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdStateListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app cards of a grid (card type 4) or list (card type 8) ad: each ad's icon and app name. Each
 * card is handed to its ad's binder, so the provider sees its show and clicks.
 */
public class AppsRecAdapter extends RecyclerView.Adapter<AppsRecAdapter.Holder> {

    private static final int CARD_TYPE_LIST = 8;

    private final Context context;
    private final IAdStateListener stateListener;
    private final int cardType;
    /**
     * Not final because setData replaces it. It is never null, since both the constructor and
     * setData fall back to an empty list.
     */
    private List<IAdDataBinder> data;

    public AppsRecAdapter(Context context, List<IAdDataBinder> data, IAdStateListener stateListener, int cardType) {
        this.context = context;
        this.stateListener = stateListener;
        this.cardType = cardType;
        // The given list is kept as is, not copied as in setData; with null the adapter shows zero
        // items.
        this.data = data != null ? data : Collections.emptyList();
    }

    public void setData(List<IAdDataBinder> data) {
        // The copy keeps later changes to the caller's list from reaching the adapter until the
        // next setData. notifyDataSetChanged then redraws every card.
        this.data = data != null ? new ArrayList<>(data) : Collections.emptyList();
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout card = new FrameLayout(context);
        LinearLayout body = new LinearLayout(context);
        // Only card type 8 gets a horizontal row; type 4 and any other value get the vertical
        // cell.
        body.setOrientation(cardType == CARD_TYPE_LIST ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER);
        // 48dp converted to pixels and truncated: density 2.0 gives 96 px, and density 1.5 gives
        // 72 px.
        int iconSize = (int) (48 * context.getResources().getDisplayMetrics().density);
        ImageView icon = new ImageView(context);
        body.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView name = new TextView(context);
        name.setSingleLine(true);
        body.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        card.addView(body);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(card, icon, name);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IAdDataBinder binder = data.get(position);
        INativeAd ad = binder.getNativeAd();
        holder.name.setText(ad.getAppName() != null ? ad.getAppName() : ad.getTitle());
        if (ImageHolder.getImpl() != null) {
            ImageHolder.getImpl().loadImage(context, holder.icon, ad.getIconUrl());
        }
        // The Activity comes from the card view first, and from ActivityTracker only when that
        // gives null. The result may still be null when passed on.
        Activity activity = ActivityUtils.getActivity(holder.itemView);
        if (activity == null) {
            activity = ActivityTracker.getCurrentActivity();
        }
        // One list holding only the card fills both list arguments of bindAction, so the whole
        // card is the one view registered for both. This runs again each time a recycled card is
        // rebound.
        List<View> views = new ArrayList<>();
        views.add(holder.itemView);
        binder.onViewAttached(holder.itemView);
        binder.bindAction(activity, (ViewGroup) holder.itemView, views, views, null, stateListener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView, ImageView icon, TextView name) {
            super(itemView);
            this.icon = icon;
            this.name = name;
        }
    }
}
