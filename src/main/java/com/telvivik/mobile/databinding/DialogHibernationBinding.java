/*
 * Declares the data-binding holder for the hibernation dialog layout: two buttons, an icon, a
 * message, a title and a PromptEntity viewmodel variable. DialogHibernationBindingImpl supplies
 * setViewmodel and the code that writes the entity into the views. The static inflate and bind
 * overloads all go through ViewDataBinding. The versions without a component pass
 * DataBindingUtil's default one.
 */
package com.telvivik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.entity.PromptEntity;

import com.telvivik.mobile.R;

public abstract class DialogHibernationBinding extends ViewDataBinding {
    public final Button btnOk;
    public final Button btnSkip;
    public final ImageView icon;
    public final TextView message;
    public final TextView title;
    /**
     * Exposed as the bindable property with BR id 2 (viewmodel); the setter reports changes under
     * that id.
     */
    @Bindable
    protected PromptEntity mViewmodel;

    protected DialogHibernationBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnOk, Button btnSkip, ImageView icon, TextView message, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnOk = btnOk;
        this.btnSkip = btnSkip;
        this.icon = icon;
        this.message = message;
        this.title = title;
    }

    /**
     * The implementation stores the entity, marks it dirty and schedules a rebind, so the views
     * update later rather than inside this call.
     */
    public abstract void setViewmodel(PromptEntity viewmodel);

    public PromptEntity getViewmodel() {
        return this.mViewmodel;
    }

    public static DialogHibernationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogHibernationBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // inflateInternal inflates dialog_hibernation and resolves the binding through the mapper.
        // The mapper builds DialogHibernationBindingImpl only when the root tag is
        // layout/dialog_hibernation_0.
        return (DialogHibernationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_hibernation, root, attachToRoot, component);
    }

    public static DialogHibernationBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogHibernationBinding inflate(LayoutInflater inflater, Object component) {
        return (DialogHibernationBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_hibernation, (ViewGroup)null, false, component);
    }

    public static DialogHibernationBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogHibernationBinding bind(View view, Object component) {
        // Binds an already inflated view. An untagged view fails in the mapper with "view must
        // have a tag".
        return (DialogHibernationBinding)bind(component, view, R.layout.dialog_hibernation);
    }
}
