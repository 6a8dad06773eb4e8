/*
 * Creates AuthUIModelView objects for Dagger. The constructor or create() stores four providers,
 * covering the user repository, FirebaseAuth, the Firebase repository and the log service. Each
 * get() call resolves all four and forwards them in that order to newInstance, which calls the
 * AuthUIModelView constructor. No state is kept besides the provider references.
 */
package com.zaltevia.cinemapp.screens.user_settings;

import com.zaltevia.cinemapp.common.composable.model.UserRepository;
import com.zaltevia.cinemapp.firebase.FirebaseRepository;
import com.zaltevia.cinemapp.model.LogService;
import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthUIModelView_Factory implements Factory<AuthUIModelView> {
  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<FirebaseAuth> authProvider;

  private final Provider<FirebaseRepository> firebaseDbProvider;

  private final Provider<LogService> logServiceProvider;

  public AuthUIModelView_Factory(Provider<UserRepository> userRepositoryProvider,
      Provider<FirebaseAuth> authProvider, Provider<FirebaseRepository> firebaseDbProvider,
      Provider<LogService> logServiceProvider) {
    this.userRepositoryProvider = userRepositoryProvider;
    this.authProvider = authProvider;
    this.firebaseDbProvider = firebaseDbProvider;
    this.logServiceProvider = logServiceProvider;
  }

  @Override
  public AuthUIModelView get() {
    // Providers are read at call time, so a new AuthUIModelView is built on each call.
    return newInstance(userRepositoryProvider.get(), authProvider.get(), firebaseDbProvider.get(), logServiceProvider.get());
  }

  /**
   * Mirrors the constructor argument for argument and performs no null checks, so a bad provider
   * only shows up when get() runs.
   */
  public static AuthUIModelView_Factory create(
      Provider<UserRepository> userRepositoryProvider, Provider<FirebaseAuth> authProvider,
      Provider<FirebaseRepository> firebaseDbProvider, Provider<LogService> logServiceProvider) {
    return new AuthUIModelView_Factory(userRepositoryProvider, authProvider, firebaseDbProvider, logServiceProvider);
  }

  /**
   * A change to AuthUIModelView's constructor must be mirrored here, in get(), and in the provider
   * fields.
   */
  public static AuthUIModelView newInstance(UserRepository userRepository, FirebaseAuth auth,
      FirebaseRepository firebaseDb, LogService logService) {
    return new AuthUIModelView(userRepository, auth, firebaseDb, logService);
  }
}
