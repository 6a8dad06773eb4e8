/*
 * Supplies a PermissionStatus from LocationProvideModule.providePermissionStatusService, which
 * takes no inputs, so the factory holds no Providers and create() returns one shared factory.
 */
package com.zaltevia.cinemapp.modules;

import com.google.accompanist.permissions.PermissionStatus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class LocationProvideModule_ProvidePermissionStatusServiceFactory implements Factory<PermissionStatus> {
  @Override
  public PermissionStatus get() {
    return providePermissionStatusService();
  }

  public static LocationProvideModule_ProvidePermissionStatusServiceFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PermissionStatus providePermissionStatusService() {
    return Preconditions.checkNotNullFromProvides(LocationProvideModule.INSTANCE.providePermissionStatusService());
  }

  /**
   * The JVM initializes this holder on the first create() call and only once, so the single
   * factory is built lazily and then reused.
   */
  private static final class InstanceHolder {
    private static final LocationProvideModule_ProvidePermissionStatusServiceFactory INSTANCE = new LocationProvideModule_ProvidePermissionStatusServiceFactory();
  }
}
