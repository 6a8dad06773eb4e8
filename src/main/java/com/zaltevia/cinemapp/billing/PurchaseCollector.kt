/*
 * Handles each purchase batch: the repository compares it with the current subscriptions value,
 * that value is saved locally only on a reported change, and then the batch is registered.
 */
package com.zaltevia.cinemapp.billing

import android.util.Log
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

class PurchaseCollector(
    private val repository: BillingRepository
) : FlowCollector<List<Purchase>> {
    override suspend fun emit(purchases: List<Purchase>) {
        Log.i("BillingRepository", "Collected subscription purchases...")
        val currentSubscriptions = repository.subscriptions.value

        // Persist only when the purchase tokens actually changed.
        if (repository.updateLocalPurchaseTokens(currentSubscriptions, purchases)) {
            repository.localDataSource.updateSubscriptions(currentSubscriptions)
        }

        // Runs for every batch, even when nothing was saved.
        repository.registerPurchases(purchases)
    }
}
