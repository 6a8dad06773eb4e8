/*
 * Builds SubRepository objects for injection. The factory stores four providers: billing local and
 * remote data sources, the billing client lifecycle and a CoroutineScope. get() pulls one value
 * from each and passes all four to newInstance, which calls the SubRepository constructor;
 * create() is the static way to build the factory.
 */
package com.zaltevia.cinemapp.firebase.db;

import com.zaltevia.cinemapp.billing.BillingClientLifecycle;
import com.zaltevia.cinemapp.billing.BillingLocalDataSource;
import com.zaltevia.cinemapp.billing.BillingRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SubRepository_Factory implements Factory<SubRepository> {
  private final Provider<BillingLocalDataSource> localDataSourceProvider;

  private final Provider<BillingRemoteDataSource> remoteDataSourceProvider;

  private final Provider<BillingClientLifecycle> billingClientLifecycleProvider;

  // Provider for the CoroutineScope handed to the repository as its external scope.
  private final Provider<CoroutineScope> externalScopeProvider;

  public SubRepository_Factory(Provider<BillingLocalDataSource> localDataSourceProvider,
      Provider<BillingRemoteDataSource> remoteDataSourceProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      Provider<CoroutineScope> externalScopeProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.billingClientLifecycleProvider = billingClientLifecycleProvider;
    this.externalScopeProvider = externalScopeProvider;
  }

  @Override
  public SubRepository get() {
    // All four providers are asked on every call, in the order local, remote, lifecycle, scope;
    // each repository shares a dependency with others only if the matching provider is scoped.
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get(), billingClientLifecycleProvider.get(), externalScopeProvider.get());
  }

  public static SubRepository_Factory create(
      Provider<BillingLocalDataSource> localDataSourceProvider,
      Provider<BillingRemoteDataSource> remoteDataSourceProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      Provider<CoroutineScope> externalScopeProvider) {
    return new SubRepository_Factory(localDataSourceProvider, remoteDataSourceProvider, billingClientLifecycleProvider, externalScopeProvider);
  }

  // Static so callers holding the four dependencies can build a repository directly; the parameter
  // order must match the SubRepository constructor exactly, since two of the types are distinct
  // data sources that could be swapped by mistake.
  public static SubRepository newInstance(BillingLocalDataSource localDataSource,
      BillingRemoteDataSource remoteDataSource, BillingClientLifecycle billingClientLifecycle,
      CoroutineScope externalScope) {
    return new SubRepository(localDataSource, remoteDataSource, billingClientLifecycle, externalScope);
  }
}
