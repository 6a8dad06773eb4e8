/*
 * Maps each upstream purchase list to one Boolean, true when any base subscription purchase does
 * not renew automatically; a list holding both kinds makes this and the auto-renewing flow both
 * emit true.
 */
package com.zaltevia.cinemapp.billing

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonRenewingBaseSubscriptionFlow(
    private val upstream: Flow<List<Purchase>>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { purchases ->
            collector.emit(
                purchases.any { purchase ->
                    !purchase.isAutoRenewing
                            && purchase.products.contains("cinemapp_base_subscription")
                }
            )
        }
    }
}
