/*
 * Shows and hides an ad image inside a constraint layout by applying one of two constraint sets.
 * One set marks the image view visible and the other gone, and each is applied inside a delayed
 * transition so the change animates. Both sets are copied from the layout when the controller is
 * built. The image view's current visibility decides whether toggleAd and showAd add the image.
 */
package se.melterel.contactsync.clientapi.domain.ads;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

public class AdvertController {

    private static final String TAG = AdvertController.class.getSimpleName();

    private ImageView mAdImageView;
    private int mAdImageViewId;
    private ConstraintLayout mAdParentView;
    private ConstraintSet mConstraintSetAddingView;
    private ConstraintSet mConstraintSetRemovingView;

    public AdvertController(ConstraintLayout adParentView, ImageView adImageView, int adImageViewId){
        mAdParentView = adParentView;
        mAdImageView = adImageView;
        mAdImageViewId = adImageViewId;

        // These are snapshots of the parent's constraints at construction; applying either one
        // later also restores those constraints, not only the visibility.
        mConstraintSetAddingView = getAddingConstraintSet();
        mConstraintSetRemovingView = getRemovingConstraintSet();
    }

    public void removeAd(){
        hideAd();
    }

    /**
     * Hides first; showAd then sets the bitmap and applies the visible set if the view is not
     * visible.
     */
    public void updateAd(Bitmap bitmap){
        hideAd();
        showAd(bitmap);
    }

    public void toggleAd(){
        if (isAdInLayout()) {
            hideAd();
        } else {
            addAdToBottom();
        }
    }

    /**
     * After this, hideAd does nothing because of its null check.
     */
    public void destroy(){
        mAdImageView = null;
        mAdParentView = null;
        mConstraintSetAddingView = null;
        mConstraintSetRemovingView = null;
    }

    @UiThread
    private void showAd(Bitmap bitMap) {
        mAdImageView.setImageBitmap(bitMap);
        if (!isAdInLayout()) {
            addAdToBottom();
        }
    }


    private ConstraintSet getRemovingConstraintSet() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mAdParentView);
        constraintSet.setVisibility(mAdImageViewId, ConstraintSet.GONE);
        return constraintSet;
    }

    private ConstraintSet getAddingConstraintSet() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(mAdParentView);
        constraintSet.setVisibility(mAdImageViewId, ConstraintSet.VISIBLE);
        return constraintSet;
    }

    @UiThread
    private void hideAd() {
        if (mAdParentView != null) {
            // Records the current layout so the visibility change applied next is animated.
            TransitionManager.beginDelayedTransition(mAdParentView);
            mConstraintSetRemovingView.applyTo(mAdParentView);
        }
    }

    private boolean isAdInLayout() {
        // Only VISIBLE counts; INVISIBLE and GONE both read as absent.
        return mAdImageView.getVisibility() == View.VISIBLE;
    }

    @UiThread
    private void addAdToBottom() {
        TransitionManager.beginDelayedTransition(mAdParentView);
        mConstraintSetAddingView.applyTo(mAdParentView);
    }
}
