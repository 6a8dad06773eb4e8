/*
 * Builds the FirebaseRepository for Dagger by resolving a FirebaseDatabase and an AccountService
 * and passing both to FirebaseDBModule.getFirebaseDBUser. create() only stores the two Providers.
 * Each get() resolves both again and calls the module method again, so any sharing of the
 * repository depends on scoping outside this factory.
 */
package com.zaltevia.cinemapp.modules;

import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.firebase.FirebaseRepository;
import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class FirebaseDBModule_GetFirebaseDBUserFactory implements Factory<FirebaseRepository> {
  private final Provider<FirebaseDatabase> databaseProvider;

  private final Provider<AccountService> accountServiceProvider;

  public FirebaseDBModule_GetFirebaseDBUserFactory(Provider<FirebaseDatabase> databaseProvider,
      Provider<AccountService> accountServiceProvider) {
    this.databaseProvider = databaseProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public FirebaseRepository get() {
    return getFirebaseDBUser(databaseProvider.get(), accountServiceProvider.get());
  }

  public static FirebaseDBModule_GetFirebaseDBUserFactory create(
      Provider<FirebaseDatabase> databaseProvider, Provider<AccountService> accountServiceProvider) {
    return new FirebaseDBModule_GetFirebaseDBUserFactory(databaseProvider, accountServiceProvider);
  }

  public static FirebaseRepository getFirebaseDBUser(FirebaseDatabase database,
      AccountService accountService) {
    // A null repository from the module becomes a NullPointerException here rather than an
    // injected null.
    return Preconditions.checkNotNullFromProvides(FirebaseDBModule.INSTANCE.getFirebaseDBUser(database, accountService));
  }
}
