package app.controller;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.CheckVersionPresenter;

/**
 * Sets UpgradeCheckActivity's mCheckVersionPresenter field from a provider, asking the provider for
 * a value on every injectMembers call.
 */
public final class UpgradeCheckActivity_MembersInjector
    implements MembersInjector<UpgradeCheckActivity> {
  /**
   * The provider is kept rather than a value, so each injection gets whatever the binding supplies
   * at that time.
   */
  private final Provider<CheckVersionPresenter> mCheckVersionPresenterProvider;

  public UpgradeCheckActivity_MembersInjector(
      Provider<CheckVersionPresenter> mCheckVersionPresenterProvider) {
    this.mCheckVersionPresenterProvider = mCheckVersionPresenterProvider;
  }

  /**
   * Static factory for the component; it does the same as the constructor.
   */
  public static MembersInjector<UpgradeCheckActivity> create(
      Provider<CheckVersionPresenter> mCheckVersionPresenterProvider) {
    return new UpgradeCheckActivity_MembersInjector(mCheckVersionPresenterProvider);
  }

  @Override
  public void injectMembers(UpgradeCheckActivity instance) {
    // The provider is asked once per call, so a recreated activity may receive a different
    // presenter unless the binding is scoped.
    injectMCheckVersionPresenter(instance, mCheckVersionPresenterProvider.get());
  }

  /**
   * Writes the field directly, so mCheckVersionPresenter must stay non-private and keep this name
   * in UpgradeCheckActivity.
   */
  public static void injectMCheckVersionPresenter(UpgradeCheckActivity instance,
      CheckVersionPresenter mCheckVersionPresenter) {
    instance.mCheckVersionPresenter = mCheckVersionPresenter;
  }
}
