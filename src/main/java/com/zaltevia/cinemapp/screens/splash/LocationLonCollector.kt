/*
 * Chains the two coordinate writes. Only after the longitude write succeeds does it write the
 * latitude to the user record and hand that result to LocationLatCollector, so this collector
 * never writes the latitude when the longitude write fails.
 */
package com.zaltevia.cinemapp.screens.splash

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

/**
 * Logs the longitude write and, on success, continues by storing the latitude.
 */
internal class LocationLonCollector(
    private val viewModel: SplashViewModel,
) : FlowCollector<ResourceFirebase<String>> {
    override suspend fun emit(value: ResourceFirebase<String>) {
        when (value) {
            is ResourceFirebase.Success -> {
                Log.w(viewModel.TAG, "location_lon added")
                // The latitude comes from the view model's current coordinates; if they are null,
                // the written value is the string "null".
                viewModel.firebaseDb
                    .addSingleDataToUser(
                        "location_lat",
                        viewModel.locationCohordinates.value?.latitude.toString(),
                        true,
                    ).collect(LocationLatCollector(viewModel))
            }

            is ResourceFirebase.Error -> {
                value.error?.let { Log.w(viewModel.TAG, it) }
            }

            else -> Unit
        }
    }
}
