/*
 * Exposes KeyModule's class-name string as a Factory. get() and the static provide() both return
 * it after a non-null check, and create() returns a lazily built shared instance.
 */
package com.zaltevia.cinemapp.common.composable.model;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CinemaDetailModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CinemaDetailModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from KeyModule.provide() becomes an immediate exception rather than a null entry in
    // the key set.
    return Preconditions.checkNotNullFromProvides(CinemaDetailModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final CinemaDetailModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CinemaDetailModel_HiltModules_KeyModule_ProvideFactory();
  }
}
