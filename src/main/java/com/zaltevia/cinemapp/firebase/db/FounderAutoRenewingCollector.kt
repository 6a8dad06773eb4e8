/*
 * Turns each purchase list into one Boolean: true when any purchase includes the founder
 * subscription product and is auto-renewing, otherwise false.
 */
package com.zaltevia.cinemapp.firebase.db

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

class FounderAutoRenewingCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<List<Purchase>> {
    override suspend fun emit(value: List<Purchase>) {
        collector.emit(
            value.any {
                // An empty list emits false.
                it.products.contains("cinemapp_founder_subscription") && it.isAutoRenewing
            },
        )
    }
}
