/*
 * Builds CinemaDetailModel objects for injection. The constructor stores three providers, and
 * get() pulls an ApiRepository, a LogService and a Context from them. It passes these to
 * newInstance, which calls the model's constructor; create() is the static entry point used when
 * wiring this factory.
 */
package com.zaltevia.cinemapp.common.composable.model;

import android.content.Context;

import com.zaltevia.cinemapp.model.LogService;
import com.zaltevia.cinemapp.model.repository.ApiRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class CinemaDetailModel_Factory implements Factory<CinemaDetailModel> {
  private final Provider<ApiRepository> apiRepositoryProvider;

  private final Provider<LogService> logServiceProvider;

  private final Provider<Context> contextProvider;

  public CinemaDetailModel_Factory(Provider<ApiRepository> apiRepositoryProvider,
      Provider<LogService> logServiceProvider, Provider<Context> contextProvider) {
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.logServiceProvider = logServiceProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public CinemaDetailModel get() {
    // Every get() asks each provider again, so whether two models share a repository or log
    // service depends on how those providers are scoped. The argument order must match the
    // CinemaDetailModel constructor.
    return newInstance(apiRepositoryProvider.get(), logServiceProvider.get(), contextProvider.get());
  }

  public static CinemaDetailModel_Factory create(Provider<ApiRepository> apiRepositoryProvider,
      Provider<LogService> logServiceProvider, Provider<Context> contextProvider) {
    return new CinemaDetailModel_Factory(apiRepositoryProvider, logServiceProvider, contextProvider);
  }

  // Lets callers that already hold concrete dependencies build a model without going through
  // providers.
  public static CinemaDetailModel newInstance(ApiRepository apiRepository, LogService logService,
      Context context) {
    return new CinemaDetailModel(apiRepository, logService, context);
  }
}
