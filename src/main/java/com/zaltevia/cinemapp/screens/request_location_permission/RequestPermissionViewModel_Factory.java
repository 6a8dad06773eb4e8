/*
 * Builds RequestPermissionViewModel objects from three providers: a LogService, a LocationModel
 * and an AccountService. get() takes one value from each provider and passes them, in the view
 * model's constructor order, to newInstance. create wraps a set of providers in a new factory.
 * newInstance builds the view model from values the caller already has.
 */
package com.zaltevia.cinemapp.screens.request_location_permission;

import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.location.LocationModel;
import com.zaltevia.cinemapp.model.LogService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestPermissionViewModel_Factory implements Factory<RequestPermissionViewModel> {
  private final Provider<LogService> logServiceProvider;

  private final Provider<LocationModel> locationDataProvider;

  private final Provider<AccountService> accountServiceProvider;

  public RequestPermissionViewModel_Factory(Provider<LogService> logServiceProvider,
      Provider<LocationModel> locationDataProvider,
      Provider<AccountService> accountServiceProvider) {
    this.logServiceProvider = logServiceProvider;
    this.locationDataProvider = locationDataProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  /**
   * Each call asks all three providers again and returns a new view model; nothing is cached.
   */
  @Override
  public RequestPermissionViewModel get() {
    return newInstance(logServiceProvider.get(), locationDataProvider.get(), accountServiceProvider.get());
  }

  public static RequestPermissionViewModel_Factory create(
      Provider<LogService> logServiceProvider, Provider<LocationModel> locationDataProvider,
      Provider<AccountService> accountServiceProvider) {
    return new RequestPermissionViewModel_Factory(logServiceProvider, locationDataProvider, accountServiceProvider);
  }

  /**
   * The argument order follows the RequestPermissionViewModel constructor and must be kept in step
   * with it.
   */
  public static RequestPermissionViewModel newInstance(LogService logService,
      LocationModel locationData, AccountService accountService) {
    return new RequestPermissionViewModel(logService, locationData, accountService);
  }
}
