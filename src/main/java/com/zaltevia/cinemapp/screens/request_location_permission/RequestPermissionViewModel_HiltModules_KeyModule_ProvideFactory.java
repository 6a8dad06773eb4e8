/*
 * Provides the request-permission view model key as a Dagger Factory. It reads KeyModule.provide
 * and rejects a null result through checkNotNullFromProvides, which throws.
 */
package com.zaltevia.cinemapp.screens.request_location_permission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RequestPermissionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static RequestPermissionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(RequestPermissionViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holds the one shared factory. The JVM creates it when create() first refers to this class, and
   * every later call gets the same object.
   */
  private static final class InstanceHolder {
    private static final RequestPermissionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RequestPermissionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
