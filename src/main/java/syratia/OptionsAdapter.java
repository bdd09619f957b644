package syratia;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The guess game's option grid: one character a cell. A used option leaves an empty cell; a hint
 * marks options outside the answer in grey and those in it in red.
 */
public class OptionsAdapter extends BaseAdapter {

    /** Ids of the cells, by position. */
    private static final int[] CELL_IDS = {R.id.guess_option_1, R.id.guess_option_2, R.id.guess_option_3,
            R.id.guess_option_4, R.id.guess_option_5, R.id.guess_option_6, R.id.guess_option_7,
            R.id.guess_option_8, R.id.guess_option_9, R.id.guess_option_10, R.id.guess_option_11,
            R.id.guess_option_12, R.id.guess_option_13, R.id.guess_option_14, R.id.guess_option_15,
            R.id.guess_option_16, R.id.guess_option_17, R.id.guess_option_18, R.id.guess_option_19,
            R.id.guess_option_20};

    private final List<WordOption> items = new ArrayList<>();

    public void update(List<WordOption> options) {
        if (options != items) {
            items.clear();
            items.addAll(options);
        }
        notifyDataSetChanged();
    }

    public List<WordOption> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(parent.getContext());
            int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(20);
            view.setBackgroundResource(R.drawable.games_cell_filled);
        }
        WordOption option = items.get(position);
        view.setId(position < CELL_IDS.length ? CELL_IDS[position] : View.NO_ID);
        // a tap on the cell is the grid's item click at its position
        view.setOnClickListener(v -> ((AdapterView<?>) parent).performItemClick(v, position, position));
        view.setText(option.word);
        view.setVisibility(option.checked ? View.INVISIBLE : View.VISIBLE);
        if (option.wrongHint) {
            view.setTextColor(Color.GRAY);
        } else if (option.inIdiom) {
            view.setTextColor(Color.RED);
        } else {
            view.setTextColor(Color.BLACK);
        }
        return view;
    }
}
