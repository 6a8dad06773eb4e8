/*
 * Gets a SubscriptionStatusDao from an AppDatabase through DatabaseModule.provideChannelDao.
 * Unlike the modules reached through a static INSTANCE, DatabaseModule is held as an object passed
 * into create(), and the static helper calls the provider method on that object.
 */
package com.zaltevia.cinemapp.modules;

import com.zaltevia.cinemapp.firebase.db.AppDatabase;
import com.zaltevia.cinemapp.firebase.db.SubscriptionStatusDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class DatabaseModule_ProvideChannelDaoFactory implements Factory<SubscriptionStatusDao> {
  /**
   * The same module object serves every get() call; a null here would only surface as an exception
   * when get() runs.
   */
  private final DatabaseModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public DatabaseModule_ProvideChannelDaoFactory(DatabaseModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public SubscriptionStatusDao get() {
    return provideChannelDao(module, appDatabaseProvider.get());
  }

  public static DatabaseModule_ProvideChannelDaoFactory create(DatabaseModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new DatabaseModule_ProvideChannelDaoFactory(module, appDatabaseProvider);
  }

  public static SubscriptionStatusDao provideChannelDao(DatabaseModule instance,
      AppDatabase appDatabase) {
    // A null DAO from the module is rejected with a NullPointerException before it can be
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideChannelDao(appDatabase));
  }
}
