package com.zaltevia.cinemapp.screens.splash

import com.zaltevia.cinemapp.model.classes.User
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes each emitted [User] to [SplashViewModel] as the current Firebase user.
 */
internal class OnAppStartCollector(
    private val viewModel: SplashViewModel,
) : FlowCollector<User?> {
    override suspend fun emit(value: User?) {
        // Null is stored too, so an absent user clears the previous one.
        viewModel.firebase_user.value = value
    }
}
