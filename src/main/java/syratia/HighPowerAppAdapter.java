/*
 * Feeds a RecyclerView from a list of SelectAppInfo. update swaps in the list and redraws every
 * row, onCreateViewHolder inflates one row layout and Holder caches its four views, and
 * onBindViewHolder copies one entry's fields into them. Clicks go through the single listener,
 * which is read at tap time, so it may be set before or after the list.
 */
package syratia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrinex.plugin.weather.utils.SelectAppInfo;
import com.elraro.charge.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the power saving page: app name, size, minutes saved and a selection box; a tap on a row
 * goes to the listener with the row's position.
 */
public class HighPowerAppAdapter extends RecyclerView.Adapter<HighPowerAppAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }

    private final LayoutInflater inflater;
    /**
     * Starts empty, so getItemCount is 0 before the first update; afterwards it is the caller's
     * own list, not a copy, and changes to it show only after another update.
     */
    private List<SelectAppInfo> items = new ArrayList<>();
    private OnItemClickListener listener;

    public HighPowerAppAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void update(List<SelectAppInfo> apps) {
        items = apps;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(inflater.inflate(R.layout.charge_item_high_power_app, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SelectAppInfo info = items.get(position);
        holder.name.setText(info.appName);
        holder.size.setText(info.appSize);
        holder.time.setText(holder.itemView.getContext().getString(R.string.charge_power_app_minutes, info.powerSaveTime));
        // Set on every bind, because a recycled row still carries the box state of the entry it
        // showed before.
        holder.check.setChecked(info.selectStatus);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Reports the position at tap time rather than the bound one, since rows can shift
                // after binding; it can be RecyclerView.NO_POSITION while the row is being
                // removed.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;
        final TextView time;
        final CheckBox check;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.charge_power_app_name);
            size = view.findViewById(R.id.charge_power_app_size);
            time = view.findViewById(R.id.charge_power_app_time);
            check = view.findViewById(R.id.charge_power_app_check);
        }
    }
}
