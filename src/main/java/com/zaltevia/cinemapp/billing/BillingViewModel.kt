package com.zaltevia.cinemapp.billing

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails
import com.android.billingclient.api.Purchase
import com.zaltevia.cinemapp.CinemAppHiltApp
import javax.inject.Inject

/**
 * Turns purchase and Play Store navigation requests into one-shot events. Its state is read from
 * the app-wide billing lifecycle and repository.
 */
class BillingViewModel @Inject constructor(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Event to open Play Store billing flow for a specific id.
     */
    val buyEvent: SingleLiveEvent<BillingFlowParams> = SingleLiveEvent()

    /**
     * Event to navigate to the Google Play Store Subscriptions page, optionally for a given product.
     */
    val openPlayStoreSubscriptionsEvent: SingleLiveEvent<String> = SingleLiveEvent()

    /**
     * The cast requires the Application to be CinemAppHiltApp, otherwise construction throws
     * ClassCastException.
     */
    private val app = (application as CinemAppHiltApp)
    private val repository: BillingRepository = app.repository
    private val purchases = app.billingClientLifecycle.subscriptionPurchases
    private val premiumSubProductWithProductDetails = app.billingClientLifecycle.premiumSubProductWithProductDetails
    private val founderSubProductWithProductDetails = app.billingClientLifecycle.founderSubProductWithProductDetails
    private val basicSubProductWithProductDetails = app.billingClientLifecycle.basicSubProductWithProductDetails
    private val oneTimeProductWithProductDetails = app.billingClientLifecycle.oneTimeProductWithProductDetails
    private val subscriptions = app.repository.subscriptions

    fun openPlayStoreSubscriptions() {
        // Each check reads purchases.value separately.
        val hasBasic = deviceHasGooglePlaySubscription(purchases.value, "cinemapp_base_subscription")
        val hasPremium = deviceHasGooglePlaySubscription(purchases.value, "cinemapp_premium_subscription")
        val hasFounder = deviceHasGooglePlaySubscription(purchases.value, "cinemapp_founder_subscription")
        Log.d(TAG, "hasBasic: $hasBasic, hasPremium: $hasPremium, hasFounder: $hasFounder")

        // A page for a specific product opens only when exactly one of the three is owned on the
        // device.
        if (hasBasic && !hasPremium && !hasFounder) {
            // Check basic first; we are clear to go to the Subscriptions page of basic subscription.
            openPlayStoreSubscriptionsEvent.postValue("cinemapp_base_subscription")
        } else if (!hasBasic && hasPremium && !hasFounder) {
            // Check Premium next; we are clear to go to the Subscriptions page of Premium subscription.
            openPlayStoreSubscriptionsEvent.postValue("cinemapp_premium_subscription")
        } else if (!hasBasic && !hasPremium && hasFounder) {
            // Check Founder; we are clear to go to the Subscriptions page of Founder subscription.
            openPlayStoreSubscriptionsEvent.postValue("cinemapp_founder_subscription")
        } else {
            // No Google Play subscription was found on the device; or many are found on the device.
            // Go to the generic subscriptions page on Google Play, and let the user figure it out.
            openPlayStoreSubscriptionsEvent.call()
        }
    }

    fun openSubscriptionPageOnGooglePlay() {
        val currentSubscriptions = subscriptions.value

        // Uses server records, not device purchases. The check order is premium, base, then
        // founder, and the first match wins. Nothing is posted when none match.
        if (serverHasSubscription(currentSubscriptions, "cinemapp_premium_subscription")) {
            openProductPlayStoreSubscriptions("cinemapp_premium_subscription")
        } else if (serverHasSubscription(currentSubscriptions, "cinemapp_base_subscription")) {
            openProductPlayStoreSubscriptions("cinemapp_base_subscription")
        } else if (serverHasSubscription(currentSubscriptions, "cinemapp_founder_subscription")) {
            openProductPlayStoreSubscriptions("cinemapp_founder_subscription")
        }
    }

    /**
     * Requests the Play Store subscriptions page for the given product.
     */
    private fun openProductPlayStoreSubscriptions(productId: String) {
        openPlayStoreSubscriptionsEvent.postValue(productId)
    }


    /**
     * Returns the offer token of the offer with the lowest pricing phase.
     */
    private fun leastPricedOfferToken(
        offerDetails: List<SubscriptionOfferDetails>
    ): String {
        // Stays empty when the list is empty or when no phase costs less than Int.MAX_VALUE
        // micros, which is about 2147 currency units.
        var offerToken = String()
        var leastPricedOffer: SubscriptionOfferDetails
        var lowestPrice = Int.MAX_VALUE

        if (!offerDetails.isNullOrEmpty()) {
            for (offer in offerDetails) {
                for (price in offer.pricingPhases.pricingPhaseList) {
                    // Each pricing phase is compared, so an offer that has a free phase wins. For
                    // example, offer A with phases [0, 4990000] beats offer B with [3990000]. On a
                    // tie the earlier offer is kept, because the test is strictly less than.
                    if (price.priceAmountMicros < lowestPrice) {
                        lowestPrice = price.priceAmountMicros.toInt()
                        leastPricedOffer = offer
                        offerToken = leastPricedOffer.offerToken
                    }
                }
            }
        }
        return offerToken
    }

    /**
     * Retrieve all the eligible offers for a base plan that carry the given tag
     */
    private fun retrieveEligibleOffers(
        offerDetails: List<SubscriptionOfferDetails>,
        planPrefix: String
    ): List<SubscriptionOfferDetails> {
        val eligibleOffers = emptyList<SubscriptionOfferDetails>().toMutableList()
        // Matches the whole tag against each offer's tag list and keeps the original order. The
        // result is empty when no offer carries the tag.
        offerDetails.forEach { offer ->
            if (offer.offerTags.contains(planPrefix)) {
                eligibleOffers.add(offer)
            }
        }
        return eligibleOffers
    }

    /**
     * Creates the billing params and launches the Billing Flow for the given ProductDetails.
     */
    fun buyBasePlans(tag: String, product: String, upDowngrade: Boolean) {
        // Compares the server record with the device purchase for the same product before buying.
        val isProductServer = serverHasSubscription(subscriptions.value, product)
        val isProductDevice = deviceHasGooglePlaySubscription(purchases.value, product)

        Log.d(
            "Billing",
            "$product - isProductOnServer: $isProductServer, " +
                    "isProductOnDevice: $isProductDevice"
        )
        // Only the server-without-device case returns. Both device cases, and the case where
        // neither side has the product, go on to build a purchase.
        if (isProductDevice && isProductServer) {
            // Local: Active entitlement, Server: Active subscription
            Log.d("Billing", "User is trying to top up prepaid subscription: $product. ")
        } else if (isProductDevice && !isProductServer) {
            // Local: Active entitlement, Server: No subscription
            // This can happen if there is an error when registering the purchase token with the
            // server, or if the user converts the product from one base plan to another.
            Log.d(
                "Billing",
                "The Google Play Billing Library APIs indicate that" +
                        "this Product is already owned, but the purchase token is not registered" +
                        " with the server. There might be an issue registering the purchase " +
                        "token, but it could also be that the user is converting the same " +
                        "product from one base plan to another. For example, converting from a " +
                        "monthly base plan to an annual base plan, or converting from a prepaid " +
                        "base plan to a monthly base plan. "
            )
        } else if (!isProductDevice && isProductServer) {
            // Local: No entitlement, Server: Active subscription
            // The purchase may belong to a different Google account.
            Log.w(
                "Billing", "WHOA! The server says that the user already owns this " +
                        "item: $product. This could be from another Google account. You " +
                        "should warn the user that they are trying to buy something from Google " +
                        "Play that they might already have access to from another purchase, " +
                        "possibly from a different Google account on another device.\n" +
                        "You can choose to block this purchase.\n" +
                        "If you are able to cancel the existing subscription on the server, you " +
                        "should allow the user to subscribe with Google Play, and then cancel " +
                        "the subscription after this new subscription is complete. This will " +
                        "allow the user to seamlessly transition their payment method from an " +
                        "existing payment method to this Google Play account."
            )
            return
        }

        // The ProductDetails are populated by the BillingClientLifecycle.
        val basicProductDetails = basicSubProductWithProductDetails.value
        // All three product details must be loaded even when only one product is bought. Any null
        // aborts before an event is posted.
        if (basicProductDetails == null) {
            Log.e(TAG, "Could not find Basic product details.")
            return
        }

        //Basic
        val basicPlanOffers: List<SubscriptionOfferDetails>? = basicProductDetails.subscriptionOfferDetails?.let {
            retrieveEligibleOffers(
                offerDetails = it,
                planPrefix = tag
            )
        }

        val premiumProductDetails = premiumSubProductWithProductDetails.value
        if (premiumProductDetails == null) {
            Log.e(TAG, "Could not find Premium product details.")
            return
        }

        //Premium
        val premiumPlanOffers: List<SubscriptionOfferDetails>? = premiumProductDetails.subscriptionOfferDetails?.let {
            retrieveEligibleOffers(
                offerDetails = it,
                planPrefix = tag
            )
        }

        val founderProductDetails = founderSubProductWithProductDetails.value
        if (founderProductDetails == null) {
            Log.e(TAG, "Could not find Founder product details.")
            return
        }

        val founderPlanOffers: List<SubscriptionOfferDetails>? = founderProductDetails.subscriptionOfferDetails?.let {
            retrieveEligibleOffers(
                offerDetails = it,
                planPrefix = tag
            )
        }

        // An unknown product id posts no event.
        when (product) {
            "cinemapp_base_subscription" -> {
                // The token comes from the cheapest offer among the offers tagged with tag.
                val offerToken = basicPlanOffers?.let { leastPricedOfferToken(it) }
                launchFlow(upDowngrade, offerToken ?: "", basicProductDetails)
            }

            "cinemapp_premium_subscription" -> {
                val offerToken = premiumPlanOffers?.let { leastPricedOfferToken(it) }
                launchFlow(upDowngrade, offerToken ?: "", premiumProductDetails)
            }

            "cinemapp_founder_subscription" -> {
                val offerToken = founderPlanOffers?.let { leastPricedOfferToken(it) }
                launchFlow(upDowngrade, offerToken ?: "", founderProductDetails)
            }

            else -> {}
        }
    }

    /**
     * Creates the billing params and launches the Billing Flow for the given ProductDetails.
     */
    fun buyOneTimeProduct() {
        val productDetails = oneTimeProductWithProductDetails.value
        if (productDetails == null) {
            Log.e(TAG, "Could not find ProductDetails to make purchase.")
            return
        }

        // OneTime Product is simple, no special offers involved.
        val billingParams =
            BillingFlowParams.newBuilder().setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                )
            ).build()

        buyEvent.postValue(billingParams)
    }

    private fun launchFlow(
        entitlement: Boolean,
        offerToken: String?,
        currentProductDetails: ProductDetails
    ) {
        // Get subscription, all three are subscription so use any.
        val purchaseList = purchases.value

        // Counts purchases that hold any of the three subscription ids. More than one means the
        // old token would be ambiguous, so no event is posted.
        val purchaseCount = purchaseList.count { purchase ->
            purchase.products.contains("cinemapp_base_subscription")
                    || purchase.products.contains("cinemapp_premium_subscription")
                    || purchase.products.contains("cinemapp_founder_subscription")
        }

        // More than one subscription purchase on the device: don't start a purchase flow.
        if (purchaseCount > 1) {
            Log.e(TAG, "There are more than one subscription purchases on the device.")
            return
        }

        // Get subscription token
        val subscriptionToken = purchases.value
            .filter { purchase ->
                purchase.products.contains("cinemapp_base_subscription")
                        || purchase.products.contains("cinemapp_premium_subscription")
                        || purchase.products.contains("cinemapp_founder_subscription")
            }
            .firstOrNull { purchase ->
                purchase.purchaseToken.isNotEmpty() // Return first element that is not an empty string
            }?.purchaseToken ?: "" // assign the first element or empty if none

        // Generate Billing params for the current flow.
        val different = entitlement
        // When entitlement is true, the flow replaces the existing purchase. When it is false, the
        // flow buys the plan as a new subscription.
        val billingParams =
            if (different) {
                upDowngradeBillingFlowParamsBuilder(
                    productDetails = currentProductDetails,
                    offerToken = offerToken,
                    oldSubscriptionToken = subscriptionToken
                )
            } else {
                billingFlowParamsBuilder(
                    productDetails = currentProductDetails,
                    offerToken = offerToken
                )
            }
        // postValue lets this run off the main thread. If several values are posted before
        // delivery, only the last one reaches observers.
        buyEvent.postValue(billingParams)
    }

    /**
     * Creates and returns the billing params for a subscription offer.
     */
    private fun billingFlowParamsBuilder(
        productDetails: ProductDetails,
        offerToken: String?
    ): BillingFlowParams {
        return BillingFlowParams.newBuilder().setProductDetailsParamsList(
            listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken.toString())
                    .build()
            )
        ).build()
    }

    /**
     * Creates and returns the billing Up or Downgrade params for billing a subscription.
     */
    private fun upDowngradeBillingFlowParamsBuilder(
        productDetails: ProductDetails,
        offerToken: String?,
        oldSubscriptionToken: String
    ): BillingFlowParams {
        // CHARGE_FULL_PRICE makes the replacement take effect immediately and charges the full
        // price of the new plan. The old purchase is named by oldSubscriptionToken.
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken.toString())
                        .build()
                )
            ).setSubscriptionUpdateParams(
            BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(oldSubscriptionToken)
                .setSubscriptionReplacementMode(
                    BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE
                )
                .build()
        ).build()
    }

    /**
     * Registers the given purchases with the repository.
     */
    suspend fun registerPurchases(purchases: List<Purchase>) {
        // An empty list is logged and the repository is not called.
        if (purchases.isEmpty()) {
            Log.e(TAG, "No purchases to register.")
            return
        }
        repository.registerPurchases(purchases)
    }

    companion object {
        const val TAG = "BillingViewModel"
        const val EXPECTED_SUBSCRIPTION_PURCHASE_LIST_SIZE = 1
    }
}
