/*
 * Supplies BillingViewModel to Dagger from an Application provider. get() resolves the
 * Application, and newInstance passes it to the constructor.
 */
package com.zaltevia.cinemapp.billing;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillingViewModel_Factory implements Factory<BillingViewModel> {
  private final Provider<Application> applicationProvider;

  public BillingViewModel_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  /**
   * Every call builds a fresh BillingViewModel, so any reuse is up to the caller.
   */
  @Override
  public BillingViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static BillingViewModel_Factory create(Provider<Application> applicationProvider) {
    return new BillingViewModel_Factory(applicationProvider);
  }

  public static BillingViewModel newInstance(Application application) {
    return new BillingViewModel(application);
  }
}
