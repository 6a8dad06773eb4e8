/*
 * Builds a WhatsOnViewModel from six dependencies, each supplied through a javax.inject Provider.
 * The constructor and create() only store the providers, so nothing is fetched at construction
 * time. Each get() call asks every provider for a value, in constructor order, and hands them to
 * newInstance(), which calls the WhatsOnViewModel constructor. Whether those calls return shared
 * or fresh objects depends on the providers passed in.
 */
package com.zaltevia.cinemapp.screens.whatson;

import android.content.Context;

import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.firebase.FirebaseRepository;
import com.zaltevia.cinemapp.location.LocationModel;
import com.zaltevia.cinemapp.model.LogService;
import com.zaltevia.cinemapp.model.repository.ApiRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WhatsOnViewModel_Factory implements Factory<WhatsOnViewModel> {
  /**
   * Each provider field holds its source unresolved; the value is fetched again on every get()
   * call.
   */
  private final Provider<AccountService> accountServiceProvider;

  private final Provider<FirebaseRepository> firebaseDbProvider;

  private final Provider<ApiRepository> whatsOnProvider;

  private final Provider<LocationModel> locationDataProvider;

  private final Provider<Context> applicationProvider;

  private final Provider<LogService> logServiceProvider;

  /**
   * Stores the providers without null checks; a null provider only fails later, when get()
   * dereferences it.
   */
  public WhatsOnViewModel_Factory(Provider<AccountService> accountServiceProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<ApiRepository> whatsOnProvider, Provider<LocationModel> locationDataProvider,
      Provider<Context> applicationProvider, Provider<LogService> logServiceProvider) {
    this.accountServiceProvider = accountServiceProvider;
    this.firebaseDbProvider = firebaseDbProvider;
    this.whatsOnProvider = whatsOnProvider;
    this.locationDataProvider = locationDataProvider;
    this.applicationProvider = applicationProvider;
    this.logServiceProvider = logServiceProvider;
  }

  @Override
  public WhatsOnViewModel get() {
    // The arguments follow WhatsOnViewModel's constructor order, so reordering them would pass a
    // dependency into the wrong parameter; every call builds a new view model.
    return newInstance(accountServiceProvider.get(), firebaseDbProvider.get(), whatsOnProvider.get(), locationDataProvider.get(), applicationProvider.get(), logServiceProvider.get());
  }

  /**
   * Static entry point that wraps the constructor with the same argument order and no extra logic.
   */
  public static WhatsOnViewModel_Factory create(
      Provider<AccountService> accountServiceProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<ApiRepository> whatsOnProvider, Provider<LocationModel> locationDataProvider,
      Provider<Context> applicationProvider, Provider<LogService> logServiceProvider) {
    return new WhatsOnViewModel_Factory(accountServiceProvider, firebaseDbProvider, whatsOnProvider, locationDataProvider, applicationProvider, logServiceProvider);
  }

  /**
   * Lets a caller that already holds resolved dependencies build the view model directly, without
   * going through any Provider.
   */
  public static WhatsOnViewModel newInstance(AccountService accountService,
      FirebaseRepository firebaseDb, ApiRepository whatsOn, LocationModel locationData,
      Context application, LogService logService) {
    return new WhatsOnViewModel(accountService, firebaseDb, whatsOn, locationData, application, logService);
  }
}
