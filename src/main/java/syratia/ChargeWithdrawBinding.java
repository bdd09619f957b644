/*
 * Finds eleven binding slots in the layout. Slots 1 to 4 are the tagged header views filled from
 * the value, and slots 5 to 10 are views found by id and exposed for the page to set up. Storing
 * the value goes through ValueBinding's getValue and setValue. This class supplies bind, which
 * copies four values of the BatteryChargeInfo into the header views.
 */
package syratia;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elraro.charge.BatteryChargeInfo;
import com.elraro.charge.R;

/**
 * Binding of the charge withdraw layout ({@code activity_withdraw}): the header shows the
 * {@link BatteryChargeInfo} (coins, their money value, the hundred progress); the buttons call the
 * page's {@code onClick} through the layout.
 */
public class ChargeWithdrawBinding extends ValueBinding<BatteryChargeInfo> {

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.tvFooterTitle, 6);
        sViewsWithIds.put(R.id.closeView, 7);
        sViewsWithIds.put(R.id.ruleView, 8);
        sViewsWithIds.put(R.id.recordView, 9);
        sViewsWithIds.put(R.id.extraView, 10);
    }

    public final RecyclerView recyclerView;
    public final TextView tvFooterTitle;
    public final View closeView;
    public final View ruleView;
    public final View recordView;
    public final View extraView;

    // bound views, tagged binding_1..binding_4 in the layout
    private final TextView coinText;
    private final TextView moneyText;
    private final ProgressBar levelBar;
    private final TextView percentText;

    public ChargeWithdrawBinding(DataBindingComponent bindingComponent, View root) {
        // Asks for 11 slots, one more than the highest index, 10, read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private ChargeWithdrawBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        coinText = (TextView) bindings[1];
        moneyText = (TextView) bindings[2];
        levelBar = (ProgressBar) bindings[3];
        percentText = (TextView) bindings[4];
        recyclerView = (RecyclerView) bindings[5];
        tvFooterTitle = (TextView) bindings[6];
        closeView = (View) bindings[7];
        ruleView = (View) bindings[8];
        recordView = (View) bindings[9];
        extraView = (View) bindings[10];
        // The layout tags of the four bound views are cleared after they have been found.
        for (int i = 1; i <= 4; i++) {
            ((View) bindings[i]).setTag(null);
        }
        setRootTag(root);
        invalidateAll();
    }

    public BatteryChargeInfo getInfo() {
        return getValue();
    }

    public void setInfo(BatteryChargeInfo info) {
        setValue(info);
    }

    @Override
    protected void bind(BatteryChargeInfo value) {
        // The value is read with no null check, so one must be set before bind runs. The score is
        // shown as decimal text, and the level goes into the progress bar unscaled.
        coinText.setText(String.valueOf(value.getScore()));
        moneyText.setText(value.getEstimatedMoney());
        levelBar.setProgress(value.getLevel());
        percentText.setText(value.getPercent());
    }
}
