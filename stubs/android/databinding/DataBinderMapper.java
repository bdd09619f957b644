// Stand-in for android.databinding.DataBinderMapper of the data binding runtime 3.x (not served on
// Maven Central: only 1.3.1, which lacks this class). Only the members the app overrides.
package android.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Maps a layout id (or the root tag of an inflated layout) to the binding class made for it.
 * Each module has one; the mapper of the app joins them.
 */
public abstract class DataBinderMapper {

    /** Binding for a layout with one root view, or null when the layout is not this mapper's. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    /** Binding for a merge layout with several root views, or null. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    /** Layout id for a root tag such as {@code layout/name_0}, or 0 when unknown. */
    public abstract int getLayoutId(String tag);

    /** Mappers of the modules this one depends on; they are consulted as well. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
