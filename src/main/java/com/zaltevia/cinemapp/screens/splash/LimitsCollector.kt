/*
 * Takes the loaded limits result, serialises its data with the view model's Gson and saves the
 * JSON string through the view model's store; errors are only logged.
 */
package com.zaltevia.cinemapp.screens.splash

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import com.zaltevia.cinemapp.model.classes.LimitsClass
import kotlinx.coroutines.flow.FlowCollector

/**
 * Persists [LimitsClass] as JSON into the local store once it has been loaded.
 */
internal class LimitsCollector(
    private val viewModel: SplashViewModel,
) : FlowCollector<ResourceFirebase<LimitsClass>> {
    override suspend fun emit(value: ResourceFirebase<LimitsClass>) {
        when (value) {
            is ResourceFirebase.Success -> {
                // The whole LimitsClass is stored as one JSON string, so a reader has to parse it
                // back into the same shape.
                viewModel.store.saveCinemAppLimits(viewModel.gson.toJson(value.data))
            }

            is ResourceFirebase.Error -> {
                // Other states and null error messages are ignored, and no save is made for them.
                value.error?.let { Log.w(viewModel.TAG, it) }
            }

            else -> Unit
        }
    }
}
