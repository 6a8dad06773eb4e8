/*
 * Provides the Realtime Database and the FirebaseRepository built on it, both as singletons, so
 * every consumer shares one FirebaseCallsImpl.
 */
package com.zaltevia.cinemapp.modules

import android.content.Context
import com.google.firebase.database.FirebaseDatabase
import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.firebase.FirebaseCallsImpl
import com.zaltevia.cinemapp.firebase.FirebaseRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object FirebaseDBModule {

    /**
     * Returns the Realtime Database instance of the default Firebase app.
     */
    @Provides
    @Singleton
    fun provideRealtimeDatabase(@ApplicationContext context: Context): FirebaseDatabase =
        FirebaseDatabase.getInstance()

    /**
     * Built once per process from the singleton database and the injected AccountService.
     */
    @Provides
    @Singleton
    fun getFirebaseDBUser(database: FirebaseDatabase, accountService: AccountService): FirebaseRepository =
        FirebaseCallsImpl(database, accountService)
}
