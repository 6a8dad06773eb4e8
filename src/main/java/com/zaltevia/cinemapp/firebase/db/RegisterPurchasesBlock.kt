/*
 * Registers every product of every purchase by looking up a function for that product in
 * registerFunctions. It calls that function with the product and the purchase's token; products
 * with no entry are only logged.
 */
package com.zaltevia.cinemapp.firebase.db

import android.util.Log
import com.android.billingclient.api.Purchase

private class RegisterPurchasesBlock(
    private val purchaseList: List<Purchase>,
    private val registerFunctions: Map<String, suspend (String, String) -> Result<Unit>>
) {
    suspend operator fun invoke(): Result<Unit> {
        // An exception thrown by any call ends the loop early and becomes a failed Result.
        return try {
            purchaseList.forEach { purchase ->
                purchase.products.forEach { product ->
                    val token = purchase.purchaseToken
                    // A purchase holding two products leads to two lookups, and possibly two
                    // calls, that share one token.
                    val registerFunction = registerFunctions[product]
                    if (registerFunction != null) {
                        Log.d("BillingRepository", "Registering $product with token $token")
                        registerFunction(product, token)
                    } else {
                        Log.d("BillingRepository", "Unknown product: $product")
                    }
                }
            }
            // This is reached even when no product had a function, so an empty purchase list gives
            // success.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
