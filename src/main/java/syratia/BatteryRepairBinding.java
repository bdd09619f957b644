/*
 * The two setters record a dirty bit and request a rebind, and executeBindings later applies only
 * the parts whose bits are set. The activity bit rewires both buttons. The info bit rebuilds the
 * state line from the text fields of BatteryInfo. The flags are read and written only under the
 * binding's own lock.
 */
package syratia;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.charge.R;
import com.elraro.charge.battery_repair.ui.BatteryRepairActivity;

/**
 * Binding of the battery repair layout ({@code activity_battery_repair}): the back and "restore
 * now" buttons call the page's {@code onClick}, and the state line shows the battery's level,
 * temperature and voltage.
 */
public class BatteryRepairBinding extends ViewDataBinding {

    private static final int FLAG_INFO = 0x1;
    private static final int FLAG_ACTIVITY = 0x2;

    /**
     * Maps the two views found by id to binding slots 1 and 2. Slot 3 is found through its layout
     * tag, so mapBindings is asked for 4 slots.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.c, 1);
        sViewsWithIds.put(R.id.R, 2);
    }

    public final ImageView backView;
    public final TextView restoreView;
    /** The state line, tagged {@code binding_3} in the layout. */
    public final TextView stateText;

    private BatteryInfo info;
    private BatteryRepairActivity activity;
    /**
     * Pending work as bits: 0x1 means the info changed, and 0x2 means the activity changed.
     */
    private int dirtyFlags;

    public BatteryRepairBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private BatteryRepairBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        backView = (ImageView) bindings[1];
        restoreView = (TextView) bindings[2];
        stateText = (TextView) bindings[3];
        // The binding tag is cleared once the view has been found.
        stateText.setTag(null);
        setRootTag(root);
        // Marks both parts dirty so the first pass binds the listeners and the text together.
        invalidateAll();
    }

    public void setInfo(BatteryInfo info) {
        this.info = info;
        markDirty(FLAG_INFO);
    }

    public void setActivity(BatteryRepairActivity activity) {
        this.activity = activity;
        markDirty(FLAG_ACTIVITY);
    }

    private void markDirty(int flag) {
        synchronized (this) {
            dirtyFlags |= flag;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock. A setter called while bindings run sets a
        // fresh bit and causes another pass instead of being lost.
        int flags;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0;
        }
        if ((flags & FLAG_ACTIVITY) != 0) {
            final BatteryRepairActivity page = activity;
            // The listener captures the page at bind time. With no page, both buttons get a null
            // listener.
            View.OnClickListener listener = page == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    page.onClick(v);
                }
            };
            backView.setOnClickListener(listener);
            restoreView.setOnClickListener(listener);
        }
        if ((flags & FLAG_INFO) != 0) {
            stateText.setText(describe(info));
        }
    }

    /** "电量 57%  36°C  4.1V", leaving out what the battery has not reported. */
    private static String describe(BatteryInfo info) {
        if (info == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (info.getLevelText() != null) {
            text.append("电量 ").append(info.getLevelText());
        }
        // Temperature and then voltage follow, each two spaces after what came before, with no
        // leading gap. Level "57%" and voltage "4.1V" without a temperature give "电量 57%  4.1V",
        // and a temperature of "36°C" alone gives "36°C".
        for (String part : new String[]{info.getTemperatureText(), info.getVoltage()}) {
            if (part != null) {
                text.append(text.length() > 0 ? "  " : "").append(part);
            }
        }
        return text.toString();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = FLAG_INFO | FLAG_ACTIVITY;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so field changes never trigger a rebind.
        return false;
    }
}
