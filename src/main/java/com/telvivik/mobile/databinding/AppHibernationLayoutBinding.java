/*
 * Wraps a layout whose only view is a FragmentContainerView. That one view serves as both getRoot
 * and the fragmentContainerView field. inflate builds the view unattached and hands it to bind,
 * which only checks for null before casting.
 */
package com.telvivik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.telvivik.mobile.R;

public final class AppHibernationLayoutBinding implements ViewBinding {
    private final FragmentContainerView rootView;
    public final FragmentContainerView fragmentContainerView;

    private AppHibernationLayoutBinding(FragmentContainerView rootView, FragmentContainerView fragmentContainerView) {
        this.rootView = rootView;
        this.fragmentContainerView = fragmentContainerView;
    }

    public FragmentContainerView getRoot() {
        return this.rootView;
    }

    public static AppHibernationLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static AppHibernationLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_hibernation_layout, parent, false);
        // parent must be non-null when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static AppHibernationLayoutBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        } else {
            // Root and field are the same object because there is no child to look up. A root of
            // any other type raises ClassCastException.
            return new AppHibernationLayoutBinding((FragmentContainerView)rootView, (FragmentContainerView)rootView);
        }
    }
}
