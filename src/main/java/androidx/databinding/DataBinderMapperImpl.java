package androidx.databinding;

/**
 * The app-level merged mapper that DataBindingUtil loads by this name; written by hand in the
 * form the data binding compiler emits, adding the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // Registers the app module's mapper, so layouts in that module resolve to their binding
        // classes.
        addMapper(new com.telvivik.mobile.DataBinderMapperImpl());
    }
}
