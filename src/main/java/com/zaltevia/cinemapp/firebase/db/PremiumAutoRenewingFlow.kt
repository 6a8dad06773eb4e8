/*
 * Adapts a purchase-list flow into a Boolean flow; each collect call collects the source again
 * through a new PremiumAutoRenewingCollector.
 */
package com.zaltevia.cinemapp.firebase.db

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PremiumAutoRenewingFlow(
    private val source: Flow<List<Purchase>>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(PremiumAutoRenewingCollector(collector))
    }
}
