/*
 * Binds the account and log interfaces to their implementations and provides the process-wide Room
 * database and OkHttpClient.
 */
package com.zaltevia.cinemapp.modules;

import android.content.Context;
import androidx.room.Room;
import com.zaltevia.cinemapp.account.AccountService;
import com.zaltevia.cinemapp.account.AccountServiceImpl;
import com.zaltevia.cinemapp.firebase.db.AppDatabase;
import com.zaltevia.cinemapp.model.LogService;
import com.zaltevia.cinemapp.model.LogServiceImpl;
import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.qualifiers.ApplicationContext;
import dagger.hilt.components.SingletonComponent;
import javax.inject.Singleton;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/** Bindings with no kept factory: the Dagger pass of the build generates theirs. */
@Module
@InstallIn(SingletonComponent.class)
public abstract class ServiceModule {

  /**
   * Every request for AccountService is given an AccountServiceImpl.
   */
  @Binds
  abstract AccountService bindAccountService(AccountServiceImpl impl);

  /**
   * LogService resolves to LogServiceImpl, which writes errors to the Android log.
   */
  @Binds
  abstract LogService bindLogService(LogServiceImpl impl);

  @Provides
  @Singleton
  static AppDatabase provideAppDatabase(@ApplicationContext Context context) {
    // Room opens the cinemapp.db file on first access rather than here, and the singleton scope
    // means every DAO shares this one instance.
    return Room.databaseBuilder(context, AppDatabase.class, "cinemapp.db").build();
  }

  @Provides
  @Singleton
  public static OkHttpClient provideOkHttpClient(HttpLoggingInterceptor logging) {
    // The logger is added as an application interceptor, so it sees each call once, not each
    // redirect or retry.
    return new OkHttpClient.Builder().addInterceptor(logging).build();
  }
}
