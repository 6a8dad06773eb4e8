/*
 * Supplies the AuthMethodPickerLayout that configures the FirebaseUI sign-in method picker, built
 * by ApiModule.provideUiAuth from the Application. Each get() resolves the Application and runs
 * the module method again.
 */
package com.zaltevia.cinemapp.modules;

import android.app.Application;

import com.firebase.ui.auth.AuthMethodPickerLayout;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApiModule_ProvideUiAuthFactory implements Factory<AuthMethodPickerLayout> {
  private final Provider<Application> appProvider;

  public ApiModule_ProvideUiAuthFactory(Provider<Application> appProvider) {
    this.appProvider = appProvider;
  }

  @Override
  public AuthMethodPickerLayout get() {
    return provideUiAuth(appProvider.get());
  }

  public static ApiModule_ProvideUiAuthFactory create(Provider<Application> appProvider) {
    return new ApiModule_ProvideUiAuthFactory(appProvider);
  }

  public static AuthMethodPickerLayout provideUiAuth(Application app) {
    // A null layout from the module fails here with a NullPointerException rather than being
    // injected.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideUiAuth(app));
  }
}
