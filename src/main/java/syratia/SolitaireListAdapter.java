/*
 * List adapter that shows FixedWordPiece words in the games_item_solitaire_piece layout. update
 * replaces the backing list and calls notifyDataSetChanged, which makes the list view query
 * getCount, getItem and getView again. Each row view caches its TextView in a ViewHolder stored as
 * the view's tag.
 */
package syratia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;
import com.qihoo360.crazyidiom.idiombarrier.solitaire.viewmodel.FixedWordPiece;

import java.util.List;

public class SolitaireListAdapter extends BaseAdapter {
    /**
     * Stays null until update is called; getCount then reports 0 and getItem returns null.
     */
    private List<FixedWordPiece> items;

    static class ViewHolder {
        private final TextView titleView;

        ViewHolder(View view) {
            this.titleView = (TextView) view.findViewById(R.id.C2);
        }

        void bind(FixedWordPiece fixedWordPiece) {
            this.titleView.setText(fixedWordPiece.getWord());
            // Locked pieces use INVISIBLE rather than GONE, so they keep their space in the row
            // while hiding the word.
            this.titleView.setVisibility(fixedWordPiece.isLocked() ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @Override
    public FixedWordPiece getItem(int i) {
        List<FixedWordPiece> list = items;
        if (list != null) {
            return list.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        List<FixedWordPiece> list = items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled view already carries its ViewHolder tag, so inflation and findViewById happen
        // only for new rows.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.games_item_solitaire_piece, null);
            view.setTag(new ViewHolder(view));
        }
        viewHolder = (ViewHolder) view.getTag();
        // Reads items directly, which relies on getView being called only for positions below
        // getCount; with a null list that count is 0.
        viewHolder.bind(items.get(i));
        return view;
    }

    public void update(List<FixedWordPiece> list) {
        this.items = list;
        notifyDataSetChanged();
    }
}
