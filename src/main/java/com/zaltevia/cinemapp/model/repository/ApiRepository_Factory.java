/*
 * Builds ApiRepository objects for Dagger from a CallApi Provider and a Context Provider. create()
 * stores the Providers; get() resolves both and passes them through newInstance to the
 * ApiRepository constructor, so each call builds a new repository.
 */
package com.zaltevia.cinemapp.model.repository;

import android.content.Context;

import com.zaltevia.cinemapp.model.service.CallApi;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class ApiRepository_Factory implements Factory<ApiRepository> {
  private final Provider<CallApi> appServiceProvider;

  private final Provider<Context> applicationContextProvider;

  public ApiRepository_Factory(Provider<CallApi> appServiceProvider,
      Provider<Context> applicationContextProvider) {
    this.appServiceProvider = appServiceProvider;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public ApiRepository get() {
    return newInstance(appServiceProvider.get(), applicationContextProvider.get());
  }

  public static ApiRepository_Factory create(Provider<CallApi> appServiceProvider,
      Provider<Context> applicationContextProvider) {
    return new ApiRepository_Factory(appServiceProvider, applicationContextProvider);
  }

  /**
   * Argument order matches the ApiRepository constructor, service first and Context second, and
   * newInstance adds no null check of its own.
   */
  public static ApiRepository newInstance(CallApi appService, Context applicationContext) {
    return new ApiRepository(appService, applicationContext);
  }
}
