/*
 * Turns each emitted purchase list into one Boolean and passes it straight to the wrapped
 * collector.
 */
package com.zaltevia.cinemapp.firebase.db

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

internal class ActiveSubscriptionCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<List<Purchase>> {
    override suspend fun emit(value: List<Purchase>) {
        // An empty list gives false, and a single auto-renewing purchase that includes the base
        // product is enough for true.
        val hasActiveSubscription =
            value.any { it.products.contains("cinemapp_base_subscription") && it.isAutoRenewing }
        collector.emit(hasActiveSubscription)
    }
}
