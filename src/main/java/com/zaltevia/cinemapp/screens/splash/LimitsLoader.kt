package com.zaltevia.cinemapp.screens.splash

/**
 * Collects the app limits and subscription text into [LimitsCollector].
 */
internal class LimitsLoader(
    private val viewModel: SplashViewModel,
) {
    suspend fun load() {
        // Suspends until the limits flow completes, persisting each emission.
        viewModel.firebaseDb.getLimitsAndSubscriptionText().collect(LimitsCollector(viewModel))
    }
}
