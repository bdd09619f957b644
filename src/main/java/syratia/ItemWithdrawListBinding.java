/*
 * A hand-written data binding for one withdraw tier row. The constructor maps the layout's tagged
 * views, clears their tags and schedules a first bind, and setItem stores a RedPacketProgress that
 * ValueBinding later passes to bind.
 */
package syratia;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.crazyidiom.common.model.RedPacketProgress;

import java.text.DecimalFormat;

/**
 * Binding of one withdraw tier row ({@code withdraw_list_item}): the amount and what a tap on the
 * tier does; {@link #tvHint} is written by {@link WithdrawListAdapter}.
 */
public class ItemWithdrawListBinding extends ValueBinding<RedPacketProgress> {

    // tagged binding_1..binding_3 in the layout
    private final TextView moneyText;
    public final TextView tvHint;
    private final TextView actionText;

    public ItemWithdrawListBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: index 0 is the root, and 1 to 3 are the tagged text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
    }

    private ItemWithdrawListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        moneyText = (TextView) bindings[1];
        tvHint = (TextView) bindings[2];
        actionText = (TextView) bindings[3];
        // Slots 1 to 3 lose their binding tags once they are mapped.
        for (int i = 1; i <= 3; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(RedPacketProgress item) {
        setValue(item);
    }

    @Override
    protected void bind(RedPacketProgress value) {
        // "0.##" keeps up to two decimals and drops trailing zeros, so 10.0 shows as 10 and 12.5
        // as 12.5.
        moneyText.setText(new DecimalFormat("0.##").format(value.money) + "元");
        // 100 withdrawn, 200 ready to withdraw, 300 the current period, 400 later periods
        actionText.setText(value.type == 100 ? "已提现" : value.type == 200 ? "立即提现" : "去赚金币");
    }
}
