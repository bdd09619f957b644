/*
 * A BaseAdapter over the caller's list, kept by reference and not copied. getView reuses a
 * recycled row when one is offered and rebinds every part of it. It hides the subtitle when that
 * is null, and hides each trailing icon whose resource is 0.
 */
package syratia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;

import java.util.List;

/**
 * Shows the settings rows; the rows are changed in place and shown again on notifyDataSetChanged.
 */
public class SettingsAdapter extends BaseAdapter {

    private final List<SettingsItem> items;
    private final Context context;

    public SettingsAdapter(List<SettingsItem> items, Context context) {
        this.items = items;
        this.context = context;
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
        // Positions double as ids, so an id follows the row's place, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every part is bound below because a recycled row still carries the last item's icons and
        // visibility.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.settings_item, parent, false);
        SettingsItem item = items.get(position);
        ((ImageView) view.findViewById(R.id.settings_item_icon)).setImageResource(item.leadingIconRes);
        ((TextView) view.findViewById(R.id.settings_item_title)).setText(item.titleRes);
        TextView subtitle = view.findViewById(R.id.settings_item_subtitle);
        subtitle.setText(item.subtitle);
        // Visibility is set both ways, so a recycled row that hid its subtitle shows it again.
        subtitle.setVisibility(item.subtitle == null ? View.GONE : View.VISIBLE);
        setIcon((ImageView) view.findViewById(R.id.settings_item_switch), item.iconRes);
        setIcon((ImageView) view.findViewById(R.id.settings_item_extra), item.extraIcon);
        return view;
    }

    private static void setIcon(ImageView view, int res) {
        // A resource id of 0 marks a missing icon, and the view is hidden rather than left showing
        // an older image.
        if (res == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(res);
        }
    }
}
