/*
 * Fetches the help and FAQ support URIs through FetchSupportUriInteractor and forwards each to its
 * own FetchSupportUriView method. setView must be called before fetchSupportURIs, which throws
 * IllegalStateException otherwise. destroy clears the view, and each callback checks for null
 * before using it.
 */
package se.melterel.contactsync.clientapi.presenter;

import se.melterel.contactsync.clientapi.usecase.FetchSupportUriInteractor;
import se.melterel.contactsync.clientapi.view.FetchSupportUriView;

public class FetchSupportUriPresenter implements Presenter {

    private final FetchSupportUriInteractor mFetchSupportUriInteractor;
    private FetchSupportUriView mView;

    public FetchSupportUriPresenter(FetchSupportUriInteractor supportUriInteractor) {
        mFetchSupportUriInteractor = supportUriInteractor;
    }

    /**
     * Fetch the current module specific support URIs
     */
    public void fetchSupportURIs() {
        if (mView == null) {
            throw new IllegalStateException("Did you forget to set the view?");
        }

        // Each URI is forwarded as soon as its own callback method runs, independently of the
        // other, so the view may receive them in either order.
        mFetchSupportUriInteractor.getSupportURIs(new FetchSupportUriInteractor.Callback() {
            @Override
            public void onGetUriHelp(final String help) {
                if (mView != null) {
                    mView.onSupportHelpUriReceived(help);
                }
            }

            @Override
            public void onGetUriFAQ(final String faq) {
                if (mView != null) {
                    mView.onSupportFAQUriReceived(faq);
                }
            }
        });
    }

    public void setView(FetchSupportUriView fetchSupportUriView) {
        mView = fetchSupportUriView;
    }

    @Override
    public void destroy() {
        mView = null;
    }
}
