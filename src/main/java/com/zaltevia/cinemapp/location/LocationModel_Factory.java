/*
 * Builds LocationModel objects for Dagger from three Providers: a fused location client, the
 * account service and an application Context. get() pulls one value from each Provider in the
 * constructor's order and hands them to newInstance, which calls the LocationModel constructor.
 * create() only wraps the Providers, so nothing is resolved until get() runs.
 */
package com.zaltevia.cinemapp.location;

import android.content.Context;

import com.zaltevia.cinemapp.account.AccountService;
import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class LocationModel_Factory implements Factory<LocationModel> {
  private final Provider<FusedLocationProviderClient> clientProvider;

  private final Provider<AccountService> accountServiceProvider;

  private final Provider<Context> appContextProvider;

  public LocationModel_Factory(Provider<FusedLocationProviderClient> clientProvider,
      Provider<AccountService> accountServiceProvider, Provider<Context> appContextProvider) {
    this.clientProvider = clientProvider;
    this.accountServiceProvider = accountServiceProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public LocationModel get() {
    // Each call resolves all three Providers again and builds a new LocationModel; any reuse of
    // the parts comes only from how the Providers themselves are scoped.
    return newInstance(clientProvider.get(), accountServiceProvider.get(), appContextProvider.get());
  }

  public static LocationModel_Factory create(
      Provider<FusedLocationProviderClient> clientProvider,
      Provider<AccountService> accountServiceProvider, Provider<Context> appContextProvider) {
    return new LocationModel_Factory(clientProvider, accountServiceProvider, appContextProvider);
  }

  public static LocationModel newInstance(FusedLocationProviderClient client,
      AccountService accountService, Context appContext) {
    return new LocationModel(client, accountService, appContext);
  }
}
