/*
 * Registers CinemaDetailModel with Hilt's ViewModel lookup through two modules. BindsModule puts
 * the model into a ViewModel map keyed by its class name, and KeyModule adds the same name to a
 * key set.
 */
package com.zaltevia.cinemapp.common.composable.model;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class CinemaDetailModel_HiltModules {
  private CinemaDetailModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key here and the string KeyModule returns are identical; keep both in step if the
     * class is moved or renamed.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zaltevia.cinemapp.common.composable.model.CinemaDetailModel")
    public abstract ViewModel binds(CinemaDetailModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {
      return "com.zaltevia.cinemapp.common.composable.model.CinemaDetailModel";
    }
  }
}
