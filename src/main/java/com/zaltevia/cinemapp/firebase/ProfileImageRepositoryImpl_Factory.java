/*
 * Builds ProfileImageRepositoryImpl objects for injection. Providers for FirebaseStorage,
 * FirebaseFirestore and AccountService are stored at construction; get() pulls one of each and
 * passes them to newInstance, which calls the repository constructor. create() is the static way
 * to build this factory.
 */
package com.zaltevia.cinemapp.firebase;

import com.zaltevia.cinemapp.account.AccountService;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class ProfileImageRepositoryImpl_Factory implements Factory<ProfileImageRepositoryImpl> {
  private final Provider<FirebaseStorage> storageProvider;

  private final Provider<FirebaseFirestore> dbProvider;

  private final Provider<AccountService> accountServiceProvider;

  public ProfileImageRepositoryImpl_Factory(Provider<FirebaseStorage> storageProvider,
      Provider<FirebaseFirestore> dbProvider, Provider<AccountService> accountServiceProvider) {
    this.storageProvider = storageProvider;
    this.dbProvider = dbProvider;
    this.accountServiceProvider = accountServiceProvider;
  }

  @Override
  public ProfileImageRepositoryImpl get() {
    // Each call draws fresh values from all three providers, so repository instances share
    // storage, Firestore or account objects only if those providers are scoped.
    return newInstance(storageProvider.get(), dbProvider.get(), accountServiceProvider.get());
  }

  public static ProfileImageRepositoryImpl_Factory create(Provider<FirebaseStorage> storageProvider,
      Provider<FirebaseFirestore> dbProvider, Provider<AccountService> accountServiceProvider) {
    return new ProfileImageRepositoryImpl_Factory(storageProvider, dbProvider, accountServiceProvider);
  }

  // Static so code that already holds the three dependencies can build a repository directly; the
  // order storage, Firestore, account service must match the constructor.
  public static ProfileImageRepositoryImpl newInstance(FirebaseStorage storage,
      FirebaseFirestore db, AccountService accountService) {
    return new ProfileImageRepositoryImpl(storage, db, accountService);
  }
}
