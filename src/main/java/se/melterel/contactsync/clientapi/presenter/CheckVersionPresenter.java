/*
 * Runs the app version check through CheckVersionInteractor and maps its three outcomes (version
 * ok, upgrade required, check failed) onto the matching CheckVersionView calls.
 * setCheckVersionView must be called before checkVersion. destroy detaches the view, so callbacks
 * that arrive later do nothing.
 */
package se.melterel.contactsync.clientapi.presenter;

import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;
import se.melterel.contactsync.clientapi.view.CheckVersionView;

public class CheckVersionPresenter implements Presenter {

    private final CheckVersionInteractor mCheckVersionInteractor;
    private CheckVersionView mCheckVersionView;

    public CheckVersionPresenter(CheckVersionInteractor checkVersionInteractor) {
        mCheckVersionInteractor = checkVersionInteractor;
    }

    @Override
    public void destroy() {
        mCheckVersionView = null;
    }

    /**
     * Check if the app is up to date
     */
    public void checkVersion() {
        // Starting with no view throws IllegalStateException. A view that destroy removes after
        // the check has started is tolerated instead by the null checks in the show methods.
        if (mCheckVersionView == null) {
            throw new IllegalStateException("Did you forget to set the view?");
        }

        mCheckVersionInteractor.checkVersion(new CheckVersionInteractor.Callback() {
            @Override
            public void onVersionOk() {
                showVersionOk();
            }

            @Override
            public void onUpgradeRequired() {
                showUpgradeRequired();
            }

            @Override
            public void onUpgradeCheckFailed() {
                showUpgradeFailed();
            }
        });
    }

    /**
     * Each show method checks the view again because the interactor callback may arrive after
     * destroy.
     */
    private void showUpgradeFailed() {
        if (mCheckVersionView == null) return;
        mCheckVersionView.showUpgradeCheckFailed();
    }

    private void showUpgradeRequired() {
        if (mCheckVersionView == null) return;
        mCheckVersionView.showUpgradeRequired();
    }

    private void showVersionOk() {
        if (mCheckVersionView == null) return;
        mCheckVersionView.showVersionOk();
    }

    public void setCheckVersionView(CheckVersionView checkVersionView) {
        mCheckVersionView = checkVersionView;
    }
}
