/*
 * Registers every product of every purchase through the function mapped to its product id, passing
 * that purchase's token, and wraps the outcome in a Result. A product with no mapped function is
 * only logged.
 */
package com.zaltevia.cinemapp.billing

import android.util.Log
import com.android.billingclient.api.Purchase
import kotlin.Result

class PurchaseRegistrationBlock(
    private val purchaseList: List<Purchase>,
    private val registerFunctions: Map<String, suspend (String, String) -> Result<Unit>>
) {
    suspend operator fun invoke(): Result<Unit> {
        return try {
            for (purchase in purchaseList) {
                for (productId in purchase.products) {
                    val token = purchase.purchaseToken
                    val registerFunction = registerFunctions[productId]
                    // The result of each registration is not inspected; only thrown exceptions fail the block.
                    registerFunction?.let {
                        Log.d("BillingRepository", "Registering $productId")
                        it(productId, token)
                    } ?: Log.d("BillingRepository", "Unknown product: $productId")
                }
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
