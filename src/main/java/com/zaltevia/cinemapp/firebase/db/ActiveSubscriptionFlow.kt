/*
 * Wraps a purchase-list flow as a Boolean flow: collecting it collects the source through
 * ActiveSubscriptionCollector, which yields one Boolean per source list.
 */
package com.zaltevia.cinemapp.firebase.db

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class ActiveSubscriptionFlow(
    private val source: Flow<List<Purchase>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(ActiveSubscriptionCollector(collector))
    }
}
