/*
 * Registers RequestPermissionViewModel with Hilt's view model lookup. One module binds the view
 * model into a map, and the other adds the matching key to a key set; both use the view model's
 * fully qualified class name.
 */
package com.zaltevia.cinemapp.screens.request_location_permission;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class RequestPermissionViewModel_HiltModules {
  private RequestPermissionViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key string and the one returned by KeyModule.provide must be identical; renaming or
     * moving the view model class means updating both.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zaltevia.cinemapp.screens.request_location_permission.RequestPermissionViewModel")
    public abstract ViewModel binds(RequestPermissionViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zaltevia.cinemapp.screens.request_location_permission.RequestPermissionViewModel";
    }
  }
}
