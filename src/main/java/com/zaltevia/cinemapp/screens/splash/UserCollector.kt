/*
 * Forwards every emitted user, including null, to a new UserStatusUpdater and suspends until its
 * update finishes.
 */
package com.zaltevia.cinemapp.screens.splash

import com.zaltevia.cinemapp.model.classes.CinemAppUser
import kotlinx.coroutines.flow.FlowCollector

/**
 * Passes each [CinemAppUser] emission on to [UserStatusUpdater].
 */
internal class UserCollector(
    private val viewModel: SplashViewModel,
) : FlowCollector<CinemAppUser?> {
    override suspend fun emit(value: CinemAppUser?) {
        UserStatusUpdater(viewModel, value).update()
    }
}
