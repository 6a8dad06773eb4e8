package com.zaltevia.cinemapp.screens.splash

/**
 * Copies the latest in-memory subscription state into the splash view model.
 */
internal class SubscriptionStatusUpdater(
    private val viewModel: SplashViewModel,
) {
    fun update() {
        // Reads the current value once; later changes require calling update again.
        viewModel.subscriptionStatus.value = viewModel.subscriptionRemote.subscriptions.value
    }
}
