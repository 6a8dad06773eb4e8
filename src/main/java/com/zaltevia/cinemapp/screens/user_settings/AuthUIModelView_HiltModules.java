/*
 * Registers AuthUIModelView for Hilt. BindsModule puts the instance into the ViewModel map under
 * the class's fully qualified name, and KeyModule contributes that same name to the key set. The
 * two literal strings must remain equal for the registration to line up.
 */
package com.zaltevia.cinemapp.screens.user_settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AuthUIModelView_HiltModules {
  private AuthUIModelView_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds needs no body, because Dagger uses the injected AuthUIModelView directly as the map
     * value.
     */
    @Binds
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    @StringKey("com.zaltevia.cinemapp.screens.user_settings.AuthUIModelView")
    public abstract ViewModel binds(AuthUIModelView vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static String provide() {

      return "com.zaltevia.cinemapp.screens.user_settings.AuthUIModelView";
    }
  }
}
