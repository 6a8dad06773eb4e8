/*
 * Provides the ProfileImageRepository by passing the AccountService from its Provider to
 * DatabaseModule.provideProfileImageRepository on a stored module object. create() captures the
 * module and the Provider; each get() resolves the account service and calls the module method
 * once more.
 */
package com.zaltevia.cinemapp.modules;

import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.common.composable.model.ProfileImageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DatabaseModule_ProvideProfileImageRepositoryFactory implements Factory<ProfileImageRepository> {
  private final DatabaseModule module;

  private final Provider<AccountService> accountProvider;

  public DatabaseModule_ProvideProfileImageRepositoryFactory(DatabaseModule module,
      Provider<AccountService> accountProvider) {
    this.module = module;
    this.accountProvider = accountProvider;
  }

  @Override
  public ProfileImageRepository get() {
    // The module field is passed explicitly because provideProfileImageRepository is an instance
    // method, not reached through a static INSTANCE.
    return provideProfileImageRepository(module, accountProvider.get());
  }

  public static DatabaseModule_ProvideProfileImageRepositoryFactory create(DatabaseModule module,
      Provider<AccountService> accountProvider) {
    return new DatabaseModule_ProvideProfileImageRepositoryFactory(module, accountProvider);
  }

  public static ProfileImageRepository provideProfileImageRepository(DatabaseModule instance,
      AccountService account) {
    // A null repository from the module throws a NullPointerException here instead of reaching
    // callers.
    return Preconditions.checkNotNullFromProvides(instance.provideProfileImageRepository(account));
  }
}
