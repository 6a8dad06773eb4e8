/*
 * Obtains a FirebaseDatabase through FirebaseDBModule.provideRealtimeDatabase, giving it a Context
 * resolved from the Provider on every get(). The module's static INSTANCE is used, so no module
 * object is stored here.
 */
package com.zaltevia.cinemapp.modules;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class FirebaseDBModule_ProvideRealtimeDatabaseFactory implements Factory<FirebaseDatabase> {
  private final Provider<Context> contextProvider;

  public FirebaseDBModule_ProvideRealtimeDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseDatabase get() {
    return provideRealtimeDatabase(contextProvider.get());
  }

  public static FirebaseDBModule_ProvideRealtimeDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new FirebaseDBModule_ProvideRealtimeDatabaseFactory(contextProvider);
  }

  public static FirebaseDatabase provideRealtimeDatabase(Context context) {
    // checkNotNullFromProvides turns a null database from the module into a NullPointerException
    // at injection time.
    return Preconditions.checkNotNullFromProvides(FirebaseDBModule.INSTANCE.provideRealtimeDatabase(context));
  }
}
