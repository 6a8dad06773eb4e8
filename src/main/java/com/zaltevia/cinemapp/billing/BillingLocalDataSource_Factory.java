/*
 * Supplies BillingLocalDataSource to Dagger. get() asks the SubscriptionStatusDao provider for a
 * DAO and passes it to newInstance, which calls the constructor.
 */
package com.zaltevia.cinemapp.billing;

import com.zaltevia.cinemapp.firebase.db.SubscriptionStatusDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingLocalDataSource_Factory implements Factory<BillingLocalDataSource> {
  private final Provider<SubscriptionStatusDao> subscriptionStatusDaoProvider;

  public BillingLocalDataSource_Factory(
      Provider<SubscriptionStatusDao> subscriptionStatusDaoProvider) {
    this.subscriptionStatusDaoProvider = subscriptionStatusDaoProvider;
  }

  /**
   * Each call builds a new BillingLocalDataSource, and whether the DAO is shared depends on how
   * its provider is bound.
   */
  @Override
  public BillingLocalDataSource get() {
    return newInstance(subscriptionStatusDaoProvider.get());
  }

  public static BillingLocalDataSource_Factory create(
      Provider<SubscriptionStatusDao> subscriptionStatusDaoProvider) {
    return new BillingLocalDataSource_Factory(subscriptionStatusDaoProvider);
  }

  public static BillingLocalDataSource newInstance(SubscriptionStatusDao subscriptionStatusDao) {
    return new BillingLocalDataSource(subscriptionStatusDao);
  }
}
