/*
 * Shows a dialog that cannot be cancelled and lists task items in a three-column grid, styled by a
 * category taken from the first item. The constructor writes that category to the static
 * sCategory, keeps the list and builds the views. The inner adapter reads both the shared list and
 * sCategory each time it binds a cell. The close and continue buttons report a stats event named
 * after the category, and continue also navigates to the answer game route before dismissing.
 * Tapping a cell whose displayType is 0 only shows a toast.
 */
package syratia;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvotro.crazyidiom.R;
import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.widget.view.GradientStrokeTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题奖励弹窗
 */
public class AnswerRewardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Replaced by the constructor's list; the adapter and each holder's click listener read it by
     * position, so it is shared rather than copied.
     */
    private List<TaskListResponse.TaskItem> items = new ArrayList<>();

    /**
     * Static, so the most recently constructed dialog sets it for every instance; binding happens
     * later, so an older dialog still on screen would bind its cells using the newer category.
     * Only 1, 2 and 3 get a title and cell styling.
     */
    public static int sCategory;

    public AnswerRewardDialog(Activity activity, List<TaskListResponse.TaskItem> list) {
        super(activity, R.style.f);
        // The list must be non-empty, because get(0) throws on an empty list before any view is
        // built.
        sCategory = list.get(0).category;
        items = list;
        // Must run after items is assigned, because the scroll loop and the adapter both read
        // items.
        initViews();
    }

    private void initViews() {
        // The back key and outside taps do not dismiss the dialog; only the close and continue
        // buttons do.
        setCancelable(false);

        setContentView(R.layout.i0);
        ImageView mCloseView = findViewById(R.id.H2);
        GradientStrokeTextView mContinueView = findViewById(R.id.V5);

        mCloseView.setOnClickListener(this);
        mContinueView.setOnClickListener(this);

        ImageView titleImageView = findViewById(R.id.c3);
        TextView titleView = findViewById(R.id.a6);

        RecyclerView recyclerView = findViewById(R.id.l3);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new ItemAdapter());
        // Only indices from 5 upward are checked, and the last selected one wins. For example,
        // with 9 items selected at 2 and 7 the position is 7; if only index 3 is selected, the
        // position stays 0.
        int position = 0;
        for (int i = 5; i < items.size(); i++) {
            if (items.get(i).selected == 1) {
                position = i;
            }
        }
        // Puts the chosen item at the top of the grid with no extra offset.
        layoutManager.scrollToPositionWithOffset(position, 0);

        // For any other category the title keeps the layout's default text.
        if (sCategory == 1) {
            titleView.setText(getContext().getString(R.string.M0));
        } else if (sCategory == 2) {
            titleView.setText(getContext().getString(R.string.L0));
        } else if (sCategory == 3) {
            titleView.setText(getContext().getString(R.string.N0));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.H2) {
            // The event is reported before dismiss, while the dialog is still showing.
            StatsReporter.reportUpgradeElement("click", "close", categoryName(sCategory));
            dismiss();
        } else if (v.getId() == R.id.V5) {
            StatsReporter.reportUpgradeElement("click", "continue", categoryName(sCategory));
            // Navigation starts before the dialog is dismissed, so the game screen opens on top of
            // the current activity.
            Router.getInstance().build("/idiom_answer/AnswerGameActivity").navigation();
            dismiss();
        }
    }

    /**
     * Gives the stats label for a category: 1, 2 and 3 map to fixed names, and anything else maps
     * to an empty string.
     */
    private String categoryName(int i) {
        if (i == 1) {
            return "person";
        } else if (i == 2) {
            return "building";
        } else if (i == 3) {
            return "pet";
        } else {
            return "";
        }
    }

    /**
     * Binds each position of the outer items list, choosing the cell layout by sCategory: category
     * 1 uses two images, while categories 2 and 3 use one cover image.
     */
    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            TaskListResponse.TaskItem item = items.get(position);
            Context context = AnswerRewardDialog.this.getContext();
            // Category 1 needs both image URLs; if either one is empty, the cell is drawn as a
            // placeholder instead.
            if (sCategory == 1){

                if (TextUtils.isEmpty(item.firstImageUrl) || TextUtils.isEmpty(item.secondImageUrl)) {
                    // The placeholder style uses grey 14sp text with no stroke, string g0, and the
                    // cover view showing drawable p0. These are set on every bind because a
                    // recycled holder may still carry an earlier item's style.
                    holder.titleText.setTextSize(14);
                    holder.titleText.setStrokeWidth(0);
                    holder.titleText.setTextColor(Color.parseColor("#83929F"));
                    holder.titleText.setText(holder.itemView.getContext().getString(R.string.g0));
                    holder.imageFirst.setVisibility(View.INVISIBLE);
                    holder.imageSecond.setVisibility(View.INVISIBLE);
                    holder.badge.setVisibility(View.INVISIBLE);
                    holder.coverImage.setVisibility(View.VISIBLE);
                    holder.coverImage.setBackgroundResource(R.drawable.p0);
                    holder.container.setBackgroundResource(R.drawable.m0);
                } else {

                    // A displayType of 1 shows the item's own title; any other value formats
                    // string I0 with the item's count.
                    if (item.displayType == 1){
                        holder.titleText.setText(item.title);
                    }else{
                        holder.titleText.setText(holder.itemView.getContext().getString(R.string.I0, item.count));
                    }
                    holder.imageFirst.setVisibility(View.VISIBLE);
                    holder.imageSecond.setVisibility(View.VISIBLE);
                    holder.badge.setVisibility(View.INVISIBLE);
                    holder.coverImage.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(item.firstImageUrl).into(holder.imageFirst);
                    Glide.with(context).load(item.secondImageUrl).into(holder.imageSecond);
                    // Selected cells show the badge, white 16sp text with a 3dp dark stroke, and
                    // background n0. Unselected cells use brownish text with no stroke and
                    // background o0.
                    if (item.selected == 1) {
                        holder.badge.setVisibility(View.VISIBLE);
                        // 已选中
                        holder.titleText.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.titleText.setTextSize(16);
                        holder.titleText.setStrokeWidth(DisplayUtils.dpToPx(AnswerRewardDialog.this.getContext(), 3));
                        holder.titleText.setStrokeColor(Color.parseColor("#2F2219"));
                        holder.container.setBackgroundResource(R.drawable.n0);
                    } else {
                        holder.titleText.setTextColor(Color.parseColor("#A3473A"));
                        holder.titleText.setTextSize(16);
                        holder.titleText.setStrokeWidth(0);
                        holder.container.setBackgroundResource(R.drawable.o0);
                    }
                }

            }else if(sCategory == 2){
                // Categories 2 and 3 hide the two small images and always show the single cover
                // view; only its content and background change per item.
                holder.imageFirst.setVisibility(View.INVISIBLE);
                holder.imageSecond.setVisibility(View.INVISIBLE);
                holder.coverImage.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.coverUrl)){
                    // Loading null clears any cover a recycled holder still shows, so the p0
                    // placeholder background stays visible.
                    Glide.with(context).load((String) null).into(holder.coverImage);

                    holder.titleText.setTextSize(14);
                    holder.titleText.setStrokeWidth(0);
                    holder.titleText.setTextColor(Color.parseColor("#83929F"));
                    holder.titleText.setText(holder.itemView.getContext().getString(R.string.g0));
                    holder.badge.setVisibility(View.INVISIBLE);
                    holder.coverImage.setBackgroundResource(R.drawable.p0);
                    holder.container.setBackgroundResource(R.drawable.m0);

                }else {

                    if (item.displayType == 1){
                        holder.titleText.setText(item.title);
                    }else{
                        holder.titleText.setText(holder.itemView.getContext().getString(R.string.I0, item.count));
                    }
                    holder.badge.setVisibility(View.INVISIBLE);
                    // Glide loads the cover asynchronously into the reused view; the badge is
                    // hidden first and shown again below only when the item is selected.
                    Glide.with(context).load(item.coverUrl).into(holder.coverImage);
                    if (item.selected == 1) {
                        holder.badge.setVisibility(View.VISIBLE);
                        // 已选中
                        holder.titleText.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.titleText.setTextSize(16);
                        holder.titleText.setStrokeWidth(DisplayUtils.dpToPx(AnswerRewardDialog.this.getContext(), 3));
                        holder.titleText.setStrokeColor(Color.parseColor("#2F2219"));
                        holder.container.setBackgroundResource(R.drawable.n0);
                    } else {
                        holder.titleText.setTextColor(Color.parseColor("#A3473A"));
                        holder.titleText.setTextSize(16);
                        holder.titleText.setStrokeWidth(0);
                        holder.container.setBackgroundResource(R.drawable.o0);
                    }
                }
            }else if(sCategory == 3){
                holder.imageFirst.setVisibility(View.INVISIBLE);
                holder.imageSecond.setVisibility(View.INVISIBLE);
                holder.coverImage.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.coverUrl)){
                    // The empty-cover handling is the same as in category 2.
                    Glide.with(context).load((String) null).into(holder.coverImage);

                    holder.titleText.setTextSize(14);
                    holder.titleText.setStrokeWidth(0);
                    holder.titleText.setTextColor(Color.parseColor("#83929F"));
                    holder.titleText.setText(holder.itemView.getContext().getString(R.string.g0));
                    holder.badge.setVisibility(View.INVISIBLE);
                    holder.coverImage.setBackgroundResource(R.drawable.p0);
                    holder.container.setBackgroundResource(R.drawable.m0);

                }else {

                    if (item.displayType == 1){
                        holder.titleText.setText(item.title);
                    }else{
                        holder.titleText.setText(holder.itemView.getContext().getString(R.string.I0, item.count));
                    }
                    holder.badge.setVisibility(View.INVISIBLE);
                    Glide.with(context).load(item.coverUrl).into(holder.coverImage);
                    if (item.selected == 1) {
                        // In category 3 the badge stays hidden even for a selected item; only the
                        // text style and background n0 mark the selection.
                        holder.badge.setVisibility(View.INVISIBLE);
                        // 已选中
                        holder.titleText.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.titleText.setTextSize(16);
                        holder.titleText.setStrokeWidth(DisplayUtils.dpToPx(AnswerRewardDialog.this.getContext(), 3));
                        holder.titleText.setStrokeColor(Color.parseColor("#2F2219"));
                        holder.container.setBackgroundResource(R.drawable.n0);
                    } else {
                        holder.titleText.setTextColor(Color.parseColor("#A3473A"));
                        holder.titleText.setTextSize(16);
                        holder.titleText.setStrokeWidth(0);
                        holder.container.setBackgroundResource(R.drawable.o0);
                    }
                }
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the item root's layout_ attributes are ignored and the grid
            // layout manager supplies default params.
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.I0, null));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            /**
             * The views are looked up once per holder and reused on every bind.
             */
            private final ConstraintLayout container;
            private final ImageView coverImage;
            private final ImageView imageFirst;
            private final ImageView imageSecond;
            private final ImageView badge;
            private final GradientStrokeTextView titleText;

            public ItemViewHolder(View view) {
                super(view);
                container = view.findViewById(R.id.D2);
                coverImage = view.findViewById(R.id.e3);
                imageFirst = view.findViewById(R.id.f3);
                imageSecond = view.findViewById(R.id.d3);
                badge = view.findViewById(R.id.R2);
                titleText = view.findViewById(R.id.a6);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only locked cells with displayType 0 react to a tap, by showing a toast;
                        // all other taps do nothing.
                        if (items.get(getAdapterPosition()).displayType == 0) {
                            ToastUtils.showShort(AnswerRewardDialog.this.getContext(), "请闯关解锁~");
                        }
                    }
                });
            }
        }
    }
}
