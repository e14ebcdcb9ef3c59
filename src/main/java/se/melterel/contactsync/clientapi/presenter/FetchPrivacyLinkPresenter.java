/*
 * Requests the privacy policy link from FetchPrivacyLinkInteractor and passes the returned string
 * to FetchPrivacyLinkView. setView must be called before fetchPrivacyLink, which throws
 * IllegalStateException otherwise. destroy clears the view, and the callbacks check for null, so
 * later results are dropped.
 */
package se.melterel.contactsync.clientapi.presenter;

import se.melterel.contactsync.clientapi.usecase.FetchPrivacyLinkInteractor;
import se.melterel.contactsync.clientapi.view.FetchPrivacyLinkView;

public class FetchPrivacyLinkPresenter implements Presenter {

    private final FetchPrivacyLinkInteractor mPrivacyLinkInteractor;
    private FetchPrivacyLinkView mView;

    public FetchPrivacyLinkPresenter(FetchPrivacyLinkInteractor fetchPrivacyLinkInteractor) {
        mPrivacyLinkInteractor = fetchPrivacyLinkInteractor;
    }

    /**
     * Fetch the current privacy policy link.
     */
    public void fetchPrivacyLink() {
        if (mView == null) {
            throw new IllegalStateException("Did you forget to set the view?");
        }

        mPrivacyLinkInteractor.fetchPrivacyLink(new FetchPrivacyLinkInteractor.Callback() {
            @Override
            public void onSuccess(String result) {
                if (mView != null) {
                    mView.onPrivacyLinkReceived(result);
                }
            }

            // The failure string goes to the same view method as a success, so the view gets
            // whatever text the interactor supplies on failure and cannot tell the two cases
            // apart.
            @Override
            public void onFail(String result) {
                if (mView != null) {
                    mView.onPrivacyLinkReceived(result);
                }
            }
        });
    }

    public void setView(FetchPrivacyLinkView fetchPrivacyLinkView) {
        this.mView = fetchPrivacyLinkView;
    }

    @Override
    public void destroy() {
        mView = null;
    }
}
