package com.zaltevia.cinemapp.modules;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import javax.inject.Singleton;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/** Bindings with no kept factory: the Dagger pass of the build generates theirs. */
@Module
@InstallIn(SingletonComponent.class)
public abstract class ServiceModule {

  @Provides
  @Singleton
  public static OkHttpClient provideOkHttpClient(HttpLoggingInterceptor logging) {
    return new OkHttpClient.Builder().addInterceptor(logging).build();
  }
}
