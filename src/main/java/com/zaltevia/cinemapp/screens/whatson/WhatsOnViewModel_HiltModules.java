/*
 * Holds two Dagger modules that register WhatsOnViewModel under its fully qualified class name.
 * BindsModule adds the view model to a string-keyed ViewModel map, and KeyModule adds the same
 * string to a key set. Both strings must match exactly for the registration to line up.
 */
package com.zaltevia.cinemapp.screens.whatson;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class WhatsOnViewModel_HiltModules {
  private WhatsOnViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel")
    public abstract ViewModel binds(WhatsOnViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zaltevia.cinemapp.screens.whatson.WhatsOnViewModel";
    }
  }
}
