package app.controller.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;

/**
 * Sets UpgradeRequiredDialogFragment's mEventTracker field from a provider, asking the provider for
 * a value on every injectMembers call.
 */
public final class UpgradeRequiredDialogFragment_MembersInjector
    implements MembersInjector<UpgradeRequiredDialogFragment> {
  /**
   * The provider is kept rather than a value, so each injection asks the binding again.
   */
  private final Provider<EventTracker> mEventTrackerProvider;

  public UpgradeRequiredDialogFragment_MembersInjector(
      Provider<EventTracker> mEventTrackerProvider) {
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  /**
   * Static factory for the component; it does the same as the constructor.
   */
  public static MembersInjector<UpgradeRequiredDialogFragment> create(
      Provider<EventTracker> mEventTrackerProvider) {
    return new UpgradeRequiredDialogFragment_MembersInjector(mEventTrackerProvider);
  }

  @Override
  public void injectMembers(UpgradeRequiredDialogFragment instance) {
    // There is one provider call per injection, so a re-attached fragment may get a different
    // tracker unless the binding is scoped.
    injectMEventTracker(instance, mEventTrackerProvider.get());
  }

  /**
   * Writes the field directly, so mEventTracker must stay non-private and keep this name in
   * UpgradeRequiredDialogFragment.
   */
  public static void injectMEventTracker(UpgradeRequiredDialogFragment instance,
      EventTracker mEventTracker) {
    instance.mEventTracker = mEventTracker;
  }
}
