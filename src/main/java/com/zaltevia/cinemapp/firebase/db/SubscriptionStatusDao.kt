/*
 * Declares reading all subscription statuses as a flow, inserting a list of them in one suspending
 * call, and deleting them all.
 */
package com.zaltevia.cinemapp.firebase.db

import com.zaltevia.cinemapp.billing.SubscriptionStatus
import kotlinx.coroutines.flow.Flow

interface SubscriptionStatusDao {
    fun getAll(): Flow<List<SubscriptionStatus>>

    suspend fun insertAll(subscriptions: List<SubscriptionStatus>)

    suspend fun deleteAll()
}
