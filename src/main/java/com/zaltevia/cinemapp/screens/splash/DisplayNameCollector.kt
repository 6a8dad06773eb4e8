/*
 * Receives the result of a database write of the display name and only logs it under the view
 * model's tag; it changes no state.
 */
package com.zaltevia.cinemapp.screens.splash

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

/**
 * Logs the result of adding the display name to the user's database record.
 */
internal class DisplayNameCollector(
    private val viewModel: SplashViewModel,
) : FlowCollector<ResourceFirebase<String>> {
    override suspend fun emit(value: ResourceFirebase<String>) {
        when (value) {
            is ResourceFirebase.Success -> {
                Log.w(viewModel.TAG, "Display_name added")
            }

            is ResourceFirebase.Error -> {
                // An Error whose message is null logs nothing.
                value.error?.let { Log.w(viewModel.TAG, it) }
            }

            else -> {
                // Any ResourceFirebase state other than Success or Error lands here.
                Log.w(viewModel.TAG, "No call to DB")
            }
        }
    }
}
