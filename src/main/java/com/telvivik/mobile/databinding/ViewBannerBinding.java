/*
 * Declares the data-binding holder for the banner view: an overlay ConstraintLayout, a close
 * ImageButton inside a FrameLayout, a text field and a BannerInfo variable. ViewBannerBindingImpl
 * implements setBannerinfo and the colour, text and visibility logic. The static inflate and bind
 * overloads all route through ViewDataBinding. The versions without a component pass
 * DataBindingUtil's default one.
 */
package com.telvivik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.telvivik.mobile.R;

import se.melterel.contactsync.clientapi.banner.BannerInfo;

public abstract class ViewBannerBinding extends ViewDataBinding {
    public final ConstraintLayout infoOverlay;
    public final ImageButton infobannerClose;
    public final FrameLayout infobannerCloseLayout;
    public final TextView infobannerTextfield;
    /**
     * Exposed as the bindable property with BR id 1 (bannerinfo); the setter reports changes under
     * that id.
     */
    @Bindable
    protected BannerInfo mBannerinfo;

    protected ViewBannerBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout infoOverlay, ImageButton infobannerClose, FrameLayout infobannerCloseLayout, TextView infobannerTextfield) {
        super(_bindingComponent, _root, _localFieldCount);
        this.infoOverlay = infoOverlay;
        this.infobannerClose = infobannerClose;
        this.infobannerCloseLayout = infobannerCloseLayout;
        this.infobannerTextfield = infobannerTextfield;
    }

    /**
     * The implementation stores the banner, marks it dirty and schedules a rebind. A null banner
     * is allowed and shows the fallback colours with empty text.
     */
    public abstract void setBannerinfo(BannerInfo bannerinfo);

    public BannerInfo getBannerinfo() {
        return this.mBannerinfo;
    }

    public static ViewBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // Inflates view_banner, and the mapper turns it into ViewBannerBindingImpl only when the
        // root tag is layout/view_banner_0.
        return (ViewBannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_banner, root, attachToRoot, component);
    }

    public static ViewBannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewBannerBinding inflate(LayoutInflater inflater, Object component) {
        // Inflates without a parent, so the result is not attached and gets no layout params from
        // a parent.
        return (ViewBannerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_banner, (ViewGroup)null, false, component);
    }

    public static ViewBannerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewBannerBinding bind(View view, Object component) {
        // Binds an already inflated banner view. An untagged view fails in the mapper with "view
        // must have a tag".
        return (ViewBannerBinding)bind(component, view, R.layout.view_banner);
    }
}
