/*
 * Owns one Play Billing client for the app and feeds its results into state flows that the billing
 * repository and view models read. As a lifecycle observer it connects when the owner is created
 * and disconnects when it is destroyed. Once setup reports OK it asynchronously queries details
 * for the three subscription products and the account's current subscription purchases. Purchase
 * updates from Play trigger a fresh purchase query rather than using the updated list directly, so
 * the purchase flow is replaced only with a full query result.
 */
package com.zaltevia.cinemapp.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The connection to Google Play Billing, tied to the activity's lifecycle: it connects on create,
 * then loads the three subscriptions' product details and the device's subscription purchases.
 */
@Singleton
class BillingClientLifecycle @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
    externalScope: CoroutineScope
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    private val _subscriptionPurchases = MutableStateFlow<List<Purchase>>(emptyList())

    /** The subscription purchases that Play holds for this device's account. */
    val subscriptionPurchases: StateFlow<List<Purchase>> = _subscriptionPurchases.asStateFlow()

    /**
     * Each stays null until the details query returns that product, and stays null if Play doesn't
     * return it.
     */
    val basicSubProductWithProductDetails = MutableStateFlow<ProductDetails?>(null)
    val premiumSubProductWithProductDetails = MutableStateFlow<ProductDetails?>(null)
    val founderSubProductWithProductDetails = MutableStateFlow<ProductDetails?>(null)

    /** No one-time product is sold yet, so this stays null. */
    val oneTimeProductWithProductDetails = MutableStateFlow<ProductDetails?>(null)

    /**
     * This instance is both the purchases listener and, when connecting, the setup listener, so
     * Play's results arrive in the overrides below.
     */
    private val billingClient: BillingClient = BillingClient.newBuilder(applicationContext)
        .setListener(this)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .build()

    /**
     * Skips connecting when already ready, since this singleton outlives an activity and is
     * observed again by the next one.
     */
    override fun onCreate(owner: LifecycleOwner) {
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }

    /**
     * Ends the connection when the observed activity is destroyed; a later activity's onCreate
     * connects again.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Log.d(TAG, "onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // Queries run only after a successful setup; on any other code the flows keep their last
        // values.
        if (billingResult.responseCode == BillingResponseCode.OK) {
            querySubscriptionProductDetails()
            querySubscriptionPurchases()
        }
    }

    /**
     * Nothing reconnects here; the next observing activity's onCreate starts a new connection
     * because isReady is then false.
     */
    override fun onBillingServiceDisconnected() {
        Log.d(TAG, "onBillingServiceDisconnected")
    }

    private fun querySubscriptionProductDetails() {
        // One subscription-type entry per id in PRODUCTS, so all three products go in a single
        // request.
        val products = PRODUCTS.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        billingClient.queryProductDetailsAsync(params) { result, productDetailsList ->
            if (result.responseCode == BillingResponseCode.OK) {
                for (details in productDetailsList) {
                    // Matches by id, so details may arrive in any order; an unknown id is ignored
                    // and a product Play omits keeps its previous value.
                    when (details.productId) {
                        BASIC_PRODUCT -> basicSubProductWithProductDetails.value = details
                        PREMIUM_PRODUCT -> premiumSubProductWithProductDetails.value = details
                        FOUNDER_PRODUCT -> founderSubProductWithProductDetails.value = details
                    }
                }
            }
        }
    }

    private fun querySubscriptionPurchases() {
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        // On OK the result replaces the previous list whole, an empty one included, so
        // subscriptionPurchases clears when the account holds none.
        billingClient.queryPurchasesAsync(params) { result, purchases ->
            if (result.responseCode == BillingResponseCode.OK) {
                _subscriptionPurchases.value = purchases
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}")
        // A cancelled or failed purchase, or an OK with a null list, leaves the stored purchases
        // as they are.
        if (billingResult.responseCode == BillingResponseCode.OK && purchases != null) {
            querySubscriptionPurchases()
        }
    }

    /** Starts Play's purchase screen; returns Play's response code (not OK when Play can't be reached). */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        // Only logs: the flow is launched anyway, and the returned response code tells the caller
        // whether it started.
        if (!billingClient.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }
        return billingClient.launchBillingFlow(activity, params).responseCode
    }

    companion object {
        private const val TAG = "BillingLifecycle"
        /**
         * Ids sent to Play and matched in the details callback; BillingRepository also keys its
         * registration functions by them.
         */
        const val BASIC_PRODUCT = "cinemapp_base_subscription"
        const val PREMIUM_PRODUCT = "cinemapp_premium_subscription"
        const val FOUNDER_PRODUCT = "cinemapp_founder_subscription"
        private val PRODUCTS = listOf(BASIC_PRODUCT, PREMIUM_PRODUCT, FOUNDER_PRODUCT)
    }
}
