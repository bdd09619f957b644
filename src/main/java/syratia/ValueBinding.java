/*
 * Holds one value for a data-binding class and redraws through the subclass's bind method.
 * setValue stores the value and calls invalidateAll, which sets the dirty flag and asks the
 * framework for a rebind; executeBindings then clears the flag and binds a snapshot of the value.
 */
package syratia;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * A binding that shows one value: setting the value marks the binding dirty, and the next
 * {@code executePendingBindings} shows it through {@link #bind}; nothing is shown while it is null.
 */
public abstract class ValueBinding<T> extends ViewDataBinding {

    private T value;
    /**
     * Guarded by this; hasPendingBindings reports it to the framework.
     */
    private boolean dirty;

    protected ValueBinding(DataBindingComponent bindingComponent, View root) {
        // Declares no observed local fields, which is why onFieldChange has nothing to react to.
        super(bindingComponent, root, 0);
    }

    protected T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
        invalidateAll();
    }

    /** Shows a value that is not null on the bound views. */
    protected abstract void bind(T value);

    @Override
    protected void executeBindings() {
        T current;
        // The flag is cleared before bind runs, so a setValue made during bind marks the binding
        // dirty again and is not lost.
        synchronized (this) {
            dirty = false;
            current = value;
        }
        // A null value binds nothing, so the views keep whatever they showed before.
        if (current != null) {
            bind(current);
        }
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
