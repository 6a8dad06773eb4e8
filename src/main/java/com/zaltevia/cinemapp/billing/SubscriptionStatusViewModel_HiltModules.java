/*
 * Registers SubscriptionStatusViewModel with Hilt's view-model lookup in two parts: BindsModule
 * adds the instance to a map keyed by its class name, and KeyModule adds that same name to the key
 * set, so the two strings must change together.
 */
package com.zaltevia.cinemapp.billing;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SubscriptionStatusViewModel_HiltModules {
  private SubscriptionStatusViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts SubscriptionStatusViewModel into the ViewModel map under its fully qualified class name. The key
     * must match the string that KeyModule.provide returns.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel")
    public abstract ViewModel binds(SubscriptionStatusViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Static, so Dagger calls it without creating a KeyModule, whose constructor is private.
     */
    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {

      return "com.zaltevia.cinemapp.billing.SubscriptionStatusViewModel";
    }
  }
}
