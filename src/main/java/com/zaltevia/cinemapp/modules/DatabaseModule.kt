/*
 * Provides the Room DAO taken from the AppDatabase singleton, and a profile-image repository built
 * on Firebase Storage, Firestore and the account service.
 */
package com.zaltevia.cinemapp.modules

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.zaltevia.cinemapp.account.AccountService
import com.zaltevia.cinemapp.common.composable.model.ProfileImageRepository
import com.zaltevia.cinemapp.firebase.ProfileImageRepositoryImpl
import com.zaltevia.cinemapp.firebase.db.AppDatabase
import com.zaltevia.cinemapp.firebase.db.SubscriptionStatusDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class DatabaseModule {

    /**
     * This binding has no scope, but every call delegates to the one AppDatabase that
     * ServiceModule provides.
     */
    @Provides
    fun provideChannelDao(appDatabase: AppDatabase): SubscriptionStatusDao = appDatabase.subscriptionStatusDao()

    /**
     * This binding has no scope, so each injection creates a new repository over the default
     * Storage and Firestore instances.
     */
    @Provides
    fun provideProfileImageRepository(account: AccountService): ProfileImageRepository =
        ProfileImageRepositoryImpl(FirebaseStorage.getInstance(), FirebaseFirestore.getInstance(), account)
}
