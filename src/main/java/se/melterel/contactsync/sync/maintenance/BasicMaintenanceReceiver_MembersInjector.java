/*
 * Sets the receiver's three injected fields from providers: injectMembers asks each provider for
 * an instance once per call and assigns it through a static setter. The static setters write the
 * package-visible fields directly, so they can also be applied to a receiver one at a time.
 */
package se.melterel.contactsync.sync.maintenance;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.permission.PermissionInterface;

public final class BasicMaintenanceReceiver_MembersInjector implements MembersInjector<BasicMaintenanceReceiver> {
  private final Provider<PermissionInterface> mPermissionModelProvider;

  private final Provider<JobScheduler> mJobSchedulerProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  public BasicMaintenanceReceiver_MembersInjector(
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<JobScheduler> mJobSchedulerProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    this.mPermissionModelProvider = mPermissionModelProvider;
    this.mJobSchedulerProvider = mJobSchedulerProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
  }

  /**
   * Factory equivalent to the constructor, returning the injector through the MembersInjector
   * interface.
   */
  public static MembersInjector<BasicMaintenanceReceiver> create(
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<JobScheduler> mJobSchedulerProvider,
      Provider<EventTracker> mEventTrackerProvider) {
    return new BasicMaintenanceReceiver_MembersInjector(
        mPermissionModelProvider, mJobSchedulerProvider, mEventTrackerProvider);
  }

  @Override
  public void injectMembers(BasicMaintenanceReceiver instance) {
    // Providers are queried on every call, so whether the same object comes back each time depends
    // on the provider's own scoping.
    injectMPermissionModel(instance, mPermissionModelProvider.get());
    injectMJobScheduler(instance, mJobSchedulerProvider.get());
    injectMEventTracker(instance, mEventTrackerProvider.get());
  }

  public static void injectMPermissionModel(
      BasicMaintenanceReceiver instance, PermissionInterface mPermissionModel) {
    instance.mPermissionModel = mPermissionModel;
  }

  public static void injectMJobScheduler(
      BasicMaintenanceReceiver instance, JobScheduler mJobScheduler) {
    instance.mJobScheduler = mJobScheduler;
  }

  public static void injectMEventTracker(
      BasicMaintenanceReceiver instance, EventTracker mEventTracker) {
    instance.mEventTracker = mEventTracker;
  }
}
