// Stand-in for android.databinding.ViewDataBinding of the data binding runtime 3.x (not served on
// Maven Central: only 1.3.1, whose constructor and members differ). Only the members the app's
// binding classes call or override.
package android.databinding;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of every generated binding: keeps the root view of one inflated layout and runs the
 * subclass's {@link #executeBindings()} when its variables change.
 */
public abstract class ViewDataBinding {

    /** Tag prefix of a bound view that has no id: {@code binding_<index>}. */
    private static final String BINDING_TAG_PREFIX = "binding_";

    /** Root view of each live binding, so a second bind of the same view gives the same binding. */
    private static final Map<View, ViewDataBinding> sRootBindings =
            Collections.synchronizedMap(new WeakHashMap<View, ViewDataBinding>());

    protected final DataBindingComponent mBindingComponent;

    private final View mRoot;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (ViewDataBinding.this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        }
    };

    private boolean mPendingRebind;

    private boolean mIsExecutingPendingBindings;

    private LifecycleOwner mLifecycleOwner;

    private GenericLifecycleObserver mOnStartListener;

    /**
     * @param bindingComponent the {@link DataBindingComponent} (may be null)
     * @param root             the root view of the layout
     * @param localFieldCount  number of observable fields the layout reads
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        // localFieldCount is ignored in this stub, so no observable field is watched; the real
        // class sizes its array of field listeners from it and rebinds when a watched field
        // changes.
        mBindingComponent = (DataBindingComponent) bindingComponent;
        mRoot = root;
    }

    /** Root view of the layout this binding was made for. */
    public View getRoot() {
        return mRoot;
    }

    /** Writes the changed variables to the views; called by {@link #executePendingBindings()}. */
    protected abstract void executeBindings();

    /** Whether some variable changed since the views were last written. */
    public abstract boolean hasPendingBindings();

    /** Marks every variable changed and asks for a rebind. */
    public abstract void invalidateAll();

    /** Called when an observed field of the layout reports a change; true when a rebind is needed. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /**
     * Writes pending changes to the views now, on the calling (main) thread.
     */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            // No OnRebindCallback is consulted before this call, unlike the real class, where such
            // a callback can halt the rebind.
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    /**
     * Schedules {@link #executePendingBindings()} on the main thread; while the lifecycle owner is
     * not started the bindings wait for its start.
     */
    protected void requestRebind() {
        LifecycleOwner owner = mLifecycleOwner;
        if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        // Always a main-thread Handler post in this stub; the real class posts a Choreographer
        // frame callback on API 16 and up.
        mUiHandler.post(mRebindRunnable);
    }

    /**
     * Tells property-change listeners that a variable changed; the app registers none on bindings.
     */
    public void notifyPropertyChanged(int fieldId) {
    }

    /**
     * Ties rebinding to a lifecycle: changes made while it is stopped are written on its start.
     */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (mLifecycleOwner == lifecycleOwner) {
            return;
        }
        if (mLifecycleOwner != null) {
            mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
        }
        mLifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            if (mOnStartListener == null) {
                mOnStartListener = new GenericLifecycleObserver() {
                    @Override
                    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                        if (event == Lifecycle.Event.ON_START) {
                            executePendingBindings();
                        }
                    }
                };
            }
            lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** Records this binding as the one of {@code view}, the root of its layout. */
    protected void setRootTag(View view) {
        // Kept in a weak static map in this stub; the real class stores the binding as a tag on
        // the root view instead.
        sRootBindings.put(view, this);
    }

    /** The binding whose root is {@code view}, or null. */
    static ViewDataBinding getBinding(View view) {
        return view == null ? null : sRootBindings.get(view);
    }

    /**
     * Collects the views of a layout into an array by binding index: the root (tag
     * {@code layout/<name>_<index>}), views tagged {@code binding_<index>}, and views whose id is a
     * key of {@code viewsWithIds}.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        // bindingComponent and includes are ignored here, so included layouts are never bound,
        // unlike the real class, which binds them at their indices.
        collectViews(root, true, bindings, viewsWithIds);
        return bindings;
    }

    private static void collectViews(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
        if (getBinding(view) != null) {
            // already the root of another binding
            return;
        }
        Object tagObj = view.getTag();
        String tag = tagObj instanceof String ? (String) tagObj : null;
        boolean bound = false;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            int index = parseIndex(tag, tag.lastIndexOf('_') + 1);
            if (index >= 0 && index < bindings.length) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                bound = true;
            }
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            int index = parseIndex(tag, BINDING_TAG_PREFIX.length());
            if (index >= 0 && index < bindings.length) {
                if (bindings[index] == null) {
                    bindings[index] = view;
                }
                bound = true;
            }
        }
        if (!bound && viewsWithIds != null) {
            int id = view.getId();
            if (id != View.NO_ID) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && index < bindings.length && bindings[index] == null) {
                    bindings[index] = view;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i), false, bindings, viewsWithIds);
            }
        }
    }

    /** The decimal number from {@code start} to the end of {@code tag}, or -1. */
    private static int parseIndex(String tag, int start) {
        if (start <= 0 || start >= tag.length()) {
            return -1;
        }
        int value = 0;
        for (int i = start; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (c < '0' || c > '9') {
                return -1;
            }
            value = value * 10 + (c - '0');
        }
        return value;
    }

    /**
     * Layouts included by a binding layout; no layout of the app includes another one.
     */
    protected static class IncludedLayouts {
    }
}
