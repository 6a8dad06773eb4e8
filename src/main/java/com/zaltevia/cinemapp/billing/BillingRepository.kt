package com.zaltevia.cinemapp.billing

import android.util.Log
import com.android.billingclient.api.Purchase
import com.zaltevia.cinemapp.billing.BillingClientLifecycle.Companion.BASIC_PRODUCT
import com.zaltevia.cinemapp.billing.BillingClientLifecycle.Companion.FOUNDER_PRODUCT
import com.zaltevia.cinemapp.billing.BillingClientLifecycle.Companion.PREMIUM_PRODUCT
import com.zaltevia.cinemapp.firebase.db.FounderAutoRenewingFlow
import com.zaltevia.cinemapp.firebase.db.PremiumAutoRenewingFlow
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * The subscriptions as the server grants them (kept in Room) and as Play holds them on the device.
 * Device purchases are registered with the server, and the server's answers, like its pushed
 * status messages, replace the stored list.
 */
@Singleton
class BillingRepository @Inject constructor(
    val localDataSource: BillingLocalDataSource,
    private val remoteDataSource: BillingRemoteDataSource,
    private val billingClientLifecycle: BillingClientLifecycle,
    private val externalScope: CoroutineScope
) {
    /** The stored list, refreshed from the server when it is first read. */
    val subscriptions: StateFlow<List<SubscriptionStatus>> = localDataSource.getSubscriptions()
        .onStart {
            try {
                updateSubscriptionsFromNetwork(remoteDataSource.fetchSubscriptionStatus())
            } catch (e: Exception) {
                Log.e(TAG, "Failed to fetch the subscription status", e)
            }
        }
        .stateIn(externalScope, SharingStarted.Lazily, emptyList())

    /** True while a call to the subscription server is under way. */
    val loading: StateFlow<Boolean> get() = remoteDataSource.loading

    val _basicContent = MutableSharedFlow<ContentResource>(replay = 1)
    val _premiumContent = MutableSharedFlow<ContentResource>(replay = 1)
    val _founderContent = MutableSharedFlow<ContentResource>(replay = 1)
    val basicContent: Flow<ContentResource> = _basicContent
    val premiumContent: Flow<ContentResource> = _premiumContent
    val founderContent: Flow<ContentResource> = _founderContent

    /** Auto-renewing subscriptions bought on this device. */
    val hasRenewableBasic: Flow<Boolean> = AutoRenewingBaseSubscriptionFlow(billingClientLifecycle.subscriptionPurchases)
    val hasRenewablePremium: Flow<Boolean> = PremiumAutoRenewingFlow(billingClientLifecycle.subscriptionPurchases)
    val hasRenewableFounder: Flow<Boolean> = FounderAutoRenewingFlow(billingClientLifecycle.subscriptionPurchases)

    init {
        externalScope.launch { billingClientLifecycle.subscriptionPurchases.collect(PurchaseCollector(this@BillingRepository)) }
        externalScope.launch { remoteDataSource.basicContent.collect(BasicContentCollector(this@BillingRepository)) }
        externalScope.launch { remoteDataSource.premiumContent.collect(PremiumContentCollector(this@BillingRepository)) }
        externalScope.launch { remoteDataSource.founderContent.collect(FounderContentCollector(this@BillingRepository)) }
    }

    /**
     * Marks each subscription with the device's purchase of its product (token, local purchase)
     * and returns true when any of them changed.
     */
    fun updateLocalPurchaseTokens(subscriptions: List<SubscriptionStatus>, purchases: List<Purchase>): Boolean {
        var changed = false
        for (subscription in subscriptions) {
            val purchase = purchases.firstOrNull { it.products.contains(subscription.product) }
            val isLocal = purchase != null
            if (subscription.isLocalPurchase != isLocal || (purchase != null && subscription.purchaseToken != purchase.purchaseToken)) {
                subscription.isLocalPurchase = isLocal
                purchase?.let { subscription.purchaseToken = it.purchaseToken }
                changed = true
            }
        }
        return changed
    }

    suspend fun registerPurchases(purchases: List<Purchase>) {
        val registerFunctions = mapOf(
            BASIC_PRODUCT to RegisterSubscriptionFunction(this),
            PREMIUM_PRODUCT to RegisterSubscriptionFunction2(this),
            FOUNDER_PRODUCT to RegisterSubscriptionFunction3(this),
        )
        PurchaseRegistrationBlock(purchases, registerFunctions)()
            .onFailure { Log.e(TAG, "Failed to register the purchases", it) }
    }

    suspend fun registerSubscription(productId: String, purchaseToken: String): Result<Unit> = try {
        updateSubscriptionsFromNetwork(remoteDataSource.registerSubscription(productId, purchaseToken))
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /** Stores the server's list; a message without a list leaves the stored one. */
    suspend fun updateSubscriptionsFromNetwork(subscriptions: List<SubscriptionStatus>?) {
        if (subscriptions == null) return
        updateLocalPurchaseTokens(subscriptions, billingClientLifecycle.subscriptionPurchases.value)
        localDataSource.updateSubscriptions(subscriptions)
    }

    /** Registers this device's messaging token with the server, so status messages reach it. */
    fun registerInstanceId(instanceId: String) {
        externalScope.launch {
            try {
                remoteDataSource.postRegisterInstanceId(instanceId)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to register the instance id", e)
            }
        }
    }

    companion object {
        private const val TAG = "BillingRepository"
    }
}
