/*
 * Turns each emitted purchase list into one Boolean and passes it straight to the wrapped
 * collector.
 */
package com.zaltevia.cinemapp.firebase.db

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

internal class CancelledSubscriptionCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<List<Purchase>> {
    override suspend fun emit(value: List<Purchase>) {
        // An empty list gives false, and a single base-product purchase with auto-renewal off is
        // enough for true.
        val hasCancelledSubscription =
            value.any { !it.isAutoRenewing && it.products.contains("cinemapp_base_subscription") }
        collector.emit(hasCancelledSubscription)
    }
}
