/*
 * Keeps the locally stored subscription list through the DAO, shared as one lazily created
 * instance.
 */
package com.zaltevia.cinemapp.billing

import com.zaltevia.cinemapp.firebase.db.SubscriptionStatusDao
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class BillingLocalDataSource @Inject constructor(
    private val subscriptionStatusDao: SubscriptionStatusDao
) {

    companion object {
        /**
         * Volatile plus the second null check inside synchronized keeps concurrent callers from
         * creating two instances.
         */
        @Volatile private var INSTANCE: BillingLocalDataSource? = null

        fun getInstance(
            subscriptionStatusDao: SubscriptionStatusDao
        ): BillingLocalDataSource =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingLocalDataSource(
                    subscriptionStatusDao
                ).also { INSTANCE = it }
            }
    }

    fun getSubscriptions(): Flow<List<SubscriptionStatus>> {
        return subscriptionStatusDao.getAll()
    }

    suspend fun updateSubscriptions(subscriptions: List<SubscriptionStatus>) {
        // Replaces rather than merges: old rows are cleared before the new list is inserted.
        subscriptionStatusDao.deleteAll()
        subscriptionStatusDao.insertAll(subscriptions)
    }

    suspend fun deleteLocalUserSubscriptionsData() {
        // An empty list clears every stored row.
        updateSubscriptions(listOf())
    }
}
