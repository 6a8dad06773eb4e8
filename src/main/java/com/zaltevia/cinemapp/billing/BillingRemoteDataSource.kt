/*
 * Thin pass-through from the billing layer to ServerFunctions: content flows and the loading flag
 * are exposed as they are, and each suspend method forwards one server call. Subscription-changing
 * calls return the server's resulting status list, while instance-id and transfer calls return
 * nothing.
 */
package com.zaltevia.cinemapp.billing

import com.zaltevia.cinemapp.firebase.ServerFunctions
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

class BillingRemoteDataSource @Inject constructor(
    private val serverFunctions: ServerFunctions
) {

    companion object {
        /**
         * Volatile with the inner null check stops two threads from each building an instance.
         */
        @Volatile private var INSTANCE: BillingRemoteDataSource? = null

        fun getInstance(callableFunctions: ServerFunctions): BillingRemoteDataSource =
            INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingRemoteDataSource(
                    callableFunctions
                ).also { INSTANCE = it }
            }
    }

    /**
     * Captured once at construction from ServerFunctions, unlike loading, which is re-read on each
     * access.
     */
    val basicContent = serverFunctions.basicContent

    val premiumContent = serverFunctions.premiumContent

    val founderContent = serverFunctions.founderContent

    val loading: StateFlow<Boolean>
        get() = serverFunctions.loading

    suspend fun updateBasicContent() {
        serverFunctions.updateBasicContent()
    }

    suspend fun updatePremiumContent() {
        serverFunctions.updatePremiumContent()
    }

    suspend fun updateFounderContent() {
        serverFunctions.updateFounderContent()
    }

    /**
     * Returns the server's list directly; nothing is written to local storage here.
     */
    suspend fun fetchSubscriptionStatus(): List<SubscriptionStatus> {
        return serverFunctions.fetchSubscriptionStatus()
    }

    suspend fun registerSubscription(
        product: String,
        purchaseToken: String
    ): List<SubscriptionStatus> {
        return serverFunctions.registerSubscription(product, purchaseToken)
    }

    /**
     * Result of the transfer call is discarded.
     */
    suspend fun postTransferSubscriptionSync(product: String, purchaseToken: String) {
        serverFunctions.transferSubscription(product, purchaseToken)
    }

    suspend fun postRegisterInstanceId(instanceId: String) {
        serverFunctions.registerInstanceId(instanceId)
    }

    suspend fun postUnregisterInstanceId(instanceId: String) {
        serverFunctions.unregisterInstanceId(instanceId)
    }

    suspend fun postAcknowledgeSubscription(
        product: String,
        purchaseToken: String
    ): List<SubscriptionStatus> {
        // Returns the status list the acknowledge call reports.
        return serverFunctions.acknowledgeSubscription(product, purchaseToken)
    }
}
