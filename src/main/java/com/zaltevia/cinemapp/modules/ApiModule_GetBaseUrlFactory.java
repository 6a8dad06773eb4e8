/*
 * Exposes ApiModule.getBaseUrl, which reads a base URL with the help of a PreferenceManager, as a
 * Dagger Factory. The module method takes a Continuation and returns Object, the shape of a Kotlin
 * suspend function called from Java. So get() may yield either the URL string or the coroutine
 * suspension marker rather than a plain String, and callers must handle both.
 */
package com.zaltevia.cinemapp.modules;

import androidx.preference.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.coroutines.Continuation;

@SuppressWarnings("all")
public final class ApiModule_GetBaseUrlFactory implements Factory<Object> {
  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<Continuation<? super String>> continuationProvider;

  public ApiModule_GetBaseUrlFactory(Provider<PreferenceManager> preferenceManagerProvider,
      Provider<Continuation<? super String>> continuationProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.continuationProvider = continuationProvider;
  }

  @Override
  public Object get() {
    return getBaseUrl(preferenceManagerProvider.get(), continuationProvider.get());
  }

  public static ApiModule_GetBaseUrlFactory create(
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<Continuation<? super String>> continuationProvider) {
    return new ApiModule_GetBaseUrlFactory(preferenceManagerProvider, continuationProvider);
  }

  /**
   * Unlike the other provider factories in this package, this path applies no Preconditions null
   * check to the result.
   */
  public static Object getBaseUrl(PreferenceManager preferenceManager,
      Continuation<? super String> continuation) {
    return ApiModule.INSTANCE.getBaseUrl(preferenceManager, continuation);
  }
}
