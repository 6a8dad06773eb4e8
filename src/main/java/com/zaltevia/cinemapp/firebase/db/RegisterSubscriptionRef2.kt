/*
 * Adapts SubRepository.registerSubscription to the suspend (String, String) -> Result<Unit> shape
 * and returns its Result as is.
 */
package com.zaltevia.cinemapp.firebase.db

private class RegisterSubscriptionRef2(
    private val receiver: SubRepository
) : suspend (String, String) -> Result<Unit> {
    override suspend fun invoke(productId: String, purchaseToken: String): Result<Unit> {
        return receiver.registerSubscription(productId, purchaseToken)
    }
}
