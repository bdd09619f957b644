// Stand-in for the app-level android.databinding.DataBinderMapperImpl that the data binding
// compiler (3.x, not available to this Maven build) generates: it joins the mapper of each module.
package android.databinding;

/**
 * The app's mapper: the charge module's {@code com.elraro.charge.DataBinderMapperImpl} (and, through
 * it, the mappers it depends on).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper("com.elraro.charge.DataBinderMapperImpl");
    }
}
