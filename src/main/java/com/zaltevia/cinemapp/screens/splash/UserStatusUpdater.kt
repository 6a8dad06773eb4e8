package com.zaltevia.cinemapp.screens.splash

import com.zaltevia.cinemapp.model.classes.CinemAppUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Applies a loaded user to the splash view-model state and marks the session as a signed-in user.
 */
internal class UserStatusUpdater(
    private val viewModel: SplashViewModel,
    private val user: CinemAppUser?,
) {
    suspend fun update() {
        // A null user still marks the session as signed in and non-guest. postValue delivers the
        // user later on the main thread.
        withContext(Dispatchers.IO) {
            viewModel._user.postValue(user)
            viewModel.isguestSession.value = false
            viewModel.statusUser.value = true
        }
    }
}
