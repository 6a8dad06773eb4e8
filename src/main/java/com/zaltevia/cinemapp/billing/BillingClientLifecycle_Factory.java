/*
 * Builds BillingClientLifecycle for Dagger. The factory stores providers for the application
 * Context and a CoroutineScope, and each get() pulls one value from each provider and passes both
 * to newInstance, which calls the constructor.
 */
package com.zaltevia.cinemapp.billing;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class BillingClientLifecycle_Factory implements Factory<BillingClientLifecycle> {
  /**
   * Only providers are stored here, so the dependencies are resolved when get() runs rather than
   * when the factory is created.
   */
  private final Provider<Context> applicationContextProvider;

  private final Provider<CoroutineScope> externalScopeProvider;

  public BillingClientLifecycle_Factory(Provider<Context> applicationContextProvider,
      Provider<CoroutineScope> externalScopeProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.externalScopeProvider = externalScopeProvider;
  }

  @Override
  public BillingClientLifecycle get() {
    return newInstance(applicationContextProvider.get(), externalScopeProvider.get());
  }

  /**
   * Wraps the given providers without calling either one.
   */
  public static BillingClientLifecycle_Factory create(
      Provider<Context> applicationContextProvider,
      Provider<CoroutineScope> externalScopeProvider) {
    return new BillingClientLifecycle_Factory(applicationContextProvider, externalScopeProvider);
  }

  /**
   * Calls the constructor directly, for callers that already hold both values.
   */
  public static BillingClientLifecycle newInstance(Context applicationContext,
      CoroutineScope externalScope) {
    return new BillingClientLifecycle(applicationContext, externalScope);
  }
}
