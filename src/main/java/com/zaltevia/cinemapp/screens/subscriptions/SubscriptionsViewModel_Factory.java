/*
 * Creates SubscriptionsViewModel objects from three providers held since construction. get() asks
 * each provider for a value once per call and hands the results to newInstance, which invokes the
 * view model's constructor with the account service, Firebase repository and log service, in that
 * order. The view model can also be built directly through newInstance, without providers.
 */
package com.zaltevia.cinemapp.screens.subscriptions;

import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.firebase.FirebaseRepository;
import com.zaltevia.cinemapp.model.LogService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionsViewModel_Factory implements Factory<SubscriptionsViewModel> {
  private final Provider<AccountService> accountServiceProvider;

  private final Provider<FirebaseRepository> firebaseDbProvider;

  private final Provider<LogService> logServiceProvider;

  public SubscriptionsViewModel_Factory(Provider<AccountService> accountServiceProvider,
      Provider<FirebaseRepository> firebaseDbProvider, Provider<LogService> logServiceProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.firebaseDbProvider = firebaseDbProvider;
    this.logServiceProvider = logServiceProvider;
  }

  @Override
  public SubscriptionsViewModel get() {
    // Builds a new view model on every call, because nothing is cached in this factory.
    return newInstance(accountServiceProvider.get(), firebaseDbProvider.get(), logServiceProvider.get());
  }

  /**
   * Equivalent to the constructor, with no null check on any provider.
   */
  public static SubscriptionsViewModel_Factory create(
      Provider<AccountService> accountServiceProvider,
      Provider<FirebaseRepository> firebaseDbProvider, Provider<LogService> logServiceProvider) {
    return new SubscriptionsViewModel_Factory(accountServiceProvider, firebaseDbProvider, logServiceProvider);
  }

  public static SubscriptionsViewModel newInstance(AccountService accountService,
      FirebaseRepository firebaseDb, LogService logService) {
    return new SubscriptionsViewModel(accountService, firebaseDb, logService);
  }
}
