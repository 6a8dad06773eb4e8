/*
 * Assembles BillingRepository for Dagger from four providers: the local data source, the remote
 * data source, a BillingClientLifecycle and a CoroutineScope. create() only stores the providers.
 * get() resolves all four and passes them positionally to newInstance, which calls the
 * constructor.
 */
package com.zaltevia.cinemapp.billing;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class BillingRepository_Factory implements Factory<BillingRepository> {
  /**
   * The field order follows the constructor's parameter order, which newInstance relies on because
   * it passes its arguments positionally.
   */
  private final Provider<BillingLocalDataSource> localDataSourceProvider;

  private final Provider<BillingRemoteDataSource> remoteDataSourceProvider;

  private final Provider<BillingClientLifecycle> billingClientLifecycleProvider;

  private final Provider<CoroutineScope> externalScopeProvider;

  public BillingRepository_Factory(Provider<BillingLocalDataSource> localDataSourceProvider,
      Provider<BillingRemoteDataSource> remoteDataSourceProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      Provider<CoroutineScope> externalScopeProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.billingClientLifecycleProvider = billingClientLifecycleProvider;
    this.externalScopeProvider = externalScopeProvider;
  }

  @Override
  public BillingRepository get() {
    // Java evaluates arguments left to right, so the providers are asked in the order local,
    // remote, billing client, then scope, and every call yields a new repository.
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get(), billingClientLifecycleProvider.get(), externalScopeProvider.get());
  }

  public static BillingRepository_Factory create(
      Provider<BillingLocalDataSource> localDataSourceProvider,
      Provider<BillingRemoteDataSource> remoteDataSourceProvider,
      Provider<BillingClientLifecycle> billingClientLifecycleProvider,
      Provider<CoroutineScope> externalScopeProvider) {
    return new BillingRepository_Factory(localDataSourceProvider, remoteDataSourceProvider, billingClientLifecycleProvider, externalScopeProvider);
  }

  /**
   * Calls the constructor directly, for callers whose four dependencies are already resolved.
   */
  public static BillingRepository newInstance(BillingLocalDataSource localDataSource,
      BillingRemoteDataSource remoteDataSource, BillingClientLifecycle billingClientLifecycle,
      CoroutineScope externalScope) {
    return new BillingRepository(localDataSource, remoteDataSource, billingClientLifecycle, externalScope);
  }
}
