/*
 * Supplies the AuthUIModelView key string to Dagger as a stateless Factory. Both get() and the
 * static provide() return KeyModule.provide(), checked by checkNotNullFromProvides so a null
 * result throws. create() always returns the single instance from InstanceHolder.
 */
package com.zaltevia.cinemapp.screens.user_settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthUIModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static AuthUIModelView_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(AuthUIModelView_HiltModules.KeyModule.provide());
  }

  /**
   * INSTANCE is created when the holder class first initializes, on the first create() call, and
   * is shared from then on.
   */
  private static final class InstanceHolder {
    private static final AuthUIModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new AuthUIModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
