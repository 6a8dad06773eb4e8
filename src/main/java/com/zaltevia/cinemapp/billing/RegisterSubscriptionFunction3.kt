/*
 * Wraps the repository's registerSubscription as a suspend (String, String) function, so it fits
 * the registration map's value type.
 */
package com.zaltevia.cinemapp.billing

import kotlin.Result

class RegisterSubscriptionFunction3(
    private val repository: BillingRepository
) : suspend (String, String) -> Result<Unit> {
    override suspend operator fun invoke(productId: String, purchaseToken: String): Result<Unit> =
        repository.registerSubscription(productId, purchaseToken)
}
