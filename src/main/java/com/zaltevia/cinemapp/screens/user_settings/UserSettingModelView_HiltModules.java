/*
 * Registers UserSettingModelView for Hilt. BindsModule adds the instance to the ViewModel map
 * keyed by its fully qualified class name, and KeyModule adds the identical name to the key set.
 * Moving or renaming the class means both literals must change together.
 */
package com.zaltevia.cinemapp.screens.user_settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UserSettingModelView_HiltModules {
  private UserSettingModelView_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * IntoMap with the StringKey contributes one entry to a shared multibound map, and Binds uses
     * the injected UserSettingModelView as the value.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zaltevia.cinemapp.screens.user_settings.UserSettingModelView")
    public abstract ViewModel binds(UserSettingModelView vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {

      return "com.zaltevia.cinemapp.screens.user_settings.UserSettingModelView";
    }
  }
}
