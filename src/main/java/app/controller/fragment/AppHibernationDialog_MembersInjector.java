package app.controller.fragment;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;

/**
 * Sets AppHibernationDialog's mEventTracker field from a provider, asking the provider for a value
 * on every injectMembers call.
 */
public final class AppHibernationDialog_MembersInjector
    implements MembersInjector<AppHibernationDialog> {
  /**
   * The provider is kept rather than a value, so each injection asks the binding again.
   */
  private final Provider<EventTracker> mEventTrackerProvider;

  public AppHibernationDialog_MembersInjector(Provider<EventTracker> mEventTrackerProvider) {
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  /**
   * Static factory for the component; it does the same as the constructor.
   */
  public static MembersInjector<AppHibernationDialog> create(
      Provider<EventTracker> mEventTrackerProvider) {
    return new AppHibernationDialog_MembersInjector(mEventTrackerProvider);
  }

  @Override
  public void injectMembers(AppHibernationDialog instance) {
    // There is one provider call per injection, so repeated injections may set different trackers
    // unless the binding is scoped.
    injectMEventTracker(instance, mEventTrackerProvider.get());
  }

  /**
   * Writes the field directly. mEventTracker is a Kotlin lateinit property, whose backing field
   * has the property's visibility, so it can be assigned from here.
   */
  public static void injectMEventTracker(AppHibernationDialog instance,
      EventTracker mEventTracker) {
    instance.mEventTracker = mEventTracker;
  }
}
