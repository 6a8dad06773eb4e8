/*
 * Exposes the SubscriptionsViewModel key string to Dagger as a stateless Factory. get() delegates
 * to provide(), which calls KeyModule.provide() and passes the result through
 * checkNotNullFromProvides, so a null key would throw instead of entering the set. create()
 * returns one shared instance.
 */
package com.zaltevia.cinemapp.screens.subscriptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SubscriptionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SubscriptionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SubscriptionsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized only when create() first reads INSTANCE, and class
   * initialization runs once, so every caller receives the same object.
   */
  private static final class InstanceHolder {
    private static final SubscriptionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SubscriptionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
