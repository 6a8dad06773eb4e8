package com.zaltevia.cinemapp.firebase.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.zaltevia.cinemapp.billing.SubscriptionStatus

/** The app's Room database; Room finds its generated AppDatabase_Impl by name. */
@Database(entities = [SubscriptionStatus::class], version = 6)
abstract class AppDatabase : RoomDatabase() {
    abstract fun subscriptionStatusDao(): SubscriptionStatusDao
}
