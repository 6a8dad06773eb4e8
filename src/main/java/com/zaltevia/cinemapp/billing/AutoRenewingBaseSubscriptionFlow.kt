/*
 * Maps each upstream purchase list to one Boolean, true when any purchase includes the base
 * subscription product and renews automatically; an empty list emits false, and equal results are
 * re-emitted.
 */
package com.zaltevia.cinemapp.billing

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoRenewingBaseSubscriptionFlow(
    private val upstream: Flow<List<Purchase>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { purchases ->
            collector.emit(
                purchases.any { purchase ->
                    purchase.products.contains("cinemapp_base_subscription")
                            && purchase.isAutoRenewing
                }
            )
        }
    }
}
