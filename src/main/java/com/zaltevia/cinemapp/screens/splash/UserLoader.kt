package com.zaltevia.cinemapp.screens.splash

/**
 * Starts observing the user from the database and delegates each emission to [UserCollector].
 */
internal class UserLoader(
    private val viewModel: SplashViewModel,
) {
    suspend fun load() {
        // Suspends for as long as the user flow keeps emitting.
        viewModel.firebaseDb.getUser().collect(UserCollector(viewModel))
    }
}
