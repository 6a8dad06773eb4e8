/*
 * Exposes KeyModule.provide() as a Factory, with one stateless instance shared through a lazily
 * loaded holder class.
 */
package com.zaltevia.cinemapp.screens.whatson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WhatsOnViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static WhatsOnViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if the module method returns null.
    return Preconditions.checkNotNullFromProvides(WhatsOnViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The JVM initializes this holder, and so INSTANCE, only when create() first reads it.
   */
  private static final class InstanceHolder {
    private static final WhatsOnViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WhatsOnViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
