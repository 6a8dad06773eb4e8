/*
 * Exposes the movie details view model key as a Dagger Factory. get() and provide() both read
 * KeyModule.provide, and checkNotNullFromProvides throws if that returns null.
 */
package com.zaltevia.cinemapp.screens.moviedetails;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MovieDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static MovieDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(MovieDetailsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazily created singleton: the JVM initializes this holder on the first create() call, so all
   * callers share one factory object.
   */
  private static final class InstanceHolder {
    private static final MovieDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MovieDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
