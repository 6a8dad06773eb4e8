/*
 * Gives Dagger the UserSettingModelView key string through a stateless Factory. get() calls
 * provide(), which wraps KeyModule.provide() in checkNotNullFromProvides, so a null key would
 * throw rather than be added. create() returns one shared instance.
 */
package com.zaltevia.cinemapp.screens.user_settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserSettingModelView_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static UserSettingModelView_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(UserSettingModelView_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class runs its initializer once, on first access from create(), so INSTANCE is
   * built lazily and shared by every caller.
   */
  private static final class InstanceHolder {
    private static final UserSettingModelView_HiltModules_KeyModule_ProvideFactory INSTANCE = new UserSettingModelView_HiltModules_KeyModule_ProvideFactory();
  }
}
