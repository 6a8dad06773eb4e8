/*
 * Builds FirebaseCallsImpl objects for injection. It keeps providers for the FirebaseDatabase and
 * the AccountService; get() fetches one of each and hands them to newInstance, which calls the
 * constructor.
 */
package com.zaltevia.cinemapp.firebase;

import com.zaltevia.cinemapp.account.AccountService;
import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class FirebaseCallsImpl_Factory implements Factory<FirebaseCallsImpl> {
  private final Provider<FirebaseDatabase> firebaseDbProvider;

  private final Provider<AccountService> accountServiceProvider;

  public FirebaseCallsImpl_Factory(Provider<FirebaseDatabase> firebaseDbProvider,
      Provider<AccountService> accountServiceProvider) {
    this.firebaseDbProvider = firebaseDbProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public FirebaseCallsImpl get() {
    // Both providers are queried on every call, so each FirebaseCallsImpl gets whatever instances
    // their scoping yields.
    return newInstance(firebaseDbProvider.get(), accountServiceProvider.get());
  }

  public static FirebaseCallsImpl_Factory create(
      Provider<FirebaseDatabase> firebaseDbProvider,
      Provider<AccountService> accountServiceProvider) {
    return new FirebaseCallsImpl_Factory(firebaseDbProvider, accountServiceProvider);
  }

  // Argument order must match the FirebaseCallsImpl constructor: the database first, then the
  // account service.
  public static FirebaseCallsImpl newInstance(FirebaseDatabase firebaseDb,
      AccountService accountService) {
    return new FirebaseCallsImpl(firebaseDb, accountService);
  }
}
