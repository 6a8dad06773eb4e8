/*
 * Receives the result of an interest deletion and only logs it under the view model's tag, a fixed
 * message on success or the error text; no view model state changes.
 */
package com.zaltevia.cinemapp.screens.moviedetails

import android.util.Log
import com.zaltevia.cinemapp.firebase.ResourceFirebase
import kotlinx.coroutines.flow.FlowCollector

class DeleteUserInterestCollector(
    private val viewModel: MovieDetailsViewModel
) : FlowCollector<ResourceFirebase<String>> {
    override suspend fun emit(firebase: ResourceFirebase<String>) {
        when (firebase) {
            is ResourceFirebase.Success -> {
                Log.w(viewModel.TAG, "Interest deleted")
            }

            is ResourceFirebase.Error -> {
                // An error with a null message is dropped without any log line.
                firebase.error?.let { Log.w(viewModel.TAG, it) }
            }
        }
    }
}
