package syratia;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

/**
 * Binding of one withdraw record row ({@code withdraw_record_item}): the amount and the time of
 * the withdrawal.
 */
public class ItemWithdrawRecordBinding extends ViewDataBinding {

    // tagged binding_1 and binding_2 in the layout
    private final TextView amountText;
    private final TextView timeText;

    private ApiResult.WithdrawRecord item;
    private boolean dirty;

    public ItemWithdrawRecordBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ItemWithdrawRecordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        amountText = (TextView) bindings[1];
        timeText = (TextView) bindings[2];
        amountText.setTag(null);
        timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void setItem(ApiResult.WithdrawRecord item) {
        this.item = item;
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        ApiResult.WithdrawRecord value;
        synchronized (this) {
            dirty = false;
            value = item;
        }
        if (value == null) {
            return;
        }
        amountText.setText("提现" + value.showAmount + "元");
        timeText.setText(value.createTime);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
