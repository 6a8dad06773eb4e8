/*
 * Produces a Retrofit instance for Dagger by resolving an OkHttpClient and an application Context,
 * then passing both to ApiModule.provideRetrofit. create() only stores the two Providers; nothing
 * is resolved and no Retrofit is built until get() runs, and every get() repeats the module call.
 */
package com.zaltevia.cinemapp.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@SuppressWarnings("all")
public final class ApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Context> appContextProvider;

  public ApiModule_ProvideRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Context> appContextProvider) {
    this.clientProvider = clientProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(clientProvider.get(), appContextProvider.get());
  }

  public static ApiModule_ProvideRetrofitFactory create(Provider<OkHttpClient> clientProvider,
      Provider<Context> appContextProvider) {
    return new ApiModule_ProvideRetrofitFactory(clientProvider, appContextProvider);
  }

  public static Retrofit provideRetrofit(OkHttpClient client, Context appContext) {
    // Parameter order, client then Context, must match ApiModule.provideRetrofit, and a null
    // result from the module throws a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(ApiModule.INSTANCE.provideRetrofit(client, appContext));
  }
}
