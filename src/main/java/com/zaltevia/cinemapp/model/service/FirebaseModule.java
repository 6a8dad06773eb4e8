package com.zaltevia.cinemapp.model.service;

import com.google.firebase.auth.FirebaseAuth;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/** Firebase's clients for the graph (in Java, so that the build's Dagger pass makes its factories). */
@Module
@InstallIn(SingletonComponent.class)
public final class FirebaseModule {
  private FirebaseModule() {
  }

  @Provides
  static FirebaseAuth provideFirebaseAuth() {
    return FirebaseAuth.getInstance();
  }
}
