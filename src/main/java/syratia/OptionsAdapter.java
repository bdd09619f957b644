/*
 * Keeps its own list of WordOption, filled by update, and draws each option as a square TextView
 * built in code and reused through convertView.
 */
package syratia;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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

    private final List<WordOption> items = new ArrayList<>();

    public void update(List<WordOption> options) {
        // Skips the copy when handed its own list from getItems, because clearing it first would
        // empty the source as well.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(parent.getContext());
            // 44 dp in pixels: at density 3 a cell is 132 pixels square.
            int size = (int) (44 * parent.getResources().getDisplayMetrics().density);
            view.setLayoutParams(new AbsListView.LayoutParams(size, size));
            view.setGravity(Gravity.CENTER);
            view.setTextSize(20);
            view.setBackgroundResource(R.drawable.games_cell_filled);
        }
        WordOption option = items.get(position);
        view.setText(option.word);
        // INVISIBLE rather than GONE keeps the empty cell, so later options do not shift.
        view.setVisibility(option.checked ? View.INVISIBLE : View.VISIBLE);
        // The colour is reset on every call, because a recycled view keeps the colour of the
        // option it showed before; the grey hint wins over the red one.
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
