package androidx.databinding;

/**
 * Stands in for the class the data binding compiler generates (no compiler runs in this build).
 * DataBindingUtil creates it by this exact name; it hands every lookup to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.belvilor.equipbid.DataBinderMapperImpl());
    }
}
