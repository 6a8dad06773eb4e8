/*
 * For each purchase list, this updates the stored purchase tokens against the current
 * subscriptions and then hands the purchases to the repository for registration.
 */
package com.zaltevia.cinemapp.firebase.db

import android.util.Log
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

private class PurchaseCollector(
    private val repository: SubRepository
) : FlowCollector<List<Purchase>> {
    override suspend fun emit(value: List<Purchase>) {
        Log.i("BillingRepository", "Collected subscription purchases...")
        val subscriptions = repository.subscriptions.value
        // The local data source is written only when updateLocalPurchaseTokens returns true, and
        // it receives the same subscriptions value read just above.
        if (repository.updateLocalPurchaseTokens(subscriptions, value))
            repository.localDataSource.updateSubscriptions(subscriptions)
        // Registration runs on every emission, whether or not any tokens changed.
        repository.registerPurchases(value)
    }
}
