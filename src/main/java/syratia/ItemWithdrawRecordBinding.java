/*
 * Binds one ApiResult.WithdrawRecord into a row's two text views, the same way as the withdraw
 * tier binding. It maps the tagged views, clears their tags, then lets ValueBinding call bind with
 * the record passed to setItem.
 */
package syratia;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

/**
 * Binding of one withdraw record row ({@code withdraw_record_item}): the amount and the time of
 * the withdrawal.
 */
public class ItemWithdrawRecordBinding extends ValueBinding<ApiResult.WithdrawRecord> {

    // tagged binding_1 and binding_2 in the layout
    private final TextView amountText;
    private final TextView timeText;

    public ItemWithdrawRecordBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at index 0 and the two tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemWithdrawRecordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        amountText = (TextView) bindings[1];
        timeText = (TextView) bindings[2];
        amountText.setTag(null);
        timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(ApiResult.WithdrawRecord item) {
        setValue(item);
    }

    @Override
    protected void bind(ApiResult.WithdrawRecord value) {
        amountText.setText("提现" + value.showAmount + "元");
        // createTime is shown as received, with no formatting here.
        timeText.setText(value.createTime);
    }
}
