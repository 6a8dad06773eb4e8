/*
 * Registers FavouritesScreenViewModel with Hilt's view model lookup through two Dagger modules
 * that share one key, the view model's fully qualified class name.
 */
package com.zaltevia.cinemapp.screens.favourites;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class FavouritesScreenViewModel_HiltModules {
  private FavouritesScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts the injected view model into the ViewModel map under the class-name key; this string
     * and the one returned by KeyModule.provide must stay identical or lookup by that key fails.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zaltevia.cinemapp.screens.favourites.FavouritesScreenViewModel")
    public abstract ViewModel binds(FavouritesScreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zaltevia.cinemapp.screens.favourites.FavouritesScreenViewModel";
    }
  }
}
