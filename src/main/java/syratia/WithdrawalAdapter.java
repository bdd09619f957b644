/*
 * Binds short-withdrawal records to period rows, showing each amount through a string resource and
 * each type as one of four state texts. The list is kept by reference, so the caller changes it
 * and notifies the adapter itself. Clicks go to an optional listener with the row's record.
 */
package syratia;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.common.model.RedPacketProgress;

import java.util.List;

/**
 * Rows of the withdrawal page: each short-withdrawal period with its amount and state
 * (100 withdrawn, 200 ready, 300 current, 400 later).
 */
public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(RedPacketProgress item);
    }

    private final Activity activity;
    /**
     * Not copied; the caller's later changes appear once the caller notifies the adapter.
     */
    private final List<RedPacketProgress> items;
    private OnItemClickListener listener;

    public WithdrawalAdapter(Activity activity, List<RedPacketProgress> items) {
        this.activity = activity;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attach off, so layout params come from the parent while
        // RecyclerView does the attaching.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_withdrawal_period, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        RedPacketProgress item = items.get(position);
        // item.money is filled into the amount format string, so the string's placeholder must
        // accept its type.
        holder.amount.setText(activity.getString(R.string.withdrawal_item_amount, item.money));
        int state;
        // Exact matches only: 100, 200 and 300 pick their own text, and every other type, 400
        // included, shows the later text.
        if (item.type == 100) {
            state = R.string.withdrawal_item_done;
        } else if (item.type == 200) {
            state = R.string.withdrawal_item_ready;
        } else if (item.type == 300) {
            state = R.string.withdrawal_item_current;
        } else {
            state = R.string.withdrawal_item_later;
        }
        holder.state.setText(state);
        // The listener is read at click time, so one set after binding still gets clicks; the
        // record is captured per bind, so a recycled row reports its current record.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView amount;
        final TextView state;

        Holder(View itemView) {
            super(itemView);
            // The row layout must contain both ids, or the holder fields are null and binding
            // fails.
            amount = itemView.findViewById(R.id.withdrawal_item_amount);
            state = itemView.findViewById(R.id.withdrawal_item_state);
        }
    }
}
