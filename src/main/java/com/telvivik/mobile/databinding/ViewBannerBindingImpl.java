/*
 * Draws a BannerInfo into the banner overlay: background colour, text, text colour and
 * close-button tint, and it hides the close button for CRITICAL banners. setBannerinfo and
 * invalidateAll set bit 1 or 2 of mDirtyFlags and request a rebind. executeBindings copies and
 * clears those bits, then widens them into higher bits that depend on whether a BannerInfo is
 * present. With no BannerInfo the views fall back to the infobanner_info and infobanner_text_info
 * colour resources and empty text.
 */
package com.telvivik.mobile.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import app.bindingadapter.BindingAdaptersKt;

import com.telvivik.mobile.R;

import se.melterel.contactsync.clientapi.banner.BannerInfo;

public class ViewBannerBindingImpl extends ViewBannerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps infobanner_close_layout by its id into slot 3. The other slots come from the bound
     * views in the layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.infobanner_close_layout, 3);
    }

    public ViewBannerBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots, as the casts below show: 0 is the overlay root, 1 the text field, 2 the
        // close button and 3 the close layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViewBannerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ConstraintLayout)bindings[0], (ImageButton)bindings[2], (FrameLayout)bindings[3], (TextView)bindings[1]);
        // Starts with every bit dirty, then invalidateAll narrows this to bit 2.
        this.mDirtyFlags = -1L;
        // Clears the tags on the three bound views. setRootTag then stores this binding on the
        // root.
        this.infoOverlay.setTag((Object)null);
        this.infobannerClose.setTag((Object)null);
        this.infobannerTextfield.setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 alone refreshes every view, because executeBindings tests the mask 3.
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
        // 1 is BR.bannerinfo. Any other id returns false so the caller knows this binding did not
        // handle it.
        if (1 == variableId) {
            this.setBannerinfo((BannerInfo)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setBannerinfo(BannerInfo Bannerinfo) {
        this.mBannerinfo = Bannerinfo;
        synchronized(this) {
            this.mDirtyFlags |= 1L;
        }

        // Reports the change under BR id 1, then schedules the rebind that applies it.
        this.notifyPropertyChanged(1);
        super.requestRebind();
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during binding
            // leaves a fresh bit for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        BannerInfo bannerinfo = this.mBannerinfo;
        int iBannerinfoInfoInfobannerTextColorInfobannerTextColorInfoInfobannerTextColorColorInfobannerText = 0;
        boolean bannerinfoIsLoadedBooleanTrueLevelLevelCRITICALPseudoBoolean = false;
        BannerInfo.Level bannerinfoBannerLevel = null;
        int iBannerinfoInfoInfobannerColorInfobannerColorInfoInfobannerColorColorInfobanner = 0;
        int androidxDatabindingViewDataBindingSafeUnboxBannerinfoTextColor = 0;
        int androidxDatabindingViewDataBindingSafeUnboxBannerinfoColor = 0;
        boolean bannerinfoIsLoaded = false;
        // Only bits 1 and 2 are ever set from outside this method. Every higher bit exists only in
        // this local copy.
        long maskedDirtyFlags = dirtyFlags & 3L;
        if (maskedDirtyFlags != 0L) {
            bannerinfoIsLoaded = bannerinfo != null;
            if (maskedDirtyFlags != 0L) {
                // A present BannerInfo sets bits 8, 32, 128, 512 and 2048. An absent one sets 4,
                // 16, 64, 256 and 1024. Only the present-case bits open the entity reads below, so
                // a null banner is never dereferenced.
                if (bannerinfoIsLoaded) {
                    dirtyFlags |= 8L;
                    dirtyFlags |= 32L;
                    dirtyFlags |= 128L;
                    dirtyFlags |= 512L;
                    dirtyFlags |= 2048L;
                } else {
                    dirtyFlags |= 4L;
                    dirtyFlags |= 16L;
                    dirtyFlags |= 64L;
                    dirtyFlags |= 256L;
                    dirtyFlags |= 1024L;
                }
            }
        }

        // 136 is 128 + 8, both set only when a BannerInfo is present. getTextColor is treated as a
        // colour resource id and resolved with ContextCompat.getColor. The resolved ARGB value is
        // then used for both the text colour and the close tint.
        if ((dirtyFlags & 136L) != 0L) {
            if (bannerinfo != null) {
                androidxDatabindingViewDataBindingSafeUnboxBannerinfoTextColor = bannerinfo.getTextColor();
            }

            iBannerinfoInfoInfobannerTextColorInfobannerTextColorInfoInfobannerTextColorColorInfobannerText = ContextCompat.getColor(this.getRoot().getContext(), androidxDatabindingViewDataBindingSafeUnboxBannerinfoTextColor);
        }

        // Unlike the text colour, getColor is used as a ready colour value and is not resolved as
        // a resource.
        if ((dirtyFlags & 32L) != 0L && bannerinfo != null) {
            androidxDatabindingViewDataBindingSafeUnboxBannerinfoColor = bannerinfo.getColor();
        }

        if ((dirtyFlags & 512L) != 0L) {
            if (bannerinfo != null) {
                bannerinfoBannerLevel = bannerinfo.getBannerLevel();
            }

            // True only when the banner level is exactly CRITICAL. Every other level, and a null
            // level, gives false.
            bannerinfoIsLoadedBooleanTrueLevelLevelCRITICALPseudoBoolean = bannerinfoBannerLevel == BannerInfo.Level.CRITICAL;
        }

        String bannerinfoText = null;
        // The text is read only for a present banner. A missing banner gets "" below.
        if ((dirtyFlags & 2048L) != 0L && bannerinfo != null) {
            bannerinfoText = bannerinfo.getText();
        }

        int infobannerCloseVisibility = 0;
        int infobannerCloseTint = 0;
        // Example: a present CRITICAL banner gets its own background and text colours, the text
        // colour as the close tint, and a hidden close button. A null banner shows the fallback
        // colours, empty text and a visible close button.
        if ((dirtyFlags & 3L) != 0L) {
            if (bannerinfoIsLoaded) {
                infobannerCloseTint = iBannerinfoInfoInfobannerTextColorInfobannerTextColorInfoInfobannerTextColorColorInfobannerText;
            } else {
                // With no banner, the close tint and the text colour both use
                // infobanner_text_info.
                infobannerCloseTint = this.getColorFromResource(this.infobannerClose, com.telvivik.mobile.R.color.infobanner_text_info);
            }

            if (bannerinfoIsLoaded) {
                iBannerinfoInfoInfobannerColorInfobannerColorInfoInfobannerColorColorInfobanner = androidxDatabindingViewDataBindingSafeUnboxBannerinfoColor;
            } else {
                iBannerinfoInfoInfobannerColorInfobannerColorInfoInfobannerColorColorInfobanner = this.getColorFromResource(this.infoOverlay, com.telvivik.mobile.R.color.infobanner_info);
            }

            if (!bannerinfoIsLoaded) {
                iBannerinfoInfoInfobannerTextColorInfobannerTextColorInfoInfobannerTextColorColorInfobannerText = this.getColorFromResource(this.infobannerTextfield, com.telvivik.mobile.R.color.infobanner_text_info);
            }

            if (!bannerinfoIsLoaded) {
                bannerinfoIsLoadedBooleanTrueLevelLevelCRITICALPseudoBoolean = false;
            }

            if (!bannerinfoIsLoaded) {
                bannerinfoText = "";
            }

            if (maskedDirtyFlags != 0L) {
                if (bannerinfoIsLoadedBooleanTrueLevelLevelCRITICALPseudoBoolean) {
                    dirtyFlags |= 8192L;
                } else {
                    dirtyFlags |= 4096L;
                }
            }

            // critical banners hide the close button
            infobannerCloseVisibility = bannerinfoIsLoadedBooleanTrueLevelLevelCRITICALPseudoBoolean ? 8 : 0;
        }

        // Visibility 8 is View.GONE and 0 is View.VISIBLE. All five properties are written
        // together whenever bit 1 or 2 was set.
        if ((dirtyFlags & 3L) != 0L) {
            // Converters wraps the colour int in a drawable, because setBackground takes a
            // Drawable.
            ViewBindingAdapter.setBackground(this.infoOverlay, Converters.convertColorToDrawable(iBannerinfoInfoInfobannerColorInfobannerColorInfoInfobannerColorColorInfobanner));
            // Passes the tint through the app's setImageTint binding adapter.
            BindingAdaptersKt.setImageTint(this.infobannerClose, infobannerCloseTint);
            this.infobannerClose.setVisibility(infobannerCloseVisibility);
            TextViewBindingAdapter.setText(this.infobannerTextfield, bannerinfoText);
            this.infobannerTextfield.setTextColor(iBannerinfoInfoInfobannerTextColorInfobannerTextColorInfoInfobannerTextColorColorInfobannerText);
        }

    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered.
        return false;
    }
}
