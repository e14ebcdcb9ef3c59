/*
 * Extends SyncLibraryComponent with three inject methods, each taking an activity or dialog
 * fragment instance. It also adds two accessors that return the battery-optimization and
 * hibernation check interactors.
 */
package app.dagger;

import app.controller.UpgradeCheckActivity;
import app.controller.fragment.AppHibernationDialog;
import app.controller.fragment.UpgradeRequiredDialogFragment;

import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor;
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor;
import se.melterel.contactsync.dagger.SyncLibraryComponent;

public interface MainAppComponent extends SyncLibraryComponent {
    /**
     * The inject overloads differ only by parameter type, so Java picks one by the argument's
     * declared type at the call site.
     */
    void inject(UpgradeCheckActivity activity);

    void inject(UpgradeRequiredDialogFragment upgradeRequired);

    void inject(AppHibernationDialog appHibernationDialog);

    /**
     * Accessors like this let callers obtain an interactor from the component without having it
     * injected into a field.
     */
    CheckIgnoreBatteryOptimizationInteractor checkIgnoreBatteryOptimizationInteractor();

    CheckAppHibernationInteractor checkHibernationInteractor();
}
