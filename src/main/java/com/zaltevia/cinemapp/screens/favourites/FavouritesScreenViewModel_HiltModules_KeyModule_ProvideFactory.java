/*
 * Supplies the favourites view model key as a Dagger Factory. It delegates to KeyModule.provide
 * and passes the result through Preconditions.checkNotNullFromProvides, which throws instead of
 * passing on a null.
 */
package com.zaltevia.cinemapp.screens.favourites;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FavouritesScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FavouritesScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(FavouritesScreenViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM creates the single instance when create() first touches this holder class, and every
   * later call returns that same object.
   */
  private static final class InstanceHolder {
    private static final FavouritesScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FavouritesScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
