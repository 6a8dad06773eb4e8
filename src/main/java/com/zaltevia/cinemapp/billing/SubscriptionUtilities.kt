package com.zaltevia.cinemapp.billing

import com.android.billingclient.api.Purchase

/** True when the device holds a purchase of the product (Play's own record). */
fun deviceHasGooglePlaySubscription(purchases: List<Purchase>?, productId: String): Boolean =
    purchases?.any { it.products.contains(productId) } ?: false

/** True when the subscription server grants the product (the server's record). */
fun serverHasSubscription(subscriptions: List<SubscriptionStatus>?, productId: String): Boolean =
    subscriptions?.any { it.product == productId && it.isEntitlementActive } ?: false
