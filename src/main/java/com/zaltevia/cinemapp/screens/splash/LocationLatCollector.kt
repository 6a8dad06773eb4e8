/*
 * Last step of the location write chain: logs whether storing location_lat succeeded, and starts
 * no further work.
 */
package com.zaltevia.cinemapp.screens.splash

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

/**
 * Logs the result of the latitude write.
 */
internal class LocationLatCollector(
    private val viewModel: SplashViewModel,
) : FlowCollector<ResourceFirebase<String>> {
    override suspend fun emit(value: ResourceFirebase<String>) {
        when (value) {
            is ResourceFirebase.Success -> {
                Log.w(viewModel.TAG, "location_lat added")
            }

            is ResourceFirebase.Error -> {
                // A null error message produces no log, and states other than Success and Error
                // are ignored.
                value.error?.let { Log.w(viewModel.TAG, it) }
            }

            else -> Unit
        }
    }
}
