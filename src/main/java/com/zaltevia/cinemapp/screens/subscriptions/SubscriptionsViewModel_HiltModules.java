/*
 * Registers SubscriptionsViewModel for Hilt. BindsModule places the instance in the ViewModel map
 * under its fully qualified class name, and KeyModule adds that same name to the key set. Renaming
 * or moving the class means both string literals must change together.
 */
package com.zaltevia.cinemapp.screens.subscriptions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SubscriptionsViewModel_HiltModules {
  private SubscriptionsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * An abstract Binds method needs no body, because Dagger uses the injected
     * SubscriptionsViewModel itself as the map value.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zaltevia.cinemapp.screens.subscriptions.SubscriptionsViewModel")
    public abstract ViewModel binds(SubscriptionsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {

      return "com.zaltevia.cinemapp.screens.subscriptions.SubscriptionsViewModel";
    }
  }
}
