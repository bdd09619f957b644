/*
 * Binds a WithdrawRecordDialog to a dialog layout: the layout's views are collected into a
 * nine-slot array, handed to the parent ChargeDialogBinding constructor, and on each rebind the
 * ivWxIcon view gets a click listener that forwards to the dialog. setDialog and invalidateAll set
 * bits in dirtyFlags under the object lock and request a rebind. executeBindings later takes and
 * clears those bits under the same lock, and refreshes the listener only when bit 0x1 or 0x2 is
 * set. One ClickHandler is created lazily and reused for every rebind.
 */
package syratia;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;

import com.elraro.charge.BR;
import com.elraro.charge.R;
import com.elraro.charge.dialog.WithdrawRecordDialog;

public class ChargeDialogBinding2 extends ChargeDialogBinding {

    // views for binding
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the binding array. Slots 0 and 1 are not listed here; the private
     * constructor reads them as the root layout and the ImageView.
     */
    private static final SparseIntArray sViewIdMap = new SparseIntArray();
    static {
        sViewIdMap.put(R.id.contentLayout, 2);
        sViewIdMap.put(R.id.titleText, 3);
        sViewIdMap.put(R.id.recyclerView, 4);
        sViewIdMap.put(R.id.emptyGroup, 5);
        sViewIdMap.put(R.id.emptyImage, 6);
        sViewIdMap.put(R.id.emptyText, 7);
        sViewIdMap.put(R.id.divider, 8);
    }
    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private ClickHandler clickHandler;

    // requested flag
    private long dirtyFlags = -1L;

    public ChargeDialogBinding2(DataBindingComponent bindingComponent, View root) {
        // 9 is the binding array size, covering slots 0 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewIdMap));
    }

    @Override
    public void setDialog(WithdrawRecordDialog dialog) {
        this.dialog = dialog;
        synchronized(this) {
            // Bit 0x1 marks a changed dialog. executeBindings tests the mask 0x3, so either this
            // bit or the one invalidateAll sets refreshes the listener.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialog);
        super.requestRebind();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns instead of OR-ing. Because both bits fall inside the 0x3 mask, the next
            // rebind still refreshes the listener.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setDialog call during binding leaves
            // fresh bits for another pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        WithdrawRecordDialog dialog = this.dialog;
        ClickHandler dialogOnClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // With no dialog the listener stays null, so setOnClickListener(null) drops any
                // listener set earlier.
                if (dialog != null) {
                    dialogOnClickAndroidViewViewOnClickListener = (((clickHandler) == null) ? (clickHandler = new ClickHandler()) : clickHandler).bind(dialog);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.ivWxIcon.setOnClickListener(dialogOnClickAndroidViewViewOnClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, since invalidateAll in the
            // constructor leaves 0x2 set.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the parent is given 0), so no field change ever
        // triggers a rebind.
        return false;
    }

    private ChargeDialogBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[6]
            , (android.support.constraint.Group) bindings[5]
            , (View) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            );
        this.ivWxIcon.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first binding pass runs even if setDialog is never
        // called.
        invalidateAll();
    }

    // forwards clicks to the bound dialog
    public static class ClickHandler implements android.view.View.OnClickListener{
        private WithdrawRecordDialog dialog;
        @Override
        public void onClick(android.view.View arg0) {
            // dialog is non-null here because bind returns null for a null dialog, so this handler
            // is never installed without one.
            dialog.onClick(arg0);
        }
        public ClickHandler bind(WithdrawRecordDialog dialog) {
            this.dialog = dialog;
            return dialog == null ? null : this;
        }
    }
}
