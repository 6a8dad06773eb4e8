/*
 * Builds SubRemoteDataSource objects for injection. It stores a ServerFunctions provider, and
 * get() fetches an instance from it and passes it to newInstance.
 */
package com.zaltevia.cinemapp.firebase.db;

import com.zaltevia.cinemapp.firebase.ServerFunctions;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SubRemoteDataSource_Factory implements Factory<SubRemoteDataSource> {
  private final Provider<ServerFunctions> serverFunctionsProvider;

  public SubRemoteDataSource_Factory(Provider<ServerFunctions> serverFunctionsProvider) {
    this.serverFunctionsProvider = serverFunctionsProvider;
  }

  @Override
  public SubRemoteDataSource get() {
    // A new data source is built on every call; only the provider's scoping decides whether
    // ServerFunctions is shared.
    return newInstance(serverFunctionsProvider.get());
  }

  public static SubRemoteDataSource_Factory create(
      Provider<ServerFunctions> serverFunctionsProvider) {
    return new SubRemoteDataSource_Factory(serverFunctionsProvider);
  }

  public static SubRemoteDataSource newInstance(ServerFunctions serverFunctions) {
    return new SubRemoteDataSource(serverFunctions);
  }
}
