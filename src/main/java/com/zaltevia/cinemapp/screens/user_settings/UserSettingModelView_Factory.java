/*
 * Creates UserSettingModelView objects from five providers: FirebaseAuth, account service,
 * Firebase repository, profile image repository and log service. The constructor and create()
 * store them, and each get() call resolves all five in that order. It then hands them to
 * newInstance, which invokes the UserSettingModelView constructor. FirebaseAuth comes first here,
 * ahead of the account service, unlike the other factories, so the argument order must be kept
 * exactly.
 */
package com.zaltevia.cinemapp.screens.user_settings;

import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.common.composable.model.ProfileImageRepository;
import com.zaltevia.cinemapp.firebase.FirebaseRepository;
import com.zaltevia.cinemapp.model.LogService;
import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserSettingModelView_Factory implements Factory<UserSettingModelView> {
  private final Provider<FirebaseAuth> authProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<FirebaseRepository> firebaseDbProvider;

  /**
   * Supplies the ProfileImageRepository, the fourth constructor argument.
   */
  private final Provider<ProfileImageRepository> repoProvider;

  private final Provider<LogService> logServiceProvider;

  public UserSettingModelView_Factory(Provider<FirebaseAuth> authProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<ProfileImageRepository> repoProvider, Provider<LogService> logServiceProvider) {
    this.authProvider = authProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.firebaseDbProvider = firebaseDbProvider;
    this.repoProvider = repoProvider;
    this.logServiceProvider = logServiceProvider;
  }

  @Override
  public UserSettingModelView get() {
    // A new UserSettingModelView is built on every call, and each provider is consulted once per
    // call in field order.
    return newInstance(authProvider.get(), accountServiceProvider.get(), firebaseDbProvider.get(), repoProvider.get(), logServiceProvider.get());
  }

  /**
   * Identical to the constructor, and like it does not reject null providers.
   */
  public static UserSettingModelView_Factory create(Provider<FirebaseAuth> authProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<ProfileImageRepository> repoProvider, Provider<LogService> logServiceProvider) {
    return new UserSettingModelView_Factory(authProvider, accountServiceProvider, firebaseDbProvider, repoProvider, logServiceProvider);
  }

  /**
   * The parameter order matches the UserSettingModelView constructor, and all five types differ,
   * so a wrong order fails to compile.
   */
  public static UserSettingModelView newInstance(FirebaseAuth auth, AccountService accountService,
      FirebaseRepository firebaseDb, ProfileImageRepository repo, LogService logService) {
    return new UserSettingModelView(auth, accountService, firebaseDb, repo, logService);
  }
}
