/*
 * Supplies a FusedLocationProviderClient for Dagger by resolving a Context and passing it to
 * LocationProvideModule.provideFuseClient. The client type matches the first constructor argument
 * of LocationModel, which LocationModel_Factory builds from a Provider of this type.
 */
package com.zaltevia.cinemapp.modules;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class LocationProvideModule_ProvideFuseClientFactory implements Factory<FusedLocationProviderClient> {
  private final Provider<Context> contextProvider;

  public LocationProvideModule_ProvideFuseClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    return provideFuseClient(contextProvider.get());
  }

  public static LocationProvideModule_ProvideFuseClientFactory create(
      Provider<Context> contextProvider) {
    return new LocationProvideModule_ProvideFuseClientFactory(contextProvider);
  }

  public static FusedLocationProviderClient provideFuseClient(Context context) {
    // Throws a NullPointerException if the module returns no client, so a null never reaches
    // LocationModel or other injection sites.
    return Preconditions.checkNotNullFromProvides(LocationProvideModule.INSTANCE.provideFuseClient(context));
  }
}
