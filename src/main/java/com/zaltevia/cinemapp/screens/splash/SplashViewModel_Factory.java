/*
 * Builds SplashViewModel objects for Dagger from seven providers, which the constructor or
 * create() stores in fields. Each get() call asks every provider for a value and passes all seven,
 * in constructor order, to newInstance, which calls the SplashViewModel constructor. The factory
 * keeps no state besides the provider references. Whether a provider hands back a new or a shared
 * object on each call depends on how that binding is scoped in the graph.
 */
package com.zaltevia.cinemapp.screens.splash;

import android.content.Context;

import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.billing.BillingRepository;
import com.zaltevia.cinemapp.firebase.FirebaseRepository;
import com.zaltevia.cinemapp.location.LocationModel;
import com.zaltevia.cinemapp.model.LogService;
import com.zaltevia.cinemapp.model.repository.ApiRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  /**
   * There is one provider per SplashViewModel constructor parameter, and the fields are read in
   * the same order as the arguments passed in get() and newInstance.
   */
  private final Provider<AccountService> accountServiceProvider;

  private final Provider<FirebaseRepository> firebaseDbProvider;

  private final Provider<LocationModel> locationDataProvider;

  private final Provider<ApiRepository> whatsOnProvider;

  private final Provider<BillingRepository> subscriptionRemoteProvider;

  private final Provider<Context> applicationProvider;

  private final Provider<LogService> logServiceProvider;

  public SplashViewModel_Factory(Provider<AccountService> accountServiceProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<LocationModel> locationDataProvider, Provider<ApiRepository> whatsOnProvider,
      Provider<BillingRepository> subscriptionRemoteProvider,
      Provider<Context> applicationProvider, Provider<LogService> logServiceProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.firebaseDbProvider = firebaseDbProvider;
    this.locationDataProvider = locationDataProvider;
    this.whatsOnProvider = whatsOnProvider;
    this.subscriptionRemoteProvider = subscriptionRemoteProvider;
    this.applicationProvider = applicationProvider;
    this.logServiceProvider = logServiceProvider;
  }

  @Override
  public SplashViewModel get() {
    // Providers are resolved only here, never in the constructor, so every call yields a new view
    // model and may build any dependency that is not scoped. The seven parameter types all differ,
    // so swapping two arguments fails to compile.
    return newInstance(accountServiceProvider.get(), firebaseDbProvider.get(), locationDataProvider.get(), whatsOnProvider.get(), subscriptionRemoteProvider.get(), applicationProvider.get(), logServiceProvider.get());
  }

  /**
   * Same as calling the constructor. Nothing here checks the providers for null, so a null
   * provider only fails later, when get() calls it.
   */
  public static SplashViewModel_Factory create(Provider<AccountService> accountServiceProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<LocationModel> locationDataProvider, Provider<ApiRepository> whatsOnProvider,
      Provider<BillingRepository> subscriptionRemoteProvider,
      Provider<Context> applicationProvider, Provider<LogService> logServiceProvider) {
    return new SplashViewModel_Factory(accountServiceProvider, firebaseDbProvider, locationDataProvider, whatsOnProvider, subscriptionRemoteProvider, applicationProvider, logServiceProvider);
  }

  /**
   * Passes the dependencies straight through without checks. A change to SplashViewModel's
   * constructor must be mirrored here and in get().
   */
  public static SplashViewModel newInstance(AccountService accountService,
      FirebaseRepository firebaseDb, LocationModel locationData, ApiRepository whatsOn,
      BillingRepository subscriptionRemote, Context application, LogService logService) {
    return new SplashViewModel(accountService, firebaseDb, locationData, whatsOn, subscriptionRemote, application, logService);
  }
}
