/*
 * Writes a PromptEntity's resource ids into the hibernation dialog's views. Setting the viewmodel
 * or calling invalidateAll sets a bit in mDirtyFlags and requests a rebind. executeBindings later
 * copies and clears the flags under the lock. If bit 1 or 2 is set, it reads the image, title,
 * prompt and button text ids and applies them all together. No observable fields are tracked, so
 * onFieldChange starts no work.
 */
package com.telvivik.mobile.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ImageViewBindingAdapter;

import app.entity.PromptEntity;

public class DialogHibernationBindingImpl extends DialogHibernationBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    private final ScrollView mboundView0;
    /**
     * Bit 1 means the viewmodel changed and bit 2 means refresh everything. -1 marks every bit
     * dirty until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public DialogHibernationBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Six slots, as the casts below show: 0 is the ScrollView root, 1 the icon, 2 the title, 3
        // the message, 4 the OK button and 5 the skip button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DialogHibernationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched.
        super(bindingComponent, root, 0, (Button)bindings[4], (Button)bindings[5], (ImageView)bindings[1], (TextView)bindings[3], (TextView)bindings[2]);
        // Clears the tags on the mapped views. setRootTag then stores this binding on the root.
        this.btnOk.setTag((Object)null);
        this.btnSkip.setTag((Object)null);
        this.icon.setTag((Object)null);
        this.mboundView0 = (ScrollView)bindings[0];
        this.mboundView0.setTag((Object)null);
        this.message.setTag((Object)null);
        this.title.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Sets only bit 2 and overwrites a pending bit 1. That is enough because
            // executeBindings tests the mask 3, which covers both bits.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 2 is BR.viewmodel. Any other id returns false so the caller knows this binding did not
        // handle it.
        if (2 == variableId) {
            this.setViewmodel((PromptEntity)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewmodel(PromptEntity Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // Reports the change under BR id 2, then schedules the rebind that applies it.
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing under the lock means a setViewmodel that arrives during binding
            // sets a fresh bit. It then causes another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        int androidxDatabindingViewDataBindingSafeUnboxViewmodelPromptTextRes = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewmodelTopTitleRes = 0;
        int androidxDatabindingViewDataBindingSafeUnboxViewmodelPositiveButtonTextRes = 0;
        PromptEntity viewmodel = this.mViewmodel;
        int androidxDatabindingViewDataBindingSafeUnboxViewmodelNegativeButtonTextRes = 0;
        Drawable androidxDatabindingViewDataBindingSafeUnboxViewmodelTopImageRes = null;
        if ((dirtyFlags & 3L) != 0L) {
            int viewmodelTopImageRes = 0;
            // With a null viewmodel every id stays 0. Otherwise each id is read from the entity.
            if (viewmodel != null) {
                viewmodelTopImageRes = viewmodel.getTopImageResId();
                androidxDatabindingViewDataBindingSafeUnboxViewmodelPositiveButtonTextRes = viewmodel.getPositiveButtonTextResId();
                androidxDatabindingViewDataBindingSafeUnboxViewmodelTopTitleRes = viewmodel.getTopTitleResId();
                androidxDatabindingViewDataBindingSafeUnboxViewmodelNegativeButtonTextRes = viewmodel.getNegativeButtonTextResId();
                androidxDatabindingViewDataBindingSafeUnboxViewmodelPromptTextRes = viewmodel.getPromptTextResId();
            }

            // The image id is turned into a Drawable using the root view's context. The other ids
            // are passed to setText as string resource ids.
            androidxDatabindingViewDataBindingSafeUnboxViewmodelTopImageRes = ContextCompat.getDrawable(this.getRoot().getContext(), viewmodelTopImageRes);
        }

        if ((dirtyFlags & 3L) != 0L) {
            // Bits 1 or 2 refresh all five views together; no view is updated alone.
            this.btnOk.setText(androidxDatabindingViewDataBindingSafeUnboxViewmodelPositiveButtonTextRes);
            this.btnSkip.setText(androidxDatabindingViewDataBindingSafeUnboxViewmodelNegativeButtonTextRes);
            ImageViewBindingAdapter.setImageDrawable(this.icon, androidxDatabindingViewDataBindingSafeUnboxViewmodelTopImageRes);
            this.message.setText(androidxDatabindingViewDataBindingSafeUnboxViewmodelPromptTextRes);
            this.title.setText(androidxDatabindingViewDataBindingSafeUnboxViewmodelTopTitleRes);
        }

    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered.
        return false;
    }
}
