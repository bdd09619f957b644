/*
 * Recycler adapter that builds each cell in code as a centred TextView and binds the string at the
 * cell's position from the base adapter's data list.
 */
package syratia;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo360.widget.view.recyclerview.BaseRecyclerAdapter;

/**
 * The idioms of a passed level on the success screens, one a cell.
 */
public class AnswerListAdapter extends BaseRecyclerAdapter<String> {

    public AnswerListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // Match-parent width lets the centred text span the row; the padding values are pixels,
        // and text size 18 is in sp.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setPadding(8, 16, 8, 16);
        view.setTextColor(context.getResources().getColor(R.color.games_text));
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(data.get(position));
    }
}
