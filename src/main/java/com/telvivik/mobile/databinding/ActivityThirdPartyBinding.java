/*
 * Binds the third-party web screen layout to typed fields: a close TextView, a ProgressBar and a
 * WebView under a ConstraintLayout root. inflate builds the view tree without attaching it and
 * optionally adds it to the parent. It then passes the tree to bind, which looks up each child by
 * id and builds the holder only when all three are found.
 */
package com.telvivik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvivik.mobile.R;

public final class ActivityThirdPartyBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final TextView webThirdpartyCloseview;
    public final ProgressBar webThirdpartyProgressbar;
    public final WebView webThirdpartyWebview;

    private ActivityThirdPartyBinding(ConstraintLayout rootView, TextView webThirdpartyCloseview, ProgressBar webThirdpartyProgressbar, WebView webThirdpartyWebview) {
        this.rootView = rootView;
        this.webThirdpartyCloseview = webThirdpartyCloseview;
        this.webThirdpartyProgressbar = webThirdpartyProgressbar;
        this.webThirdpartyWebview = webThirdpartyWebview;
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityThirdPartyBinding inflate(LayoutInflater inflater) {
        // Passes a null parent and no attach, so the inflated root gets no layout params from a
        // parent.
        return inflate(inflater, (ViewGroup)null, false);
    }

    public static ActivityThirdPartyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false and adds the view afterwards, so bind always receives
        // the layout root rather than the parent. When attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.activity_third_party, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    public static ActivityThirdPartyBinding bind(View rootView) {


        // id is reassigned before each lookup. When a lookup returns null, id still holds the
        // resource that was missing, and the error message below uses it.
        int id = R.id.web_thirdparty_closeview;
        TextView webThirdpartyCloseview;
        webThirdpartyCloseview = (TextView)ViewBindings.findChildViewById(rootView, id);

        if (webThirdpartyCloseview != null) {
            id = R.id.web_thirdparty_progressbar;
            ProgressBar webThirdpartyProgressbar = (ProgressBar)ViewBindings.findChildViewById(rootView, id);
            if (webThirdpartyProgressbar != null) {
                id = R.id.web_thirdparty_webview;
                WebView webThirdpartyWebview = (WebView)ViewBindings.findChildViewById(rootView, id);
                if (webThirdpartyWebview != null) {
                    // The cast assumes the layout root is a ConstraintLayout; any other root type
                    // raises ClassCastException.
                    return new ActivityThirdPartyBinding((ConstraintLayout)rootView, webThirdpartyCloseview, webThirdpartyProgressbar, webThirdpartyWebview);
                }
            }
        }

        // Reached only when one lookup failed. For example, if the progress bar is absent, id
        // holds web_thirdparty_progressbar and the exception names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
