/*
 * Shows and hides views with fades in two styles. The ConstraintLayout variants clone the parent's
 * constraints, change one or two visibilities and apply them under a delayed transition, so the
 * framework animates the change. The View variants animate alpha directly over a given duration.
 * Each crossfade is built from the matching fade-in and fade-out calls of its style. A separate
 * helper sets the system move transition as a fragment's shared element enter transition.
 */
package se.melterel.contactsync.clientapi.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

public class AnimationUtils {

    /**
     * Arguments are view ids inside parent. Equal ids do nothing. A current id of -1 means no view
     * is shown yet, so only the fade-in runs.
     */
    public static void crossfadeViews(ConstraintLayout parent, int imageViewCurrentlyVisible, int imageViewToShow) {
        if (imageViewToShow == imageViewCurrentlyVisible) {
            return;
        }

        if (imageViewCurrentlyVisible == -1) {
            fadeInView(parent, imageViewToShow);
            return;
        }

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);
        constraintSet.setVisibility(imageViewToShow, View.VISIBLE);
        constraintSet.setVisibility(imageViewCurrentlyVisible, View.GONE);
        // beginDelayedTransition must run before applyTo so the transition records the current
        // layout as its start state and animates to the constraints applied next.
        TransitionManager.beginDelayedTransition(parent);
        constraintSet.applyTo(parent);
    }

    public static void fadeOutView(ConstraintLayout parent, int view, int visibility) {
        // Only GONE or INVISIBLE are accepted; any other value, such as VISIBLE, returns without
        // changing the layout.
        if (visibility != View.GONE && visibility != View.INVISIBLE) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);
        constraintSet.setVisibility(view, visibility);
        TransitionManager.beginDelayedTransition(parent);
        constraintSet.applyTo(parent);
    }

    public static void fadeInView(ConstraintLayout parent, int view) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(parent);
        constraintSet.setVisibility(view, View.VISIBLE);
        TransitionManager.beginDelayedTransition(parent);
        constraintSet.applyTo(parent);
    }

    public static void crossfadeViews(final View showing, final View toShow, long fadeInDuration, long fadeOutDuration) {
        // Nothing happens if the target is null or is already the showing view. A null showing
        // view is ignored by fadeOutView, so only the fade-in runs.
        if (toShow == null || toShow.equals(showing)) {
            return;
        }
        fadeInView(toShow, fadeInDuration);
        fadeOutView(showing, fadeOutDuration, View.GONE);
    }

    public static void fadeOutView(final View showing, long duration, final int visibility) {
        if (showing == null) {
            return;
        }
        if (visibility != View.GONE && visibility != View.INVISIBLE) {
            return;
        }
        // The listener applies the final visibility only once alpha reaches 0, so the view keeps
        // its place in the layout while it fades.
        showing.animate().alpha(0f).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showing.setVisibility(visibility);
                    }
                });
    }

    public static void fadeInView(View toShow, long duration) {
        if (toShow == null) {
            return;
        }
        // Alpha is reset to 0 before the view becomes visible, so the fade always starts from
        // transparent even if the view was partly faded.
        toShow.setAlpha(0);
        toShow.setVisibility(View.VISIBLE);
        // setListener(null) replaces a listener that an earlier fadeOutView may have left on this
        // view's animator, so that listener cannot hide the view when this fade-in ends.
        toShow.animate().alpha(1f).setDuration(duration).setListener(null);
    }

    public static void makeSharedTransition(Fragment fragment) {
        // Inflate transitions to apply
        Transition changeBoundsTransition =
                TransitionInflater.from(fragment.getContext())
                        .inflateTransition(android.R.transition.move);

        // Setup shared element enter transition on the fragment
        fragment.setSharedElementEnterTransition(changeBoundsTransition);
    }
}
