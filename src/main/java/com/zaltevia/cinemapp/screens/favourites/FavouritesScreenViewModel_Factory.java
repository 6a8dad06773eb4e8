/*
 * Builds FavouritesScreenViewModel objects for dependency injection from five providers: an
 * ApiRepository, a FirebaseRepository, an AccountService, a Context and a LogService. The
 * constructor stores the providers. Each get() call takes one value from every provider and passes
 * the five values to newInstance, which calls the view model constructor. create is the static way
 * to wrap a set of providers. newInstance lets a caller pass ready-made dependencies without going
 * through providers.
 */
package com.zaltevia.cinemapp.screens.favourites;

import android.content.Context;

import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.firebase.FirebaseRepository;
import com.zaltevia.cinemapp.model.LogService;
import com.zaltevia.cinemapp.model.repository.ApiRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavouritesScreenViewModel_Factory implements Factory<FavouritesScreenViewModel> {
  private final Provider<ApiRepository> whatsOnProvider;

  private final Provider<FirebaseRepository> firebaseDbProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<Context> contextProvider;

  private final Provider<LogService> logServiceProvider;

  public FavouritesScreenViewModel_Factory(Provider<ApiRepository> whatsOnProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<AccountService> accountServiceProvider, Provider<Context> contextProvider,
      Provider<LogService> logServiceProvider) {
    this.whatsOnProvider = whatsOnProvider;
    this.firebaseDbProvider = firebaseDbProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.contextProvider = contextProvider;
    this.logServiceProvider = logServiceProvider;
  }

  /**
   * Every call asks each provider again and constructs a new view model; nothing is cached here,
   * so any reuse of dependencies is up to the providers themselves.
   */
  @Override
  public FavouritesScreenViewModel get() {
    return newInstance(whatsOnProvider.get(), firebaseDbProvider.get(), accountServiceProvider.get(), contextProvider.get(), logServiceProvider.get());
  }

  public static FavouritesScreenViewModel_Factory create(Provider<ApiRepository> whatsOnProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<AccountService> accountServiceProvider, Provider<Context> contextProvider,
      Provider<LogService> logServiceProvider) {
    return new FavouritesScreenViewModel_Factory(whatsOnProvider, firebaseDbProvider, accountServiceProvider, contextProvider, logServiceProvider);
  }

  /**
   * The argument order follows the view model constructor, so a change to that constructor must
   * also be made here, in get() and in the provider fields.
   */
  public static FavouritesScreenViewModel newInstance(ApiRepository whatsOn,
      FirebaseRepository firebaseDb, AccountService accountService, Context context,
      LogService logService) {
    return new FavouritesScreenViewModel(whatsOn, firebaseDb, accountService, context, logService);
  }
}
