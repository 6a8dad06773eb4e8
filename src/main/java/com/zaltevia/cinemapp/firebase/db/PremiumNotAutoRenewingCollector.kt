/*
 * Turns each purchase list into one Boolean: true when any purchase includes the premium
 * subscription product and is not auto-renewing.
 */
package com.zaltevia.cinemapp.firebase.db

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

class PremiumNotAutoRenewingCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<List<Purchase>> {
    override suspend fun emit(value: List<Purchase>) {
        collector.emit(
            value.any {
                // An empty list emits false, as does a list whose premium purchases all renew.
                !it.isAutoRenewing && it.products.contains("cinemapp_premium_subscription")
            },
        )
    }
}
