/*
 * Produces the CallApi service by handing a Retrofit instance from its Provider to
 * ApiModule.provideMovieAppService. Each get() resolves Retrofit again and calls the module method
 * again.
 */
package com.zaltevia.cinemapp.modules;

import com.zaltevia.cinemapp.model.service.CallApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

@SuppressWarnings("all")
public final class ApiModule_ProvideMovieAppServiceFactory implements Factory<CallApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideMovieAppServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CallApi get() {
    return provideMovieAppService(retrofitProvider.get());
  }

  public static ApiModule_ProvideMovieAppServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideMovieAppServiceFactory(retrofitProvider);
  }

  public static CallApi provideMovieAppService(Retrofit retrofit) {
    // A null return from the module is rejected here with a NullPointerException instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideMovieAppService(retrofit));
  }
}
