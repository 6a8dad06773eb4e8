/*
 * Supplies BillingRemoteDataSource to Dagger. get() asks the ServerFunctions provider for a value
 * and hands it to newInstance, which calls the constructor.
 */
package com.zaltevia.cinemapp.billing;

import com.zaltevia.cinemapp.firebase.ServerFunctions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingRemoteDataSource_Factory implements Factory<BillingRemoteDataSource> {
  private final Provider<ServerFunctions> serverFunctionsProvider;

  public BillingRemoteDataSource_Factory(Provider<ServerFunctions> serverFunctionsProvider) {
    this.serverFunctionsProvider = serverFunctionsProvider;
  }

  @Override
  public BillingRemoteDataSource get() {
    return newInstance(serverFunctionsProvider.get());
  }

  public static BillingRemoteDataSource_Factory create(
      Provider<ServerFunctions> serverFunctionsProvider) {
    return new BillingRemoteDataSource_Factory(serverFunctionsProvider);
  }

  /**
   * Skips the providers for callers that already hold a ServerFunctions.
   */
  public static BillingRemoteDataSource newInstance(ServerFunctions serverFunctions) {
    return new BillingRemoteDataSource(serverFunctions);
  }
}
