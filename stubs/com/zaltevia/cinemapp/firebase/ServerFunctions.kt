// Stand-in for the subscription backend (server functions that can't be had here): it answers unpaid.
package com.zaltevia.cinemapp.firebase

import com.zaltevia.cinemapp.billing.ContentResource
import com.zaltevia.cinemapp.billing.SubscriptionStatus
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * No server can check a purchase token here, so nothing registered becomes entitled: the server's
 * list holds only the subscriptions a test grants itself through [granted].
 */
@Singleton
class ServerFunctions @Inject constructor() {
    val basicContent: Flow<ContentResource> = MutableSharedFlow()
    val premiumContent: Flow<ContentResource> = MutableSharedFlow()
    val founderContent: Flow<ContentResource> = MutableSharedFlow()
    val loading: StateFlow<Boolean> = MutableStateFlow(false)

    suspend fun updateBasicContent() {}
    suspend fun updatePremiumContent() {}
    suspend fun updateFounderContent() {}

    suspend fun fetchSubscriptionStatus(): List<SubscriptionStatus> = granted.toList()

    suspend fun registerSubscription(product: String, purchaseToken: String): List<SubscriptionStatus> = granted.toList()

    suspend fun transferSubscription(product: String, purchaseToken: String) {}

    suspend fun registerInstanceId(instanceId: String) {
        instanceIds += instanceId
    }

    suspend fun unregisterInstanceId(instanceId: String) {
        instanceIds -= instanceId
    }

    suspend fun acknowledgeSubscription(product: String, purchaseToken: String): List<SubscriptionStatus> = granted.toList()

    companion object {
        /** The subscriptions the server grants; empty (unpaid) unless a test adds one. */
        val granted = mutableListOf<SubscriptionStatus>()
        val instanceIds = mutableSetOf<String>()
    }
}
