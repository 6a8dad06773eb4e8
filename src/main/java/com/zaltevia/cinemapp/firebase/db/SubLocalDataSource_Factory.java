/*
 * Builds SubLocalDataSource objects for injection from a single SubscriptionStatusDao provider.
 * get() fetches a DAO and passes it to newInstance, which calls the constructor.
 */
package com.zaltevia.cinemapp.firebase.db;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SubLocalDataSource_Factory implements Factory<SubLocalDataSource> {
  private final Provider<SubscriptionStatusDao> subscriptionStatusDaoProvider;

  public SubLocalDataSource_Factory(Provider<SubscriptionStatusDao> subscriptionStatusDaoProvider) {
    this.subscriptionStatusDaoProvider = subscriptionStatusDaoProvider;
  }

  @Override
  public SubLocalDataSource get() {
    // The provider is queried on every call, so whether data sources share one DAO depends on that
    // provider's scoping.
    return newInstance(subscriptionStatusDaoProvider.get());
  }

  public static SubLocalDataSource_Factory create(
      Provider<SubscriptionStatusDao> subscriptionStatusDaoProvider) {
    return new SubLocalDataSource_Factory(subscriptionStatusDaoProvider);
  }

  public static SubLocalDataSource newInstance(SubscriptionStatusDao subscriptionStatusDao) {
    return new SubLocalDataSource(subscriptionStatusDao);
  }
}
