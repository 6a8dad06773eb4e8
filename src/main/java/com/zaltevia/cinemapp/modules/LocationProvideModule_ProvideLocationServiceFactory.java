/*
 * Creates the LocationService for Dagger by giving LocationProvideModule.provideLocationService a
 * Retrofit instance resolved on each get(). It follows the same path as the CallApi factory in
 * this package, which also turns a Retrofit into a service through a module call.
 */
package com.zaltevia.cinemapp.modules;

import com.zaltevia.cinemapp.location.LocationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings("all")
public final class LocationProvideModule_ProvideLocationServiceFactory implements Factory<LocationService> {
  private final Provider<Retrofit> retrofitProvider;

  public LocationProvideModule_ProvideLocationServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public LocationService get() {
    return provideLocationService(retrofitProvider.get());
  }

  public static LocationProvideModule_ProvideLocationServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new LocationProvideModule_ProvideLocationServiceFactory(retrofitProvider);
  }

  public static LocationService provideLocationService(Retrofit retrofit) {
    // A null service from the module is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(LocationProvideModule.INSTANCE.provideLocationService(retrofit));
  }
}
