/*
 * Picks the binding class for a layout, checks the root view's tag, and turns variable ids into
 * names. getDataBinder looks up the layout resource id in INTERNAL_LAYOUT_ID_LOOKUP to get a local
 * code, 1 or 2. It then checks that the view's tag matches the expected "layout/..._0" string
 * before building the matching Impl. getLayoutId does the reverse lookup, from tag to layout
 * resource id, and convertBrIdToString maps the ids in BR to their names. collectDependencies
 * returns the base adapters mapper as its single dependency.
 */
package com.telvivik.mobile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.telvivik.mobile.databinding.DialogHibernationBindingImpl;
import com.telvivik.mobile.databinding.ViewBannerBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_DIALOGHIBERNATION = 1;
    private static final int LAYOUT_VIEWBANNER = 2;
    /**
     * Holds the local codes from the LAYOUT_ constants, keyed by layout resource id. Its capacity
     * matches the two entries.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_hibernation, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_banner, 2);
    }

    public DataBinderMapperImpl() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an unmapped id, so any layout other than the two mapped
        // ones skips the branch and gets null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // The root of a bound layout must carry its layout tag. An untagged view here is an
            // error, not a miss.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }

            if (localizedLayoutId == 1) {
                if ("layout/dialog_hibernation_0".equals(tag)) {
                    return new DialogHibernationBindingImpl(component, view);
                }

                throw new IllegalArgumentException("The tag for dialog_hibernation is invalid. Received: " + tag);
            }

            if (localizedLayoutId == 2) {
                if ("layout/view_banner_0".equals(tag)) {
                    return new ViewBannerBindingImpl(component, view);
                }

                throw new IllegalArgumentException("The tag for view_banner is invalid. Received: " + tag);
            }
        }

        return null;
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only checks that the first view has a tag. No multi-root layout is mapped here, so this
        // overload returns null once that check passes.
        if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }

        return null;
    }

    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }

        // An unknown tag gives 0, the same not-found value that a null tag returns.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    public String convertBrIdToString(int localizedId) {
        // Ids other than 0, 1 and 2 give null, because that is SparseArray's default for a missing
        // key.
        String localizedName = InnerBrLookup.sKeys.get(localizedId);
        return localizedName;
    }

    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(2);

        static {
            sKeys.put("layout/dialog_hibernation_0", R.layout.dialog_hibernation);
            sKeys.put("layout/view_banner_0", R.layout.view_banner);
        }
    }

    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(3);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "bannerinfo");
            sKeys.put(2, "viewmodel");
        }
    }
}
