/*
 * Builds MovieDetailsViewModel objects for dependency injection from five stored providers: an
 * ApiRepository, a FirebaseRepository, an AccountService, a Context and a LogService. Calls run
 * create, then the constructor, then get() once for each view model needed. get() takes one value
 * from each provider in a fixed order and hands them to newInstance, which calls the view model
 * constructor directly. newInstance can also be called alone when the five dependencies are
 * already available, with no providers involved.
 */
package com.zaltevia.cinemapp.screens.moviedetails;

import android.content.Context;

import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.firebase.FirebaseRepository;
import com.zaltevia.cinemapp.model.LogService;
import com.zaltevia.cinemapp.model.repository.ApiRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MovieDetailsViewModel_Factory implements Factory<MovieDetailsViewModel> {
  private final Provider<ApiRepository> movieScheduledFutureProvider;

  private final Provider<FirebaseRepository> firebaseDbProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<Context> applicationContextProvider;

  private final Provider<LogService> logServiceProvider;

  public MovieDetailsViewModel_Factory(Provider<ApiRepository> movieScheduledFutureProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<Context> applicationContextProvider, Provider<LogService> logServiceProvider) {
    this.movieScheduledFutureProvider = movieScheduledFutureProvider;
    this.firebaseDbProvider = firebaseDbProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.applicationContextProvider = applicationContextProvider;
    this.logServiceProvider = logServiceProvider;
  }

  /**
   * No instance is kept between calls; each call constructs a new view model and asks all five
   * providers again.
   */
  @Override
  public MovieDetailsViewModel get() {
    return newInstance(movieScheduledFutureProvider.get(), firebaseDbProvider.get(), accountServiceProvider.get(), applicationContextProvider.get(), logServiceProvider.get());
  }

  public static MovieDetailsViewModel_Factory create(
      Provider<ApiRepository> movieScheduledFutureProvider,
      Provider<FirebaseRepository> firebaseDbProvider,
      Provider<AccountService> accountServiceProvider,
      Provider<Context> applicationContextProvider, Provider<LogService> logServiceProvider) {
    return new MovieDetailsViewModel_Factory(movieScheduledFutureProvider, firebaseDbProvider, accountServiceProvider, applicationContextProvider, logServiceProvider);
  }

  /**
   * The parameters match the MovieDetailsViewModel constructor one for one and in the same order;
   * if that constructor changes, this method, get() and the fields must change with it.
   */
  public static MovieDetailsViewModel newInstance(ApiRepository movieScheduledFuture,
      FirebaseRepository firebaseDb, AccountService accountService, Context applicationContext,
      LogService logService) {
    return new MovieDetailsViewModel(movieScheduledFuture, firebaseDb, accountService, applicationContext, logService);
  }
}
